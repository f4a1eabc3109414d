package com.dravibex.carmanual.entity;

/**
 * Product comment record naming the series and style it was written for. Body, series, style and
 * creation time can be set after it is built; id is read-only, and only body and series name can
 * be read here.
 */
public class ProductCommentContentEntity {

    private int id;
    private String body;
    private String style_name;
    private String serie_name;
    private long create_at;

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getSerie_name() {
        return serie_name;
    }

    public void setSerie_name(String serie_name) {
        this.serie_name = serie_name;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }
}
