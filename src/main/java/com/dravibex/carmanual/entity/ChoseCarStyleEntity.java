package com.dravibex.carmanual.entity;

/**
 * Read-only car style whose int year is the key that groups styles into list sections.
 */
public class ChoseCarStyleEntity {

    private int id;
    private String name;
    private int year;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }
}
