package app.messages;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.RecentPosts;
import app.util.CrashLogger;
import app.util.KeyUtils;
import app.util.PostsHelper;
import app.util.NetworkUtils;
import app.events.PostHolder;
import app.link.LinkHelper;
import app.link.LinkHandler;
import app.request.RequestHelper;
import action.PostVisibility;
import action.ListQueries;
import action.PostSaver;
import app.api.CommentsRequest;
import app.api.MoreChildrenRequest;
import app.api.CommentListRequest;
import app.api.DeleteCommentRequest;
import app.api.SendRepliesRequest;
import app.api.ReportRequest;
import app.net.moderation.DistinguishRequest;
import app.AccountSession;
import app.ApiClientHolder;
import app.Settings2;
import app.comments.CommentFilter;
import app.callback.CommentsView;
import app.common.AppLog;
import app.common.TestEnvironment;
import cache2.StateCache;
import app.ui.ToastUtils;
import app.ui.animation.ViewVisibilityAnimator.AnimationCallback;
import model2.Thing;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter for a comment thread
 */
public class CommentsPresenterImpl implements ThreadView {

    // Context
    Context context;

    // Start properties
    String postId;
    String commentId;
    String subreddit;
    String access;
    boolean noParticipation;
    boolean search;
    String searchQuery;

    // Selected item
    Thing post;
    Thing selectedComment;

    // New items
    int newCommentCount;

    // Requests
    CommentsRequest commentsRequest;
    MoreChildrenRequest moreRequest;
    CommentListRequest continueRequest;

    // Loader stuff
    private CursorLoader cursorLoader;
    private Loader.OnLoadCompleteListener loaderListener;
    private Cursor cursor;
    private CommentFilter commentTree = new CommentFilter();

    // View
    CommentsView view;

    long lastClickTime;

    /**
     * Creates the presenter for the given context and view
     */
    public CommentsPresenterImpl(@NonNull Context context,
                                 Bundle savedInstanceState,
                                 CommentsView view) {
        this.context = context;
        this.view = view;
    }

    public static Bundle createArgs(String postId, String commentId, String subreddit, String access, boolean participation) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("comment_id", commentId);
        bundle.putString("subreddit", subreddit);
        bundle.putString("access", access);
        bundle.putBoolean("np", participation);
        return bundle;
    }

    public static Bundle createArgsFromPost(Thing post, String access) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);

        // Kind 1 rows carry a link id, so the thread is opened at that link with this item as the
        // single comment.
        if (post.getKind() == 1) {
            bundle.putString("post_id", post.getLinkId());
            bundle.putString("comment_id", post.getId());
        } else {
            bundle.putString("post_id", post.getId());
        }

        bundle.putString("subreddit", post.getSubreddit());
        bundle.putString("access", access);
        return bundle;
    }

    public static Bundle createSearchArgs(Thing post) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putString("subreddit", post.getSubreddit());
        bundle.putString("post_id", post.getId());
        bundle.putBoolean("search", true);
        return bundle;
    }

    /**
     * Reads the passed arguments
     */
    @Override
    public void restoreState(Bundle args) {
        // Selected item
        if (args.containsKey("Post")) {
            // The post is set before the ids below are read, so setPost runs while the search flag
            // still holds its earlier value.
            setPost((Thing) args.getSerializable("Post"));
            RedditApplication.warmUpSession(getPost());
        }

        // Post id
        if (args.containsKey("post_id")) {
            postId = args.getString("post_id");
        }

        // Comment id
        if (args.containsKey("comment_id")) {
            commentId = args.getString("comment_id");
        }

        // Subreddit
        if (args.containsKey("subreddit")) {
            subreddit = args.getString("subreddit");
        }

        // Access
        access = args.getString("access");

        // Set the limited participation property
        noParticipation = args.getBoolean("np", false);

        // Set the search mode
        search = args.getBoolean("search", false);
    }

    @Override
    public void onDestroy() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "onDestroy");

        // Requests are cancelled before the cursor is closed so no late response starts work
        // against a closed cursor.
        cancelRequests();
        closeCursor();
    }

    @Override
    public void onStop() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "onStop");

        // Detaching on stop keeps results from reaching a stopped screen, and clearing the adapter
        // keeps it from holding the cursor while hidden; the cursor itself stays open until
        // onDestroy.
        detachLoaderListener();
        if (view != null) {
            view.setCursor(null);
        }
    }

    @Override
    public void onPause() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "onPause");
    }

    @Override
    public void onStart() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "onStart");

        attachLoaderListener();
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Nothing to save
    }

    @Override
    public void resetAndReload() {
        // Reset the presenter
        resetPresenter();

        // Load again, asking the network for fresh data
        load(true);
    }

    /**
     * Replaces the internal post with the given post
     *
     * @param post The post
     */
    public void setPost(Thing post) {
        this.post = post;

        // Posts opened in search mode are kept out of the recent list.
        if (!search) {
            RecentPosts.addRecent(post);
        }

        if (post != null) {
            ApiClientHolder.getClient().post(new PostHolder(post));
        }

        if (view != null) {
            view.setToolbarTitle(getTitle());
            view.setToolbarSubtitle(getAccess());
        }
    }

    /**
     * Gets the current post being displayed
     *
     * @return A post, or null
     */
    @Override
    public Thing getPost() {
        return post;
    }

    /**
     * Gets the post id
     *
     * @return The post id
     */
    @Override
    public String getPostId() {
        return postId;
    }

    /**
     * Gets the comment id
     *
     * @return The comment id, or null
     */
    @Override
    public String getCommentId() {
        return commentId;
    }

    /**
     * Passes a comments error to the view
     *
     * @param error The error
     */
    public void onCommentsError(VolleyError error) {
        // Ignore the rest if we're in search mode
        if (search) return;

        // Use default error handling
        view.showError(error);
    }

    /**
     * A reload always asks the network for fresh data.
     */
    @Override
    public void reload() {
        load(true);
    }

    @Override
    public void hidePost(Thing message) {
        PostVisibility.hidePost(context, message);
    }

    @Override
    public void unhidePost(Thing message) {
        PostVisibility.unhidePost(context, message);
    }

    /**
     * Loads the posts into the adapter
     */
    @Override
    public void load(final boolean refresh) {
        // Set the title
        view.setToolbarTitle(getTitle());

        // Set the access
        view.setToolbarSubtitle(getAccess());

        if (search) {
            // Load the posts
            loadCursor();
        } else {
            // Create quick loader
            CursorLoader loader = ListQueries.createCommentLoader(context, KeyUtils.appendKey(postId, commentId), search, searchQuery);

            // Load the posts
            loader.registerListener(0, new Loader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Loader loader, Object data) {
                    onLoadComplete((Loader<Cursor>) loader, (Cursor) data);
                }

                // This listener only probes whether the local database already holds rows for this
                // thread. It unregisters and abandons its loader after one result and closes the
                // cursor itself, so the probe cursor never reaches the adapter or the presenter's
                // own cursor field.
                public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                    // Unregister
                    loader.unregisterListener(this);

                    // Abandon
                    loader.abandon();

                    // Did we get a cursor of sorts?
                    boolean hasCursor = (cursor != null ? cursor.getCount() : 0) >= 1;

                    // Close
                    if (cursor != null) {
                        cursor.close();
                    }

                    // If this is a request to refresh, then load off the network
                    if (refresh || !TextUtils.isEmpty(commentId)) {
                        AppLog.logInfoTagged("CommentsPresenterImpl", "Refreshing so loading from the network");
                        loadFromNetwork(true, hasCursor);
                    } else if (hasCursor && StateCache.hasState(postId) && TextUtils.isEmpty(commentId)) {
                        // Restore the state if we have comments
                        view.saveCommentState(StateCache.restoreState(postId));

                        // Refresh
                        refresh();
                    } else if (!NetworkUtils.isNetworkConnected() || Settings2.getInstance().cacheComments) {
                        // Otherwise pass off to the network
                        if (hasCursor) {
                            AppLog.logInfoTagged("CommentsPresenterImpl", "Marking previous comments as viewed");

                            // Mark the comments as viewed
                            context.getContentResolver().update(RedditProvider.commentsViewedUri, null, KeyUtils.appendKey(postId, commentId), null);

                            AppLog.logInfoTagged("CommentsPresenterImpl", "Comments found so loading from the db");

                            // Refresh
                            refresh();
                        } else {
                            AppLog.logInfoTagged("CommentsPresenterImpl", "No comments found so loading from the network");
                            loadFromNetwork(true, hasCursor);
                        }
                    } else {
                        AppLog.logInfoTagged("CommentsPresenterImpl", "Caching disabled so loading straight from the network");
                        loadFromNetwork(true, hasCursor);
                    }
                }
            });

            // Start loading
            loader.startLoading();
        }
    }

    public void loadFromNetwork(final boolean refresh, final boolean cached) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Loading from network");
        AppLog.logInfoTagged("CommentsPresenterImpl", "Refresh: " + refresh);
        AppLog.logInfoTagged("CommentsPresenterImpl", "Was cached: " + cached);

        // Skip network loading in a test environment
        if (TestEnvironment.isRobolectric()) {
            return;
        }

        // Do we have a connection?
        if (!NetworkUtils.isNetworkConnected(context)) {
            view.showOfflineNotice();

            // Return
            return;
        }

        // Loading is true
        showRefreshing(true);

        // Create the comments request
        commentsRequest = new CommentsRequest(context,
                postId,
                subreddit,
                commentId,
                access,
                refresh,
                cached,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void unimportant) {
                        commentsRequest = null;

                        AppLog.logInfoTagged("CommentsPresenterImpl", "Live posts loaded!");

                        // If we're already loading from the db, don't interrupt
                        if ((cursorLoader != null || loaderListener != null)) {
                            return;
                        }

                        // Show "new" comments indicator
                        if (!cached) {
                            // Mark all comments as not new
                            AppLog.logInfoTagged("CommentsPresenterImpl", "Mark all existing comments as not new");
                            context.getContentResolver().update(RedditProvider.commentsViewedUri, null, KeyUtils.appendKey(postId, commentId), null);
                        }

                        // Refresh the list
                        refresh();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Ignore if cancelled
                        if (commentsRequest != null && commentsRequest.isCanceled()) {
                            return;
                        }

                        commentsRequest = null;

                        onCommentsError(error);
                    }
                });

        // Queue the request
        RequestHelper.addListener(context, commentsRequest);
    }

    @Override
    public void refresh() {
        // No context -> we're not active yet
        if (context == null) {
            return;
        } else if (context instanceof CommentsActivity) {
            // Proceed immediately if we're already on screen
            if (((CommentsActivity) context).isAnimationComplete()) {
                // Load the cursor immediately
                loadCursor();
            } else {
                // Wait until the animation ends
                ((CommentsActivity) context).setAnimationCallback(animationListener);
            }
        } else {
            // Load the cursor immediately
            loadCursor();
        }
    }

    /**
     * Forces the presenter to load a cursor
     */
    private void loadCursor() {
        // Check if we already have a loader
        if (cursorLoader != null) {
            return;
        } else if (search && TextUtils.isEmpty(searchQuery)) {
            return;
        }

        AppLog.logInfoTagged("CommentsPresenterImpl", "Instructing the cursor to load data");

        // Set the title
        view.setToolbarTitle(getTitle());

        // Set the access
        view.setToolbarSubtitle(getAccess());

        // Create the loader
        cursorLoader = ListQueries.createCommentLoader(context, KeyUtils.appendKey(postId, commentId), search, searchQuery);

        attachLoaderListener();
    }

    /**
     * Handles callbacks from finished animations when we're waiting for the UI to settle
     */
    private AnimationCallback animationListener = new AnimationCallback() {
        @Override
        public void onFinished() {
            // The callback removes itself before loading so a later animation does not trigger a
            // second load.
            if (context instanceof CommentsActivity) {
                AppLog.logInfoTagged("CommentsPresenterImpl", "Unregistering animation complete listener");
                ((CommentsActivity) context).setAnimationCallback(null);
            }

            loadCursor();
        }
    };

    /**
     * Unregisters the listener for reuse
     */
    public void detachLoaderListener() {
        // Both the loader and the listener must exist to unregister. The loader itself is kept so
        // onStart can attach a fresh listener to it.
        if (cursorLoader != null && loaderListener != null) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Unregistered the LoaderListener");
            cursorLoader.unregisterListener(loaderListener);
            loaderListener = null;
        } else {
            AppLog.logInfoTagged("CommentsPresenterImpl", "The LoaderListener was not unregistered");
        }
    }

    /**
     * Registers a listener for reuse
     */
    public void attachLoaderListener() {
        // Check the loader listener
        if (cursorLoader != null && loaderListener == null) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Registering the LoaderListener");

            loaderListener = new Loader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Loader loader, Object data) {
                    onLoadComplete((Loader<Cursor>) loader, (Cursor) data);
                }

                public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
                    onCursorLoaded(cursor);
                }
            };

            cursorLoader.registerListener(0, loaderListener);
            // Starting the loader after registering ensures the first result is delivered to this
            // listener.
            cursorLoader.startLoading();
        } else {
            AppLog.logInfoTagged("CommentsPresenterImpl",
                    "The LoaderListener was not registered (" +
                            ((cursorLoader == null) ? "CursorLoader was null" : "LoaderListener wasn't null") + ")"
            );
        }
    }

    /**
     * Called when the cursor is loaded
     *
     * @param cursor The data
     */
    public void onCursorLoaded(Cursor cursor) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Cursor loaded: " + cursor);

        // Are we currently destroyed?
        if (context == null) {
            return;
        }

        // If we have a comment id, select it
        if (!TextUtils.isEmpty(commentId) && getCursor() == null && cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Thing test = Thing.fromCursorAt(cursor, i);
                if (test.getId().equals(commentId)) {
                    this.selectedComment = test;
                    break;
                }
            }
        }

        // Get the comment count
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 1) {
            // Reset the new comment count
            newCommentCount = 0;

            // Find the number of new comments
            for (int i = 1; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                boolean isNew = cursor.getInt(cursor.getColumnIndex("new_comment")) == 1;

                if (isNew) {
                    newCommentCount++;
                }
            }

            AppLog.logInfoTagged("CommentsPresenterImpl", "New comment count: " + newCommentCount);
        }

        // setCursor must run before binding: it closes the previous cursor and rebuilds the post
        // and comment tree from the new rows that the view will read.
        boolean reset = setCursor(cursor);

        bindCursor(cursor, reset);

        // Indicate we're not loading anymore
        showRefreshing(false);

        if (search) return;

        if (!TextUtils.isEmpty(commentId)) {
            view.showSingleThreadNotice();
        } else if (cursor != null && cursor.getCount() <= 1) {
            view.showNoCommentsNotice();
        }
    }

    /**
     * Actually binds the cursor
     */
    public void bindCursor(Cursor cursor, boolean didHaveCursor) {

        // Now pass to the view for binding
        view.setCursor(cursor);
    }

    /**
     * Force the cursor to close
     */
    public void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Closing cursor: " + cursor);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();

            setCursor(null);
        }
    }

    /**
     * Sets the current cursor
     *
     * @param cursor The cursor
     */
    public boolean setCursor(Cursor cursor) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Setting cursor...");

        // The return value is true only when moving from no cursor to a cursor, which marks the
        // first bind for this presenter.
        boolean ret = this.cursor == null && cursor != null;

        // The previous cursor is closed only when a different, still-open cursor replaces it;
        // passing the same cursor again, or null, leaves it open.
        if (this.cursor != null && cursor != null && !this.cursor.equals(cursor) && !this.cursor.isClosed()) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Automatically closed cursor");

            this.cursor.close();
        }

        this.cursor = cursor;

        // The first row holds the post, so every non-empty cursor refreshes the post and rebuilds
        // the tree indices against it.
        if (this.cursor != null && !this.cursor.isClosed() && this.cursor.getCount() > 0) {
            // Update the post from the first row
            setPost(Thing.fromCursorFirst(this.cursor));

            // Update the comment tree
            commentTree.buildIndices(cursor, getPost());
        }

        return ret;
    }

    /**
     * Gets the current cursor
     *
     * @return The cursor
     */
    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public boolean isEmpty() {
        Cursor cursor = getCursor();
        return cursor == null || getCursor().isClosed() || getCursor().getCount() <= 0;
    }

    @Override
    public void changeSort(Bundle args, String value) {
        // Update the arguments with the new value
        args.remove("access");
        args.putString("access", value);

        // Reset the presenter
        resetPresenter();

        // Update the access
        access = value;

        // Load the posts in
        load(true);
    }

    /**
     * Displays a loading indicator
     */
    public void showRefreshing(final boolean loading) {
        // Update the view state
        view.setRefreshing(loading);
    }

    /**
     * Cancels all requests to the server
     */
    public void cancelRequests() {
        if (commentsRequest != null) {
            // Cancel it
            AppLog.logInfoTagged("CommentsPresenterImpl", "Cancelling comments request");

            commentsRequest.cancel();
        }

        cancelMoreRequest();
        cancelContinueRequest();
    }

    public void cancelMoreRequest() {
        // Stop the more request
        AppLog.logInfoTagged("CommentsPresenterImpl", "Cancelling more request");
        if (moreRequest != null) {
            moreRequest.cancel();
            moreRequest = null;
            AppLog.logInfoTagged("CommentsPresenterImpl", "More request cancelled");
        }
    }

    public void cancelContinueRequest() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Cancelling continue request");

        // Stop the continue request
        if (continueRequest != null) {
            continueRequest.cancel();
            continueRequest = null;
            AppLog.logInfoTagged("CommentsPresenterImpl", "Continue request cancelled");
        }
    }

    /**
     * Resets the manager before refreshing the listing
     */
    @Override
    public void resetPresenter() {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Resetting the presenter");

        // Cancel the requests
        cancelRequests();

        // Reset the loader and listener
        if (cursorLoader != null && loaderListener != null) {
            cursorLoader.unregisterListener(loaderListener);
            cursorLoader.stopLoading();
            cursorLoader = null;
            loaderListener = null;
        }

        // The animation callback is removed only if it is still this presenter's, so another
        // callback set on the activity is left in place.
        if (context instanceof CommentsActivity && animationListener.equals(((CommentsActivity) context).getAnimationCallback())) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Unregistering animation complete listener");
            ((CommentsActivity) context).setAnimationCallback(null);
        }

        // Reset the view
        resetView();

        // Make sure the adapter isn't using our cursor
        view.setCursor(null);

        // Close the cursor
        closeCursor();

        // Clear the comment tree
        commentTree.clearIndices();

        // Deselect
        selectedComment = null;
    }

    /**
     * Resets the view to its default state
     */
    public void resetView() {
        // Reset the view
        view.setDefaultAnimator();
    }

    /**
     * Gets or builds the title
     *
     * @return The title
     */
    public String getTitle() {
        // The passed subreddit wins; otherwise the post's subreddit is used, then the app name.
        if (TextUtils.isEmpty(subreddit)) {
            if (getPost() != null && !TextUtils.isEmpty(getPost().getSubreddit())) {
                return getPost().getSubreddit();
            } else {
                return "Sync for reddit";
            }
        } else {
            return subreddit;
        }
    }

    /**
     * Gets the internal access
     *
     * @return The access
     */
    public String getAccess() {
        return access;
    }

    /**
     * Called when a single comment is pressed
     */
    @Override
    public void onCommentClick(Thing comment) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Comment clicked: " + comment);

        // Search mode?
        if (search) {
            // In search mode a tap returns the comment to the calling activity with result code
            // 101 and closes this screen.
            Intent intent = new Intent();
            intent.putExtra("Post", comment);
            ((BaseActivity) context).setResult(101, intent);
            ((BaseActivity) context).finish();
            return;
        }

        // Selected already?
        if (Settings2.getInstance().tapToCollapse) {
            // Does this item have children?
            if (comment.getChildCount() > 0) {
                // Collapse the tree
                collapseTree(comment);
            } else {
                // Collapse the comment
                collapseComment(comment);
            }
        } else if (selectedComment != null && selectedComment.equals(comment)) {
            // Deselect the selected comment
            clearSelection(true);
        } else {
            selectComment(comment);
        }
    }

    /**
     * Called when a single comment is long pressed
     */
    @Override
    public void onCommentLongClick(Thing comment) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Comment long clicked: " + comment);

        // Nothing to do in search mode
        if (search) {
            return;
        }

        // Selected already?
        if (Settings2.getInstance().tapToCollapse) {
            if (selectedComment != null && selectedComment.equals(comment)) {
                // Deselect the selected comment
                clearSelection(true);
            } else {
                selectComment(comment);
            }
        } else if (comment.getChildCount() > 0) {
            // Does this item have children?
            collapseTree(comment);
        } else {
            collapseComment(comment);
        }
    }

    /**
     * Collapses a single comment
     *
     * @param comment The comment to collapse
     */
    public void collapseComment(Thing comment) {
        collapseChildren(comment, true);
    }

    /**
     * Collapses the children of a comment
     *
     * @param comment The collapsed comment
     */
    public void collapseChildren(Thing comment, boolean notify) {
        // Stop any pending requests
        cancelMoreRequest();
        cancelContinueRequest();

        // Deselect
        selectedComment = null;

        // Update the view state
        view.setCollapseAnimator();

        // Collapse the item
        if (cursor == null) return;
        for (int i = 0; i < cursor.getCount(); i++) {
            // Get the current position
            cursor.moveToPosition(i);

            // Get the id
            final String test = cursor.getString(cursor.getColumnIndex("_id"));

            // Is this the item?
            if (comment.getId().equals(test)) {
                ArrayList<String> ids = new ArrayList<>();
                // The subtree of a comment is the run of rows directly after it with a greater
                // level; the run ends at the first row at the same or a shallower level. Example:
                // levels 1, 2, 3, 2, 1 starting at the comment give three descendants.
                for (int j = i + 1; j < cursor.getCount(); j++) {
                    Thing next = Thing.fromCursorAt(cursor, j);

                    if (next.getLevel() > comment.getLevel()) {
                        ids.add(next.getId());
                    } else {
                        break;
                    }
                }

                // Do we add ourselves to the array?
                if (Settings2.getInstance().collapseParent) {
                    ids.add(0, comment.getId());
                }

                // Anything to do?
                if (ids.size() > 0) {
                    // Update
                    context.getContentResolver().update(RedditProvider.hideCommentsUri, null, comment.getId(), ids.toArray(new String[ids.size()]));

                    // Invalidate them
                    if (notify) {
                        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                    }
                }

                break;
            }
        }
    }

    /**
     * Expands a collapsed comment
     *
     * @param comment The comment to expand
     */
    public void collapseTree(Thing comment) {
        expandTree(comment, true);
    }

    /**
     * Expands the children of a collapsed comment
     *
     * @param comment The collapsed comment
     */
    public void expandTree(Thing comment, boolean notify) {
        // Stop any pending requests
        cancelMoreRequest();
        cancelContinueRequest();

        // Deselect
        selectedComment = null;

        // Update the view state
        view.setExpandAnimator();

        // Update
        String nodeId = comment.getId();

        // Child ids are stored as one comma-separated string; splitting it gives the ids to
        // expand.
        String[] values = TextUtils.split(comment.getChildIds(), ",");

        if (values != null) {
            context.getContentResolver().update(RedditProvider.showCommentsUri, null, nodeId, values);

            // Invalidate them
            if (notify) {
                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
            }
        }
    }

    /**
     * Clears the selection
     *
     * @param animate Whether to animate the update
     */
    @Override
    public void clearSelection(boolean animate) {
        // Clearing the selection redraws the list so the previous selection collapses.
        selectedComment = null;

        // Update the view state
        if (animate) {
            view.setActionsAnimator();
        } else {
            view.setNoAnimator();
        }

        view.onDataChanged();
    }

    /**
     * Selects a single comment
     *
     * @param comment the comment to select
     */
    public void selectComment(Thing comment) {
        setSelected(comment, true);
    }

    /**
     * Sets the selected comment
     *
     * @param comment the comment to select
     * @param animate Whether to animate the update
     */
    @Override
    public void setSelected(Thing comment, boolean animate) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Selected: " + comment);

        selectedComment = comment;

        // Update the view state
        if (animate) {
            view.setActionsAnimator();
        } else {
            view.setNoAnimator();
        }

        view.onDataChanged();
    }

    /**
     * Gets whether the given comment is selected
     *
     * @param comment The comment to check
     * @return true/false, depending
     */
    @Override
    public boolean isSelected(Thing comment) {
        return comment.equals(selectedComment);
    }

    /**
     * Called when the MORE button is pressed for a single comment
     *
     * @param comment The comment for which MORE is being requested
     */
    @Override
    public void loadMore(Thing comment) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Requesting more: " + comment.getId());

        // Cancel any existing requests
        cancelMoreRequest();
        cancelContinueRequest();

        // Trigger Loading indicator
        view.setMoreCommentsAnimator();

        // Make the request
        moreRequest = new MoreChildrenRequest(context,
                KeyUtils.appendKey(postId, commentId),
                postId,
                comment.getId(),
                comment.getCommentMoreIds(),
                comment.getListsTime(),
                comment.getLevel(),
                access,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void unimportant) {
                        moreRequest = null;
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        moreRequest = null;

                        // Show a toast
                        ToastUtils.showToast(context, "Error loading more comments");

                        // Hide loading
                        view.onDataChanged();
                    }
                });

        // Queue the request
        RequestHelper.addListener(context, moreRequest);

        // Invalidate them for now
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    public String getCommentUrl(Thing comment) {
        String postId = getPost().getId();
        // The slug segment is a fixed underscore; the thread is found by its id alone.
        return "https://www.reddit.com/r/" +
                getPost().getSubreddit() +
                "/comments/" +
                postId +
                "/_/" +
                comment.getId();
    }

    /**
     * Shares the link to a single comment
     *
     * @param comment The comment to share
     */
    @Override
    public void shareComment(Thing comment) {
        // The context parameter asks for a large number of parent comments to be shown with the
        // linked comment.
        ContentUtils.shareTextWithSubject(context, getPost().getTitle(), getCommentUrl(comment) + "?context=1000");
    }

    /**
     * Opens the link to a single comment externally
     *
     * @param comment The comment to open
     */
    @Override
    public void openExternally(Thing comment) {
        LinkHandler.openExternally(context, getCommentUrl(comment));
    }

    /**
     * Shows a dialog to select and copy text from a single comment
     *
     * @param comment The comment to copy from
     */
    @Override
    public void showCopyDialog(Thing comment) {
        final View view = View.inflate(context, R.layout.dialog_copy, null);
        final TextView select = (TextView) view.findViewById(R.id.select);
        select.setText(comment.getBodyRaw());

        new AlertDialog.Builder(context)
                .setTitle("Select text...")
                .setView(view)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int start = Math.min(select.getSelectionStart(), select.getSelectionEnd());
                        int end = Math.max(select.getSelectionStart(), select.getSelectionEnd());
                        // Equal start and end mean no selection, so nothing is copied.
                        if (start != end) {
                            String text = select.getText().toString().substring(start, end);
                            ContentUtils.copyTextWithToast(context, text, false);
                            ToastUtils.showToast(context, "Text copied: " + text);
                        } else {
                            ToastUtils.showToast(context, "No text copied");
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void copyText(Thing comment) {
        ContentUtils.copyText(ContentUtils.htmlToText(comment.getBodyProcessed()).toString(), context);
    }

    /**
     * Copies the link to a single comment
     *
     * @param comment The comment
     */
    @Override
    public void copyLink(Thing comment) {
        ContentUtils.copyUrl(context, getCommentUrl(comment));
    }

    /**
     * Shows the report dialog for a single comment
     *
     * @param comment The comment to report
     */
    @Override
    public void report(final Thing comment) {
        if (AccountSession.getInstance().isLoggedIn()) {
            final View body = View.inflate(context, R.layout.dialog_report, null);

            final EditText reportText = (EditText) body.findViewById(R.id.report);

            // Show the dialog
            new AlertDialog.Builder(context)
                    .setTitle("Report?")
                    .setView(body)
                    .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestHelper.addListener(context, new ReportRequest(context, 1, comment.getId(), reportText.getText().toString()));
                            ToastUtils.showToast("Comment reported", context);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
        }
    }

    /**
     * Saves or unsaves a single comment
     *
     * @param comment The comment to save
     */
    @Override
    public void toggleSave(Thing comment) {
        if (PostSaver.savePost(context, comment)) {
            // The toast reads the saved flag after the call, so its wording depends on how the
            // saver updates the comment.
            ToastUtils.showToast(context, comment.isSaved() ? "Unsaved comment" : "Saved comment");
        }
    }

    /**
     * Asks to delete a single comment
     *
     * @param comment The comment to delete
     */
    @Override
    public void delete(final Thing comment) {
        if (NetworkUtils.isNetworkConnected(context)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            RequestHelper.addListener(context, new DeleteCommentRequest(context, comment));
                            break;
                        default:
                            break;
                    }
                }
            };

            new AlertDialog.Builder(context)
                    .setTitle("Delete comment?")
                    .setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener)
                    .show();
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_offline);
        }
    }

    /**
     * Asks to distinguish or undistinguish a single comment
     *
     * @param comment The comment
     */
    @Override
    public void toggleDistinguish(final Thing comment) {
        if (NetworkUtils.isNetworkConnected(context)) {
            // A comment that is already distinguished is only offered undistinguishing; otherwise
            // the choice is plain or sticky.
            if (!TextUtils.isEmpty(comment.getDistinguished())) {
                new AlertDialog.Builder(context)
                        .setTitle("Undistinguish comment?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Make a new request
                                RequestHelper.addListener(context, new DistinguishRequest(context, "t1", comment.getId(), false, false));

                                // Update the UI
                                ContentValues values = new ContentValues();
                                values.put("_id", comment.getId());
                                values.put("stickied", 0);
                                // The local rows are updated at once so the list changes before
                                // the server replies.
                                context.getContentResolver().update(RedditProvider.updateUndistinguishedUri, values, null, null);

                                // Keep in sync if we exist
                                context.getContentResolver().update(RedditProvider.updateStickyUri, values, null, null);

                                // Notify of the update
                                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Make a new request
                                RequestHelper.addListener(context, new DistinguishRequest(context, "t1", comment.getId(), true, false));

                                // Update the UI
                                ContentValues values1 = new ContentValues();
                                values1.put("_id", comment.getId());
                                context.getContentResolver().update(RedditProvider.updateDistinguishedUri, values1, null, null);

                                // Notify of the update
                                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                // Make a new request
                                RequestHelper.addListener(context, new DistinguishRequest(context, "t1", comment.getId(), true, true));

                                // Update the UI
                                ContentValues values = new ContentValues();
                                values.put("_id", comment.getId());
                                values.put("stickied", 1);
                                context.getContentResolver().update(RedditProvider.updateDistinguishedUri, values, null, null);

                                // Keep in sync if we exist
                                context.getContentResolver().update(RedditProvider.updateStickyUri, values, null, null);

                                // Notify of the update
                                context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Do nothing
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(context)
                        .setTitle("Distinguish comment?")
                        .setPositiveButton("Yes", listener)
                        .setNegativeButton("No", listener)
                        .setNeutralButton("Yes & sticky ", listener)
                        .show();
            }
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_offline);
        }
    }

    /**
     * Checks whether a single comment was written by the current user
     *
     * @param comment the comment to check
     */
    @Override
    public boolean isOwnComment(Thing comment) {
        if (comment == null) return false;

        // Check if this is our own
        return comment.getAuthor().equalsIgnoreCase(AccountSession.getInstance().getUsername());
    }

    /**
     * Shows the edit dialog
     */
    public void showEditDialog(Thing parent, Thing thing) {
        // Is the post locked, and are we not a mod?
        if (post != null && post.isLocked() && !post.isMod()) {
            ToastUtils.showToast(context, "This post has been locked");
            return;
        }

        // Just to be extra safe
        if (AccountSession.getInstance().isLoggedIn()) {
            // Stop
            view.setNoAnimator();

            // Show dialog - needs the state to not have been saved yet
            if (context instanceof BaseActivity && !((BaseActivity) context).hasSavedState()) {
                try {
                    EditFragment.newCommentInstance(KeyUtils.appendKey(postId, commentId), parent, thing).show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
                } catch (Exception e) {
                    // A failure to show the dialog is logged rather than allowed to crash the
                    // screen.
                    CrashLogger.logException(e);
                    AppLog.logException(e);
                }
            }
        } else {
            ToastUtils.showToast(context, R.string.common_generic_error_logged_out);
        }
    }

    /**
     * Shows the edit dialog for the post and the given comment
     *
     * @param comment the comment
     */
    @Override
    public void replyToComment(Thing comment) {
        showEditDialog(getPost(), comment);
    }

    /**
     * Shows the edit dialog for the post
     */
    @Override
    public void replyToPost() {
        showEditDialog(getPost(), null);
    }

    /**
     * Shows the edit dialog for the given comment
     *
     * @param comment the comment
     */
    @Override
    public void editComment(Thing comment) {
        // Show the edit dialog
        showEditDialog(comment, comment);
    }

    /**
     * Asks to enable or disable inbox replies for a single comment
     *
     * @param comment the comment
     */
    @Override
    public void toggleInboxReplies(final Thing comment) {
        new AlertDialog.Builder(context)
                .setTitle("Inbox replies")
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestHelper.addListener(context, new SendRepliesRequest(context, 1, comment.getId(), true,
                                new Response.Listener<Void>() {
                                    @Override
                                    public void onResponse(Void unimportant) {
                                        ToastUtils.showToast(context, "Inbox replies enabled");
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastUtils.showToast(context, "Error setting inbox replies");
                                    }
                                }));
                    }
                })
                .setNeutralButton("Disable", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestHelper.addListener(context, new SendRepliesRequest(context, 1, comment.getId(), false,
                                new Response.Listener<Void>() {
                                    @Override
                                    public void onResponse(Void unimportant) {
                                        ToastUtils.showToast(context, "Inbox replies disabled");
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastUtils.showToast(context, "Error setting inbox replies");
                                    }
                                }));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Drops the comment id and reloads the whole thread
     *
     * @param args The arguments to update
     */
    @Override
    public void viewAllComments(Bundle args) {
        // The comment id is removed from the arguments too, so a recreated screen also shows the
        // whole thread.
        args.remove("comment_id");
        commentId = null;
        resetPresenter();
        load(true);
    }

    /**
     * Opens the link of a post
     *
     * @param views The views to animate
     * @param post  The post to display
     */
    @Override
    public void openLink(Pair<View, String>[] views, final Thing post) {
        // Don't open 100 times
        if (!allowClick()) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logInfoTagged("CommentsPresenterImpl", "Opening link: " + post);

        // No more
        view.setNoAnimator();

        // Mark viewed
        if (views != null && views.length > 0) {
            // Mark viewed with delay
            PostsHelper.markViewedWithDelay(context, post);
        } else {
            // Mark viewed
            PostsHelper.markViewed(context, post);
        }

        LinkHelper.openLink(context, views, post);
    }

    /**
     * Opens the comments of a post
     *
     * @param views The views to animate
     * @param post  The post to display
     */
    @Override
    public void openComments(Pair<View, String>[] views, Thing post) {
        // Don't open 100 times
        if (!allowClick()) {
            AppLog.logInfoTagged("CommentsPresenterImpl", "Bouncing link!");
            return;
        }

        AppLog.logInfoTagged("CommentsPresenterImpl", "Opening comments: " + post);

        // No more
        view.setNoAnimator();

        // Mark viewed
        PostsHelper.markViewedWithDelay(context, post);

        // Open the post
        LinkHandler.openPost(context, views, post);
    }

    /**
     * Called when the comment continue button is clicked
     */
    @Override
    public void continueThread(Thing comment) {
        AppLog.logInfoTagged("CommentsPresenterImpl", "Continuing thread: " + comment);

        // Cancel any existing requests
        cancelMoreRequest();
        cancelContinueRequest();

        // Trigger Loading indicator
        view.setMoreCommentsAnimator();

        // Prepare the request
        continueRequest = new CommentListRequest(context,
                KeyUtils.appendKey(postId, commentId),
                postId,
                subreddit,
                access,
                comment.getId(),
                comment.getParentId().split("_")[1],
                comment.getListsTime(),
                comment.getLevel(),
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void aVoid) {
                        continueRequest = null;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        continueRequest = null;

                        // Show a toast
                        ToastUtils.showToast(context, "Error continuing comments");

                        // Hide loading
                        view.onDataChanged();
                    }
                });

        // Queue the request
        RequestHelper.addListener(context, continueRequest);

        // Notify of the change
        context.getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    @Override
    public String getRefreshedText() {
        // Check things
        if (cursor == null || cursor.getCount() < 2 || !TextUtils.isEmpty(commentId)) {
            return null;
        }

        // Use the first comment row
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The time of the first comment row is parsed in the fixed format below, with a US
            // locale so the digits parse the same on every device; a value that does not parse
            // gives null.
            return "Refreshed " + ContentUtils.timeAgo(sdf.parse(Thing.fromCursorAt(cursor, 1).getAge()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    public synchronized void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public synchronized long getLastClickTimeValue() {
        return lastClickTime;
    }

    public synchronized boolean allowClick() {
        boolean allow = false;
        // A click is let through only when more than 750 ms have passed since the last accepted
        // one; rejected clicks leave the stored time unchanged, so a burst of taps every 500 ms
        // lets through only every other tap. The first click always passes because the field
        // starts at zero.
        if ((System.currentTimeMillis() - getLastClickTimeValue()) > 750) {
            setLastClickTime(System.currentTimeMillis());
            allow = true;
        }
        return allow;
    }

    @Override
    public String getNewCommentSuffix() {
        // The suffix appears only with at least one new comment and the active profile's setting
        // on. Example: 3 new comments give " (+3)".
        if (newCommentCount > 0 && Settings2.getInstance().showNewCommentCount) {
            return " (+" + newCommentCount + ")";
        } else {
            return null;
        }
    }

    @Override
    public CommentFilter getCommentTree() {
        return commentTree;
    }

    @Override
    public String getThreadKey() {
        return KeyUtils.appendKey(postId, commentId);
    }

    @Override
    public boolean isNoParticipation() {
        return noParticipation;
    }

    @Override
    public boolean isArchived() {
        return post != null && post.isArchived();
    }

    @Override
    public boolean isLocked() {
        return post != null && post.isLocked();
    }

    @Override
    public boolean isContestMode() {
        return post != null && post.isContestMode();
    }

    @Override
    public void showParent(Thing comment) {
        if (cursor == null || cursor.isClosed() || comment == null) return;

        // Which parent to show?
        if (Settings2.getInstance().parentNavigationMode == 2) {
            int parentPosition = 0;
            for (int i = 0; i < cursor.getCount(); i++) {
                // Get the current position
                cursor.moveToPosition(i);

                // Remember the last item one level up
                if (cursor.getInt(cursor.getColumnIndex("level")) == comment.getLevel() - 1) {
                    parentPosition = i;
                }

                // Is this the item?
                if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                    // Show the parent
                    Thing parent = Thing.fromCursorAt(cursor, parentPosition);
                    // Only a parent row of this sync type is shown in the dialog; any other row,
                    // such as the post at position 0, gives a toast instead.
                    if (parent.getSyncType() == 11) {
                        // Create and show the dialog
                        ParentCommentFragment.newInstance(parent).show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                    } else {
                        ToastUtils.showToast(context, "Parent post not in scope");
                    }

                    // Done
                    return;
                }
            }
        } else {
            int parentPosition = 0;
            for (int i = 0; i < cursor.getCount(); i++) {
                // Get the current position
                cursor.moveToPosition(i);

                // Get the parent position
                if (cursor.getInt(cursor.getColumnIndex("level")) == 0) {
                    parentPosition = i;
                }

                // Is this the item?
                if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                    // Show the parent
                    Thing parent = Thing.fromCursorAt(cursor, parentPosition);
                    if (parent.getSyncType() == 11) {
                        // Create and show the dialog
                        ParentCommentFragment.newInstance(parent).show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                    } else {
                        ToastUtils.showToast(context, "Parent post not in scope");
                    }

                    // Done
                    break;
                }
            }
        }
    }

    @Override
    public void goToTopLevel(Thing comment) {
        if (cursor == null || cursor.isClosed() || comment == null) return;

        // Find out where this item is
        int parentPosition = 0;
        // The top-level ancestor is the last level-0 row seen before the comment's own row; that
        // row is selected and scrolled to.
        for (int i = 0; i < cursor.getCount(); i++) {
            // Get the current position
            cursor.moveToPosition(i);

            // Get the parent position
            if (cursor.getInt(cursor.getColumnIndex("level")) == 0) {
                parentPosition = i;
            }

            // Is this the item?
            if (cursor.getString(cursor.getColumnIndex("_id")).equals(comment.getId())) {
                // Select the top-level parent
                Thing parent = Thing.fromCursorAt(cursor, parentPosition);

                selectedComment = parent;

                // Update the view state
                view.setNoAnimator();
                view.onDataChanged();

                // Focus the view at the selected position
                view.scrollToItem(parentPosition);

                // Done
                break;
            }
        }
    }

    @Override
    public boolean isLoadingMore(Thing comment) {
        if (comment == null) return false;

        // Start with this
        if (moreRequest != null) {
            return StringUtils.equalsIgnoreCase(comment.getId(), moreRequest.getSelection());
        } else if (continueRequest != null) {
            return StringUtils.equalsIgnoreCase(comment.getId(), continueRequest.getSelection());
        } else {
            return false;
        }
    }

    @Override
    public void search(String query) {
        // A new query starts from an empty state, then loads with that query.
        resetPresenter();
        searchQuery = query;
        loadCursor();
    }

    @Override
    public boolean isSearch() {
        return search;
    }

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }
}
