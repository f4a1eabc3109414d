package com.dravibex.carmanual.entity;

/**
 * Commenting user's display name and avatar string, each a plain property that can be read and
 * replaced.
 */
public class CommentUserEntity {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
