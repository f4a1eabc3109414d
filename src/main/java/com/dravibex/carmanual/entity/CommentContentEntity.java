package com.dravibex.carmanual.entity;

/**
 * Comment record whose body, style name and creation time can be changed after it is built, while
 * id is exposed only for reading.
 */
public class CommentContentEntity {

    private int id;
    private String body;
    private String style_name;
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

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }
}
