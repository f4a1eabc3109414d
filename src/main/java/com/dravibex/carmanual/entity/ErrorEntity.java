/*
 * Holds a single error string, which is null until set.
 */
package com.dravibex.carmanual.entity;

public class ErrorEntity {

    String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
