package app.callback;

import app.messages.MessagingPresenter;

/**
 * Comment-list callbacks, adding load-more, toggle and refresh events.
 */
public interface CommentListener extends ResultListener<MessagingPresenter> {

    void onLoadMore();

    void onToggle(boolean b);

    void onDataChanged();
}
