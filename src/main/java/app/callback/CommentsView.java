package app.callback;

import android.database.Cursor;

import cache2.StateCache;

import com.android.volley.VolleyError;

/**
 * The comments screen as its presenter drives it: the cursor, title, notices, loading state, the
 * list's item animator for the next change, and scroll state.
 */
public interface CommentsView {
    void setCursor(Cursor cursor);

    void setToolbarTitle(String title);

    void setToolbarSubtitle(String subtitle);

    void setRefreshing(boolean refreshing);

    void showError(VolleyError error);

    void showStatusMessage(int stringId);

    void showSingleThreadNotice();

    void showNoCommentsNotice();

    void showOfflineNotice();

    /**
     * Each set...Animator call picks the item animator for the list's next change only, so it has
     * to come before setCursor or onDataChanged.
     */
    void setEnterExitAnimator();

    void setCollapseAnimator();

    void setExpandAnimator();

    void setMoreCommentsAnimator();

    void setDefaultAnimator();

    void setNoAnimator();

    void setActionsAnimator();

    void onDataChanged();

    void saveCommentState(StateCache.SavedState savedState);

    void scrollToItem(int position);
}
