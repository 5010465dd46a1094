package app.callback;

import android.database.Cursor;

import app.messages.ComposeView;
import model2.Thing;

/**
 * The posts listing as its presenter drives it: color, title, loading state, cursor delivery,
 * notices, the fabs and the list's item animator for the next change.
 */
public interface ListingListener extends ResultListener<ComposeView> {

    /**
     * Applies color to the progress bar and toolbar; tint animates the toolbar change, update keeps
     * the color across recreation.
     */
    void applyColor(boolean tint, boolean update, int color);

    void onStateChanged(boolean refreshing, boolean error);

    void showNsfwError();

    void setFabVisible(boolean visible);

    void updateTitle();

    void updateSubtitle();

    void showHiddenSnackbar(Thing thing);

    void onCursorLoaded(Cursor cursor);

    void showOfflineNotice();

    void showPrivateError();

    void showInvalidError();

    boolean isRefreshing();

    void setDefaultAnimator();

    void setEnterExitAnimator();

    void setNoAnimator();
}
