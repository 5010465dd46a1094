package app.messages;

import android.os.Bundle;

import app.state.SavedListState;

public interface ComposeView extends MessageListView
{
    void setUiMode(Bundle arguments, int uiMode);

    /**
     * The arguments bundle is updated so the access and sort survive recreation.
     */
    void updateFilter(Bundle arguments, String access, String sort);

    void updateListing(Bundle arguments, String subreddit, String access, String sort);

    /**
     * Returns whether a network load was started; fresh asks for the first page.
     */
    boolean requestPosts(boolean fresh);

    /**
     * Stores the listing in the arguments, puts back the filters saved when leaving the first
     * active sub, and shows the listing again from local data.
     */
    void resetListing(Bundle arguments, String subreddit, String access, String sort);

    int getUiMode();

    /**
     * Asks for the next page; false when none was requested.
     */
    boolean requestMorePosts();

    String getSubreddit();

    String getSort();

    String getAccess();

    SavedListState getSubredditData();

    boolean isLoading();

    void hideVisited();

    void saveState(Bundle bundle);

    void loadArguments(Bundle arguments);

    void reload();

    void recoverFromError();

    void resetPresenter();
}
