package com.dravibex.carmanual.entity;

/**
 * Holds one string value, alimm_id, readable through its getter only.
 */
public class EnvEntity {

    private String alimm_id;

    public String getAlimm_id() {
        return alimm_id;
    }
}
