/*
 * Groups a CommentUserEntity, a CommentContentEntity and a CommentParentEntity into one record,
 * with plain accessors for each.
 */
package com.dravibex.carmanual.entity;

public class CommentEntity {

    CommentUserEntity user;
    CommentContentEntity comment;
    /**
     * Stays null until setParent_comment is called, as the other two fields do until their setters
     * run.
     */
    CommentParentEntity parent_comment;
    public CommentUserEntity getUser() {
        return user;
    }
    public void setUser(CommentUserEntity user) {
        this.user = user;
    }
    public CommentContentEntity getComment() {
        return comment;
    }
    public void setComment(CommentContentEntity comment) {
        this.comment = comment;
    }
    public CommentParentEntity getParent_comment() {
        return parent_comment;
    }
    public void setParent_comment(CommentParentEntity parent_comment) {
        this.parent_comment = parent_comment;
    }
    
}
