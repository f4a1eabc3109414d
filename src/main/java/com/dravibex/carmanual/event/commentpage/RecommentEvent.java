package com.dravibex.carmanual.event.commentpage;

/**
 * Immutable reply message: its text, the parent comment id and the user name, fixed by the
 * constructor and only readable afterwards.
 */
public class RecommentEvent {

    private String content;
    private int parent_comment_id;
    private String user_name;

    public RecommentEvent(String content, int parent_comment_id, String user_name) {
        this.content = content;
        this.parent_comment_id = parent_comment_id;
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public int getParent_comment_id() {
        return parent_comment_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
