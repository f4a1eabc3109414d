/*
 * Has the same shape as CommentEntity, with a user, a comment and a parent comment, but the
 * content is a ProductCommentContentEntity.
 */
package com.dravibex.carmanual.entity;

public class ProductCommentEntity {

    CommentUserEntity user;
    /**
     * Only this field's type differs from CommentEntity, so the two classes cannot be swapped for
     * each other.
     */
    ProductCommentContentEntity comment;
    CommentParentEntity parent_comment;
    public CommentUserEntity getUser() {
        return user;
    }
    public void setUser(CommentUserEntity user) {
        this.user = user;
    }
    public ProductCommentContentEntity getComment() {
        return comment;
    }
    public void setComment(ProductCommentContentEntity comment) {
        this.comment = comment;
    }
    public CommentParentEntity getParent_comment() {
        return parent_comment;
    }
    public void setParent_comment(CommentParentEntity parent_comment) {
        this.parent_comment = parent_comment;
    }
    
}
