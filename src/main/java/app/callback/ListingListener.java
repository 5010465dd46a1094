package app.callback;

import android.database.Cursor;

import app.messages.ComposeView;
import model2.Thing;

/**
 * Listing callbacks: page and loading state, cursor delivery, item additions and visibility
 * changes driven by the loader.
 */
public interface ListingListener extends ResultListener<ComposeView> {

    /**
     * totalItems lets the listener tell an empty result apart from a failed or still-running load.
     */
    void onPageStateChanged(boolean refreshing, boolean error, int totalItems);

    void onStateChanged(boolean refreshing, boolean error);

    void onEmpty();

    void onLoadingChanged(boolean visible);

    void onPrepare();

    void onQueryDone();

    void onItemAdded(Thing thing);

    void onCursorLoaded(Cursor cursor);

    void onReset();

    void onHide();

    void onShow();

    boolean isRefreshing();

    void onStart2();

    void onStop2();

    void onClear();
}
