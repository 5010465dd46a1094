package app.events;

import app.state.Theme;

/**
 * Carries a Theme value in a field named comment.
 */
public class CommentHolder2 {

    public Theme comment;

    public CommentHolder2(Theme comment) {
        this.comment = comment;
    }
}
