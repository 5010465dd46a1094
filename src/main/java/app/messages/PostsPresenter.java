/*
 * Drives a paged post listing for a ListingListener view. It requests pages through
 * PostListRequest, then reads the rows back through a CursorLoader built by ListQueries and hands
 * each loaded cursor to the view. A fresh request on an empty, non-special feed first fetches
 * subreddit or profile data, plus trophies for users, before loading posts. Every request carries
 * presenterTag, so cancelRequests and isLoading can find it in both request queues, and
 * resetPresenter issues a new tag. The lifecycle callbacks share the query state, the loader, its
 * listener and the cursor: onStart registers the listener, onStop drops it, and onDestroy cancels
 * requests and closes the cursor.
 */
package app.messages;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import app.AccountSession;
import app.Settings2;
import action.ListQueries;
import action.PostVisibility;
import app.api.HideRequest;
import app.api.PostListRequest;
import app.api.ProfileRequest;
import app.api.TrophiesRequest;
import app.callback.ListingListener;
import app.common.AppLog;
import app.common.TestEnvironment;
import app.link.LinkHandler;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.request2.SubredditNotFoundError;
import app.state.SavedListState;
import app.subreddits.SubredditColors;
import app.subreddits.WatchingList;
import app.ui.ColorUtils;
import app.util.FeedFilters;
import app.util.FragmentUtil;
import app.util.NetworkUtils;
import app.util.PostsHelper;
import app.util.VisitedUrls;

import flair.model.FlairPair;
import flair.model.FlairState;

import model2.Thing;

import requestfilter.TagRequestFilter;

import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;

import java.util.ArrayList;

public class PostsPresenter implements ComposeView {

    /**
     * Query state sent with each PostListRequest and replaced by its response; its dirty and
     * enabled flags choose the message in onCursorLoaded. The constructor always sets it and
     * resetPresenter calls clear() on it without a null check.
     */
    private FlairState postsInfo;
    /**
     * Filters saved by updateListing when leaving the first active sub; resetListing puts them
     * back into postsInfo and then nulls this field.
     */
    private FlairState postsInfoFirstSub;

    private Context mContext;
    private ListingListener view;
    private String subreddit;
    private String access;
    private String sort;
    /**
     * Passed to ListQueries.createListLoader, so a change only shows after the next refresh.
     */
    private int uiMode;

    /**
     * The loader and loadListener are set and cleared together; a non-null loadListener means it
     * is registered on the current loader.
     */
    private CursorLoader cursorLoader;
    private Cursor cursor;

    private Loader.OnLoadCompleteListener loadListener;

    // Subreddit or profile data
    private SavedListState subredditData;

    // Tag for this presenter's requests
    private long presenterTag;

    /**
     * Time in milliseconds of the last accepted tap, read and written only through the
     * synchronized accessors.
     */
    long lastClickTime;

    /**
     * Restores the tag, query state and subreddit data from a saved bundle. Without one it starts
     * with a tag from the current time and an empty FlairState.
     */
    public PostsPresenter(Context context, Bundle bundle, ListingListener listener) {
        mContext = context;
        view = listener;

        // Load the presenter tag
        presenterTag = bundle != null && bundle.containsKey("PresenterTag") ? bundle.getLong("PresenterTag") : System.currentTimeMillis();

        // Load the query params
        setPostsInfo(bundle != null && bundle.containsKey("PostsInfo") ? (FlairState) bundle.getSerializable("PostsInfo") : new FlairState());

        // Load the subreddit data
        if (bundle != null && bundle.containsKey("Subreddit.Data"))
            subredditData = (SavedListState) bundle.getSerializable("Subreddit.Data");
    }

    /**
     * Writes the keys the constructor reads back; nullable entries are skipped, so containsKey
     * stays false for them on restore.
     */
    @Override
    public void saveState(Bundle bundle) {
        bundle.putSerializable("PostsInfo", postsInfo);
        bundle.putLong("PresenterTag", presenterTag);

        if (postsInfoFirstSub != null)
            bundle.putSerializable("PostsInfoFirstSub", postsInfoFirstSub);

        if (subredditData != null)
            bundle.putSerializable("Subreddit.Data", subredditData);
    }

    /**
     * Cancels before closing, so a reply arriving mid-teardown doesn't meet a closed cursor.
     */
    @Override
    public void onDestroy() {
        AppLog.logInfoTagged("PostsPresenterImpl", "onDestroy");
        cancelRequests();
        closeCursor();
    }

    /**
     * Dropping the listener stops loads that finish while stopped from reaching the view; the
     * cursor itself stays open until onDestroy.
     */
    @Override
    public void onStop() {
        AppLog.logInfoTagged("PostsPresenterImpl", "onStop");
        view.setDefaultAnimator();
        unregisterLoaderListener();
        if (view != null) view.onCursorLoaded(null);
    }

    @Override
    public void onPause() {
        AppLog.logInfoTagged("PostsPresenterImpl", "onPause");
    }

    /**
     * If a loader exists, registering again also calls startLoading, so returning to the screen
     * re-runs the query.
     */
    @Override
    public void onStart() {
        AppLog.logInfoTagged("PostsPresenterImpl", "onStart");
        registerLoaderListener();
    }

    /**
     * Missing keys give null strings and a ui mode of 0, which are Bundle's defaults.
     */
    @Override
    public void loadArguments(Bundle bundle) {
        setSubreddit(bundle.getString("subreddit"));
        setAccess(bundle.getString("access"));
        setSort(bundle.getString("sort"));
        setUiMode(bundle.getInt("ui_mode"));
    }

    /**
     * When offline, the current rows and query state are left untouched; when online, everything
     * is cleared before a fresh first page is requested.
     */
    @Override
    public void reload() {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            view.showOfflineNotice();
        } else {
            // Clear the current state
            resetPresenter();

            // Load the live posts
            requestPosts(true);
        }
    }

    /**
     * With no rows it does a full reload; otherwise it keeps the shown rows and requests the next
     * page with fresh set to false.
     */
    @Override
    public void recoverFromError() {
        AppLog.logInfoTagged("PostsPresenterImpl", "Recovering from an error");

        // Stop hanging requests
        cancelRequests();

        // If we have items, don't attempt a refresh
        if (cursor == null || cursor.getCount() <= 0) {
            reload();
        } else {
            requestPosts(false);
        }
    }

    /**
     * Returns false while isLoading is true, and that includes the case where postsInfo.enabled
     * marks the end of the listing.
     */
    @Override
    public boolean requestMorePosts() {
        if (isLoading()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Posts not requested (presenter locked)");
            return false;
        } else {
            return requestPosts(false);
        }
    }

    /**
     * Returns false only when offline, and that path still refreshes so stored rows are shown.
     * Otherwise it returns true at once, while the result arrives asynchronously through the
     * listeners below.
     */
    @Override
    public boolean requestPosts(final boolean fresh) {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Posts not requested (presenter offline)");
            refresh();
            return false;
        } else {
            // For the watching list, sync it locally instead
            if ("list__watching".equalsIgnoreCase(getSubreddit())) {
                // Returns before setLoading, so no spinner is shown for the watching list.
                WatchingList.syncProvider(mContext);
                refresh();
                return true;
            }

            AppLog.logInfoTagged("PostsPresenterImpl", "Requesting live posts: " + presenterTag);

            // Set the loading spinner
            setLoading(fresh, true);

            // Only fetch the subreddit data first when nothing is loaded yet and the feed isn't special
            if (!isEmpty() || FeedFilters.isSpecialFeed(subreddit)) {
                loadLivePosts(fresh);
            } else {
                // Request the subreddit info first
                RequestHelper.addListener(mContext, new ProfileRequest(mContext, presenterTag, subreddit, new Response.Listener<SavedListState>() {
                    @Override
                    public void onResponse(SavedListState response) {
                        subredditData = response;

                        // A position of 403 is handled like an HTTP forbidden reply, and a title
                        // of "Listing" shows the nsfw error; neither case loads posts.
                        if (response.position == 403) {
                            onForbidden();
                        } else if ("Listing".equalsIgnoreCase(response.title)) {
                            onListingOnly();
                        } else {
                            // Update the subreddit color
                            if (response.filter != null) {
                                notifyColorChange(response.filter.keyColor);

                                // If the subreddit is hidden, stop here
                                if (response.filter.over18 && Settings2.getInstance().hideEnabled) {
                                    resetView();
                                    return;
                                }
                            }

                            // If not a user, get the live posts immediately
                            if (!subreddit.startsWith("user###")) {
                                loadLivePosts(fresh);
                            } else {
                                // If a user, fetch the trophies after getting the profile
                                RequestHelper.addListener(mContext, new TrophiesRequest(mContext, presenterTag, subreddit, new Response.Listener<FlairPair[]>() {
                                    @Override
                                    public void onResponse(FlairPair[] entries) {
                                        // Store the trophies
                                        subredditData.entries = entries;

                                        // Load live posts
                                        loadLivePosts(fresh);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Load live posts but skip trophies ...
                                        loadLivePosts(fresh);
                                    }
                                }));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Lookup errors split four ways. A not-found subreddit error drops the
                        // name from the visited list and reports it, and a 403 shows the forbidden
                        // error. A 404 also drops it from the visited list, but still tries posts
                        // with fresh forced to true. Anything else goes to onError.
                        if (error instanceof SubredditNotFoundError) {
                            VisitedUrls.removeVisited(getSubreddit());
                            onError(error);
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            // Forbidden
                            onForbidden();
                        } else if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            // If not found, try to load live posts now
                            VisitedUrls.removeVisited(getSubreddit());
                            loadLivePosts(true);
                        } else {
                            onError(error);
                        }
                    }
                }, new UpdateListener() {
                    @Override
                    public void onUpdate(String updateMessage) {
                        AppLog.logInfoTagged("UpdateListener", updateMessage);
                    }
                }));
            }

            return true;
        }
    }

    /**
     * Returns the current profile or subreddit data
     *
     * @return subredditData
     */
    @Override
    public SavedListState getSubredditData() {
        if (subredditData == null) return null;

        if (subredditData.title.equalsIgnoreCase("t2")) {
            return subredditData;
        } else if (subredditData.title.equals("t5")) {
            if (!TextUtils.isEmpty(subredditData.filter.displayName) && !TextUtils.isEmpty(subredditData.filter.bannerImg)) {
                return subredditData;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Applies the color only when it parses, the subreddit has no stored color, subreddit colors
     * are enabled and the color counts as dark. An empty string skips everything.
     */
    public void notifyColorChange(String color) {
        AppLog.logInfo("Notify color change: " + color);

        if (!TextUtils.isEmpty(color)) try {
            int backgroundColor = Color.parseColor(color);

            if (!SubredditColors.hasColor(getSubreddit()) && Settings2.getInstance().subredditColorsEnabled && ColorUtils.isDarkColor(backgroundColor)) {
                view.applyColor(true, true, backgroundColor);
            }
        } catch (IllegalArgumentException e) {
            // Only here to swallow errors from invalid color codes
        }
    }

    /**
     * Under Robolectric it returns without a request, so no network traffic happens in tests.
     */
    public void loadLivePosts(final boolean fresh) {
        // Don't load during test environments
        if (TestEnvironment.isRobolectric())
            return;

        RequestHelper.addListener(mContext, new PostListRequest(mContext, presenterTag, getSubreddit(), getSort(), getAccess(), getPostsInfo(), fresh, new Response.Listener<FlairState>() {
            @Override
            public void onResponse(FlairState response) {
                // The response becomes the query state for the next page and for the messages in
                // onCursorLoaded.
                setPostsInfo(response);
                AppLog.logInfoTagged("PostsPresenterImpl", "Live posts loaded: " + presenterTag);

                // A new loader is built only when neither a loader nor a listener exists, such as
                // on the first load after a reset; otherwise none is created here.
                if (cursorLoader == null && loadListener == null) {
                    refresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.logInfoTagged("PostsPresenterImpl", "Live posts error!");
                onError(error);
            }
        }, new UpdateListener() {
            @Override
            public void onUpdate(String updateMessage) {
                AppLog.logInfoTagged("UpdateListener", updateMessage);
            }
        }));
    }

    /**
     * Stops and discards any existing loader, then builds a new one for the current subreddit and
     * ui mode and starts it through registerLoaderListener.
     */
    @Override
    public void refresh() {
        if (mContext == null) {
            return;
        }

        // Initialise (or reinitialise) the cursor loader
        AppLog.logInfoTagged("PostsPresenterImpl", "Instructing the cursor to load data");

        // Kill the current loader and listener
        if (cursorLoader != null) {
            unregisterLoaderListener();
            cursorLoader.stopLoading();
            cursorLoader = null;
        }

        AppLog.logInfoTagged("PostsPresenterImpl", "Creating a new cursor loader!");
        cursorLoader = ListQueries.createListLoader(mContext, getSubreddit(), uiMode);
        registerLoaderListener();
    }

    /**
     * Nulling the listener lets a later registerLoaderListener register and start loading again.
     */
    public void unregisterLoaderListener() {
        if (cursorLoader != null && loadListener != null) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Unregistered the LoaderListener");
            cursorLoader.unregisterListener(loadListener);
            loadListener = null;
        } else {
            AppLog.logInfoTagged("PostsPresenterImpl", "The LoaderListener was not unregistered");
        }
    }

    /**
     * The null check on loadListener prevents a second registration on the same loader. Each
     * completed load goes to onCursorLoaded, and startLoading kicks off the query.
     */
    public void registerLoaderListener() {
        if (cursorLoader != null && loadListener == null) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Registering the LoaderListener");

            loadListener = new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    onCursorLoaded(data);
                }
            };

            cursorLoader.registerListener(0, loadListener);
            cursorLoader.startLoading();
        } else {
            AppLog.logInfoTagged("PostsPresenterImpl", "The LoaderListener was not registered (" + (cursorLoader == null ? "CursorLoadeer was null" : "LoaderListener wasn't null") + ")");
        }
    }

    /**
     * Swaps the cursor in and clears the loading state, then picks one status message. Dirty
     * filters win; an exhausted listing shows "no more posts" if rows exist, otherwise a no-posts
     * message for users or subreddits. A listing with neither flag shows the offline notice only
     * for an empty result while offline.
     */
    public void onCursorLoaded(Cursor data) {
        AppLog.logInfoTagged("PostsPresenterImpl", "Cursor loaded: " + data);

        if (mContext == null) {
            return;
        }

        if (data != null && !data.isClosed()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Loaded: " + data.getCount());
        }

        // swapCursor must run before setCursor, because it decides the animation and stores the
        // new cursor.
        boolean animate = swapCursor(data);
        setCursor(data, animate);

        // Stop refreshing
        setLoading(false, false);

        if (postsInfo.dirty) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Filters blocked loading");
            showMessage(R.string.fragment_posts_filters_set);
        } else if (postsInfo.enabled) {
            // For example, if enabled is set and 25 rows are shown, the user sees "no more posts"
            // rather than "no posts".
            if (getCursor() != null && getCursor().getCount() > 0) {
                AppLog.logInfoTagged("PostsPresenterImpl", "Detected stagnant load");
                showMessage(R.string.fragment_posts_no_more_posts);
            } else {
                if (getSubreddit().startsWith("user###")) {
                    showMessage(R.string.fragment_posts_user_no_posts);
                } else {
                    showMessage(R.string.fragment_posts_no_posts);
                }
            }
        } else {
            // Empty result while offline
            if (data != null && data.getCount() == 0 && !NetworkUtils.isNetworkConnected(mContext)) {
                view.showOfflineNotice();
            }
        }
    }

    // Hide a single post
    @Override
    public void hidePost(Thing post) {
        AppLog.logInfo("Hide post!");
        view.setDefaultAnimator();

        // The post passed to the snackbar is the one unhidePost can restore.
        PostVisibility.hidePost(mContext, post);

        view.showHiddenSnackbar(post);
    }

    // Hide all visited posts
    @Override
    public void hideVisited() {
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0)
            return;

        ArrayList<String> filteredPostNameArray = new ArrayList<>();

        // Find visited and internally visited posts
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            boolean visited = cursor.getInt(cursor.getColumnIndex("visited")) == 1;
            boolean internallyVisited = cursor.getInt(cursor.getColumnIndex("internally_visited")) == 1;

            if (visited || internallyVisited) {
                filteredPostNameArray.add(cursor.getString(cursor.getColumnIndex("_id")));
            }
        }

        if (!filteredPostNameArray.isEmpty()) {
            // Convert the filtered posts to an array
            String[] filteredPostNameList = new String[filteredPostNameArray.size()];
            filteredPostNameArray.toArray(filteredPostNameList);

            // Mark the posts as hidden and notify the list
            view.setDefaultAnimator();
            // The ids travel as the selection arguments of the update, with no values and no
            // selection string.
            mContext.getContentResolver().update(RedditProvider.hideAllUri, null, null, filteredPostNameList);
            mContext.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);

            // Sync the hidden posts when enabled and logged in
            if (Settings2.getInstance().syncHidden && AccountSession.getInstance().isLoggedIn()) {
                RequestHelper.addListener(mContext, new HideRequest(mContext, filteredPostNameList));
            }
        }
    }

    @Override
    public void unhidePost(Thing post) {
        PostVisibility.unhidePost(mContext, post);
    }

    /**
     * refreshLock is forwarded unchanged to the view along with the loading flag.
     */
    public void setLoading(boolean refreshLock, boolean loading) {
        view.onStateChanged(refreshLock, loading);
    }

    /**
     * By now swapCursor has already stored data in the field, so the log prints the new cursor.
     */
    public void setCursor(Cursor data, boolean animate) {
        if (animate) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Setting the enter exit animation");
            view.setEnterExitAnimator();
        }

        AppLog.logInfoTagged("PostsPresenterImpl", "Setting cursor: " + cursor);

        view.onCursorLoaded(data);
    }

    /**
     * Used when over-18 data is hidden: it clears loading and shows the private error.
     */
    public void resetView() {
        setLoading(false, false);
        view.showPrivateError();
    }

    public void onForbidden() {
        setLoading(false, false);
        view.showInvalidError();
    }

    /**
     * Clears loading and shows the nsfw error, for data titled "Listing".
     */
    public void onListingOnly() {
        setLoading(false, false);
        view.showNsfwError();
    }

    public void onError(VolleyError error) {
        AppLog.logInfoTagged("PostsPresenterImpl", "Generic error: " + error);
        view.onError(error);
    }

    public void showMessage(int toastStringId) {
        view.showStatusMessage(toastStringId);
    }

    /**
     * Only stores the value; nothing reloads until refresh is called.
     */
    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    /**
     * Also writes the bundle argument, so a later loadArguments reads the same mode.
     */
    @Override
    public void setUiMode(Bundle bundle, int uiMode) {
        setUiMode(uiMode);

        bundle.remove("ui_mode");
        bundle.putInt("ui_mode", uiMode);
    }

    @Override
    public int getUiMode() {
        return uiMode;
    }

    /**
     * Leaving the first active sub saves a copy of its filters, so that resetListing can put
     * them back. This assumes at least one active sub exists.
     */
    @Override
    public void updateListing(Bundle bundle, String subreddit, String query, String sort) {
        // If this is the first sub, store the existing filters to come back to
        if (AccountSession.getInstance().getActiveSubs()[0].equalsIgnoreCase(getSubreddit())) {
            // Saved only when the current subreddit matches the first active sub, in any case.
            postsInfoFirstSub = new FlairState(getPostsInfo());
        }

        // The bundle is rewritten so a later loadArguments sees the new listing.
        bundle.remove("subreddit");
        bundle.putString("subreddit", subreddit);
        bundle.remove("access");
        bundle.putString("access", query);
        bundle.remove("sort");
        bundle.putString("sort", sort);

        // Clear the current state
        resetPresenter();

        // Set after resetPresenter, and resetPresenter has already emptied the cursor. So for a
        // non-special feed, requestPosts fetches the subreddit data first.
        setSubreddit(subreddit);
        setAccess(query);
        setSort(sort);
        requestPosts(true);
    }

    /**
     * Unlike updateListing, this sends no network request: it restores saved filters and rebuilds
     * the loader, so stored rows show.
     */
    @Override
    public void resetListing(Bundle bundle, String subreddit, String access, String sort) {
        bundle.remove("subreddit");
        bundle.putString("subreddit", subreddit);
        bundle.remove("access");
        bundle.putString("access", access);
        bundle.remove("sort");
        bundle.putString("sort", sort);

        // Clear the current state
        resetPresenter();

        // Update and reload data
        setSubreddit(subreddit);
        setAccess(access);
        setSort(sort);

        // Set the correct filters (if any)
        if (postsInfoFirstSub != null) {
            // Assigned after resetPresenter, so this restored state is not the one just cleared.
            postsInfo = new FlairState(postsInfoFirstSub);
            postsInfoFirstSub = null;
        }

        refresh();
    }

    /**
     * Keeps the subreddit and changes only access and sort, then requests a fresh first page.
     */
    @Override
    public void updateFilter(Bundle bundle, String query, String sort) {
        bundle.remove("access");
        bundle.putString("access", query);
        bundle.remove("sort");
        bundle.putString("sort", sort);

        // Clear the current state
        resetPresenter();

        setAccess(query);
        setSort(sort);
        requestPosts(true);
    }

    /**
     * Each setter also tells the view to update its title or subtitle.
     */
    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
        view.updateTitle();
    }

    @Override
    public String getSubreddit() {
        return subreddit;
    }

    public void setAccess(String access) {
        this.access = access;
        view.updateSubtitle();
    }

    @Override
    public String getAccess() {
        return access;
    }

    public void setSort(String sort) {
        this.sort = sort;
        view.updateSubtitle();
    }

    @Override
    public String getSort() {
        return sort;
    }

    public void setPostsInfo(FlairState postsInfo) {
        this.postsInfo = postsInfo;
        AppLog.logInfoTagged("PostsPresenterImpl", "Setting posts info");
    }

    public FlairState getPostsInfo() {
        return postsInfo;
    }

    /**
     * False once a page came back with nothing new (the query state is then marked enabled).
     */
    public boolean hasMore() {
        // A null query state counts as having more.
        return postsInfo == null || !postsInfo.enabled;
    }

    /**
     * True while any request with the current tag is queued in either queue, while the view is
     * refreshing, or once postsInfo.enabled marks the end. That last case keeps requestMorePosts
     * from asking again.
     */
    @Override
    public boolean isLoading() {
        TagRequestFilter apiPostsRequestFilter = new TagRequestFilter(presenterTag);
        return TagRequestFilter.isRequestInFlight(RedditApplication.requestQueue, apiPostsRequestFilter)
                || TagRequestFilter.isRequestInFlight(RedditApplication.mediaRequestQueue, apiPostsRequestFilter)
                || (view != null && view.isRefreshing()) || (postsInfo != null && postsInfo.enabled);
    }

    /**
     * Returns true when there are no rows: a null, closed or empty cursor.
     */
    @Override
    public boolean isEmpty() {
        return getCursor() == null || getCursor().isClosed() || getCursor().getCount() <= 0;
    }

    /**
     * Matches only the current tag, so it has to run before resetPresenter replaces the tag, or
     * older requests would be missed.
     */
    public void cancelRequests() {
        AppLog.logInfoTagged("PostsPresenterImpl", "Cancelling all requests: " + presenterTag);
        RedditApplication.requestQueue.cancelAll(new TagRequestFilter(presenterTag));
        RedditApplication.mediaRequestQueue.cancelAll(new TagRequestFilter(presenterTag));
    }

    /**
     * Order matters. Requests are cancelled under the old tag, the loader is dropped, and the view
     * gets a null cursor before the old one is closed so it never holds a closed cursor. Only then
     * is a new tag issued, so replies to older requests no longer match it.
     */
    @Override
    public void resetPresenter() {
        AppLog.logInfoTagged("PostsPresenterImpl", "Resetting presenter");

        // Clear the current query params
        postsInfo.clear();

        // Cancel any requests in progress
        cancelRequests();

        // Drop the current loader and listener
        if (cursorLoader != null && loadListener != null) {
            cursorLoader.unregisterListener(loadListener);
            cursorLoader.stopLoading();
            cursorLoader = null;
            loadListener = null;
        }

        // Reset the list view
        view.setFabVisible(false);

        // Swap cursors
        view.setEnterExitAnimator();
        view.onCursorLoaded(null);
        closeCursor();

        // Clear the subreddit data (including color)
        subredditData = null;

        // Reset the presenter tag
        presenterTag = System.currentTimeMillis();
        AppLog.logInfoTagged("PostsPresenterImpl", "Reset resenter tag: " + presenterTag);
    }

    /**
     * Only an open cursor is closed and the field then nulled; a closed cursor stays referenced.
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Closing cursor: " + cursor);
            cursor.close();
            swapCursor(null);
        }
    }

    /**
     * Animates only when moving from no cursor to a cursor. For example, null to A shows the
     * button and animates, A to B closes A without animation, and A to A closes nothing.
     */
    public boolean swapCursor(Cursor newCursor) {
        boolean animate = cursor == null && newCursor != null;

        if (animate) {
            view.setFabVisible(true);
        }

        if (cursor != null && newCursor != null && !cursor.equals(newCursor) && !cursor.isClosed()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Automatically closed cursor");
            cursor.close();
        }

        cursor = newCursor;

        return animate;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void openLink(Pair<View, String>[] views, Thing post) {
        // Prevent accidental double taps
        if (!isClickAllowed()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logInfoTagged("PostsPresenterImpl", "Opening link: " + post);
        AppLog.logInfoTagged("PostsPresenterImpl", "Sync type: " + post.getSyncType());
        AppLog.logInfoTagged("PostsPresenterImpl", "Text post: " + (post.getSyncType() == 2));

        // Sync types 5 and 2 open the comments. The click time is reset to 0 so that openComments'
        // own double-tap check passes instead of bouncing this tap.
        if (post.getSyncType() == 5 || post.getSyncType() == 2) {
            AppLog.logInfo("Opening comments");
            setLastClickTime(0);

            // These post types open the comments
            openComments(null, post);
        } else {
            view.setNoAnimator();

            // When shared views are supplied the post is marked viewed with a delay; otherwise it
            // is marked at once.
            if (views != null && views.length > 0) {
                PostsHelper.markViewedWithDelay(mContext, post);
            } else {
                PostsHelper.markViewed(mContext, post);
            }

            // Other posts open as links
            LinkHelper.openLink(mContext, views, post);
        }
    }

    @Override
    public void openComments(Pair<View, String>[] views, Thing post) {
        // Prevent accidental double taps
        if (!isClickAllowed()) {
            AppLog.logInfoTagged("PostsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logInfoTagged("PostsPresenterImpl", "Opening comments: " + post);

        // Open the comments fragment directly in the activity when it allows it
        if (mContext instanceof BaseDrawerActivity && ((BaseDrawerActivity) mContext).hasCommentsPane()) {
            String sort = Settings2.getInstance().defaultCommentSort;
            CommentsFragment fragment = CommentsFragment.newInstanceForListing(post, sort, false);
            FragmentUtil.replaceFragment((AppCompatActivity) mContext, fragment, R.id.comments_wrapper);
            PostsHelper.markViewed(mContext, post);
        } else {
            view.setNoAnimator();
            PostsHelper.markViewedWithDelay(mContext, post);
            LinkHandler.openPost(mContext, views, post);
        }
    }

    public synchronized void setLastClickTime(long time) {
        lastClickTime = time;
    }

    public synchronized long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Accepts a tap only if more than 750 ms have passed since the last accepted one, then records
     * it. For example, with a last tap at 1000, a tap at 1500 (500 ms) is refused and one at 1800
     * (800 ms) is accepted.
     */
    public synchronized boolean isClickAllowed() {
        long time = System.currentTimeMillis();

        if (time - getLastClickTime() > 750) {
            setLastClickTime(System.currentTimeMillis());
            return true;
        }

        return false;
    }
}
