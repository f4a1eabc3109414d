package com.dravibex.carmanual.entity;

/**
 * Parent comment of a reply: id can only be set, while body and the author's user name are both
 * readable and writable properties.
 */
public class CommentParentEntity {

    private int id;
    private String body;
    private String user_name;

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
