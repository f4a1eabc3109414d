package com.dravibex.carmanual.entity;

import java.io.Serializable;

/**
 * One key-value spec line of a maintenance item with a url; Serializable so it travels inside
 * MaintainDetailEntity. Key and value can be replaced, url only read.
 */
public class MaintainSpecEntity implements Serializable {

    private String key;
    private String value;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }
}
