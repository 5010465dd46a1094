package app.callback;

import app.messages.MessagingPresenter;

/**
 * The messages list as its presenter drives it, adding the item animator for a refresh, the
 * loading indicators and data changes.
 */
public interface CommentListener extends ResultListener<MessagingPresenter> {

    void setEnterExitAnimator();

    void setLoading(boolean loading);

    void onDataChanged();
}
