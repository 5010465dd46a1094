/*
 * Displays one post's comment thread in a recycler list, with a bottom toolbar for stepping
 * between threads, an optional reply FAB, pull-to-refresh and snackbar notices. The static
 * factories pack flags into the argument Bundle, and onCreate reads them back and creates the
 * presenter. onViewCreated builds the views and then asks the presenter to load or refresh. The
 * presenter calls back through the CommentsView methods: setCursor hands over data, which
 * bindCursor swaps into the adapter before restoring scroll state, and the set*Animator methods
 * pick the recycler's item animator before each change. Scroll state lives in two bundles,
 * restoredState from the system and stopState filled in onStop or saveCommentState, and each saved
 * entry is consumed once.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.adapters.CommentAdapter;
import app.ui.animation.TextColorFlasher;
import app.callback.CommentsView;
import app.ui.ColorUtils;
import app.common.AppLog;
import org.apache.commons.lang3.ArrayUtils;
import app.events.VolumeUpEvent;
import app.events.VolumeDownEvent;
import app.graphics.ColorFilterCache;
import app.link.LinkClassifier;
import app.link.LinkHelper;
import app.messages.CommentsPresenterImpl;
import app.messages.FlagUtils;
import app.messages.ThreadView;
import app.posts.LinkUrlFixer;
import app.Settings2;
import app.ui.ErrorSnackbar;
import app.ui.ToastUtils;
import app.util.DeviceUtils;
import app.util.FabAnimator;
import app.util.ScreenUtils;
import app.util.ToolbarAnimator;

import cache2.StateCache;

import model2.Thing;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsTransitionActivity;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.ActionsAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.CommentsCollapseAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.CommentsExpandAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.CommentsMoreAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.DefaultItemAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.OnFinishedListener;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.recycler.CommentsRecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Plays four callback roles: pull-to-refresh listener, scroll listener for the comments list, the
 * presenter's view, and the retry target of the general error snackbar, which onRetry turns into
 * presenter.reload.
 */
public class CommentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommentsRecyclerView.CommentsScrollListener, CommentsView, ErrorSnackbar.RetryAction {

    // Butterknife views
    @BindView(R.id.fragment_comments_recyclerview)
    CommentsRecyclerView mRecyclerView;
    @BindView(R.id.fragment_comments_swipe)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Shown only when the bottomToolbar setting is on and the screen is not a search; tintToolbar
     * colours it either way.
     */
    @BindView(R.id.fragment_comments_toolbar)
    LinearLayout mBottomToolbar;
    @BindView(R.id.fragment_comments_toolbar_count)
    TextView mBottomToolbarCount;

    /**
     * Besides replying, its tint result supplies the background colour that tintToolbar copies
     * onto the bottom toolbar.
     */
    @BindView(R.id.fragment_comments_reply)
    CustomFloatingActionButton mReplyFab;
    /**
     * Its icon doubles as a state marker: align-right when every row is a thread root,
     * align-justify otherwise, set in both bindCursor and collapseAll.
     */
    @BindView(R.id.fragment_comments_collapse)
    AppCompatImageButton mCollapseButton;

    // MVP components
    protected ThreadView presenter;

    // Adapter
    protected CommentAdapter adapter;

    // App bar/Reply helpers
    protected ToolbarAnimator navigationHelper;
    /**
     * Created only when the reply FAB setting is on, the bottom toolbar is off and the screen is
     * not a search, so every use below checks it for null.
     */
    protected FabAnimator replyFabHelper;

    // Notification helper
    protected ErrorSnackbar notificationHelper;

    // Persisted state
    protected Bundle restoredState;
    /**
     * Holds the recycler state saved in onStop under "CustomRecyclerView" and a position from
     * saveCommentState under "CommentStateKey". bindCursor removes whichever key it restores from,
     * so each saved value is applied at most once.
     */
    Bundle stopState = new Bundle();

    /**
     * Search mode turns off pull-to-refresh, the bottom toolbar and the reply FAB. It also forces
     * DefaultItemAnimator in every set*Animator method except setActionsAnimator.
     */
    protected boolean isSearch;
    /**
     * Gates the toolbar title and subtitle updates and the side padding used on tablets in
     * landscape.
     */
    protected boolean singlePage;
    /**
     * In swipe mode the top toolbar is not driven by scrolling, refresh colours are not taken from
     * the activity, and no scroll position is stored in StateCache or stopState.
     */
    protected boolean isSwipe;

    /**
     * Arguments come from CommentsPresenterImpl.createArgs plus "SinglePage". "Swipe" is never put
     * here, so onCreate reads it as false.
     */
    public static CommentsFragment newInstance(String subreddit, String sort, String linkId, String linkUrl, boolean singlePage, boolean isSearch) {
        CommentsFragment f = new CommentsFragment();

        Bundle args = CommentsPresenterImpl.createArgs(subreddit, sort, linkId, linkUrl, isSearch);
        args.putBoolean("SinglePage", singlePage);
        f.setArguments(args);

        return f;
    }

    /**
     * Same as newInstance, except the arguments are built from a post Thing; "Swipe" again stays
     * unset.
     */
    public static CommentsFragment newInstanceForListing(Thing s, String sort, boolean singlePage) {
        CommentsFragment f = new CommentsFragment();

        Bundle args = CommentsPresenterImpl.createArgsFromPost(s, sort);
        args.putBoolean("SinglePage", singlePage);
        f.setArguments(args);

        return f;
    }

    /**
     * Search results always open as a single page in search mode, whatever the caller's context.
     */
    public static CommentsFragment newInstanceForSearch(Thing s) {
        CommentsFragment f = new CommentsFragment();

        Bundle args = CommentsPresenterImpl.createSearchArgs(s);
        args.putBoolean("SinglePage", true);
        args.putBoolean("Search", true);
        f.setArguments(args);

        return f;
    }

    /**
     * Swipe pages always use the "hot" sort. They leave "SinglePage" unset, so setToolbarTitle and
     * setToolbarSubtitle do nothing for them.
     */
    public static CommentsFragment newInstanceForSwipe(Thing s) {
        CommentsFragment f = new CommentsFragment();

        Bundle args = CommentsPresenterImpl.createArgsFromPost(s, "hot");
        args.putBoolean("Swipe", true);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key bindCursor checks in restoredState, so the list position
        // survives recreation of the fragment.
        outState.putParcelable("CustomRecyclerView", mRecyclerView.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Kept for bindCursor, which restores the recycler state once the first cursor arrives.
        // The key is removed when used, but the field stays non-null. As long as it is set,
        // setCursor skips the first-load animator choice and scrollToLinkedComment does nothing.
        restoredState = savedInstanceState;
    }

    @Override
    public int getLayoutId() {
        // The layout variant with scrollbars is chosen from settings. onCreateView inflates
        // whichever id this returns.
        if (Settings2.getInstance().scrollbars) {
            return R.layout.fragment_comments_scrollbars;
        } else {
            return R.layout.fragment_comments;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean returns false for a missing key, so each factory only has to set the
        // flags it needs.
        isSearch = getArguments().getBoolean("Search");
        singlePage = getArguments().getBoolean("SinglePage");
        isSwipe = getArguments().getBoolean("Swipe");

        // When FlagUtils disallows it, presenter stays null. onViewCreated, onStart, onStop and
        // onDestroy then skip their presenter calls.
        if (FlagUtils.isAllowed()) {
            setPresenter(new CommentsPresenterImpl(getActivity(), savedInstanceState, this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        // Binding has to happen here, before onViewCreated calls setupViews and tintToolbar, which
        // use the bound fields.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        tintToolbar();

        if (presenter != null) {
            // A first creation asks for a full load. When saved state exists, refresh is called
            // instead, which the log line describes as reloading the cursor.
            if (savedInstanceState == null) {
                AppLog.logInfoTagged("CommentsFragment", "Requesting new data be loaded");
                presenter.load(false);
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Requesting the cursor be loaded");
                presenter.refresh();
            }
        }
    }

    /**
     * Must run after ButterKnife binding. It also creates notificationHelper, navigationHelper and
     * the adapter, which later callbacks use without null checks.
     */
    public void setupViews() {
        // Bottom toolbar visibility
        if (Settings2.getInstance().bottomToolbar && !isSearch) {
            mBottomToolbar.setVisibility(View.VISIBLE);
        }

        // FAB visibility
        if (!Settings2.getInstance().replyFab || Settings2.getInstance().bottomToolbar || isSearch) {
            // Hide the reply FAB, using the eye icon if enabled
            mReplyFab.setImageResource(R.drawable.ic_mode_edit_white_24dp);
            // Chosen whenever the FAB is not the reply control: the setting is off, the bottom
            // toolbar replaces it, or the screen is a search. The pencil image is set first and
            // the eye icon may then override it.
            mReplyFab.hideBelowScreen();

            if (Settings2.getInstance().useEyeFabIcon) {
                mReplyFab.setImageResource(R.drawable.ic_remove_red_eye_white_24dp);
            }
        }

        // Add padding if we're in tablet landscape mode
        if (singlePage && ScreenUtils.isLandscape(getActivity()) && Settings2.getInstance().isTablet()) {
            // A sixth of the screen width goes on each side. For example, a 1200 px wide screen
            // gets 200 px left and right, leaving the middle 800 px for comments.
            int padding = DeviceUtils.getScreenWidth() / 6;
            mRecyclerView.setPadding(padding, 0, padding, 0);
        }

        // Setup the snackbar notification helper
        notificationHelper = new ErrorSnackbar(getActivity(), getView(), mSwipeRefreshLayout, this);

        // Pull to refresh
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Swipe pages keep the refresh layout's own colours instead of the activity's.
        if (!isSwipe) {
            mSwipeRefreshLayout.setColorsFromActivity(getActivity());
        }
        // Search results cannot be pulled to refresh.
        if (isSearch) {
            mSwipeRefreshLayout.setEnabled(false);
        }

        // App bar scrolling
        navigationHelper = new ToolbarAnimator();

        // Comment FAB
        if (Settings2.getInstance().replyFab && !Settings2.getInstance().bottomToolbar && !isSearch) {
            // This condition is the exact opposite of the FAB-hiding test above, so the helper
            // exists only when the FAB is really in use.
            replyFabHelper = new FabAnimator(getActivity(), mReplyFab);
        }

        // Setup the recyclerview
        if (!isSwipe) {
            // The recycler moves the top toolbar only outside swipe mode; onFirstVisibleChanged
            // follows the same rule.
            mRecyclerView.setToolbar(getToolbar(), navigationHelper);
        }
        mRecyclerView.setScrollListener(this);
        adapter = new CommentAdapter(getActivity(), presenter, isSwipe);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The FAB's tint colour becomes the bottom toolbar's background at 90% opacity. Icons and the
     * count text then turn black on a light background or white on a dark one, for contrast.
     */
    public void tintToolbar() {
        // Tint the bottom and top toolbar
        int background = mReplyFab.applyTintFromContext(getActivity());

        mBottomToolbar.setBackgroundColor(background);
        mBottomToolbar.setAlpha(0.9f);

        boolean lightBackground = !ColorUtils.isDarkColor(background);

        // Show black icons for a light background, and white for a dark one
        mCollapseButton.setColorFilter(ColorFilterCache.getFilter(lightBackground ? Color.BLACK : Color.WHITE));
        ((ImageButton) mBottomToolbar.findViewById(R.id.fragment_comments_toolbar_previous)).setColorFilter(ColorFilterCache.getFilter(lightBackground ? Color.BLACK : Color.WHITE));
        ((ImageButton) mBottomToolbar.findViewById(R.id.fragment_comments_toolbar_next)).setColorFilter(ColorFilterCache.getFilter(lightBackground ? Color.BLACK : Color.WHITE));
        ((ImageButton) mBottomToolbar.findViewById(R.id.fragment_comments_toolbar_reply)).setColorFilter(ColorFilterCache.getFilter(lightBackground ? Color.BLACK : Color.WHITE));
        mBottomToolbarCount.setTextColor(lightBackground ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // The presenter's start and stop are paired with the fragment's, and each call is
            // skipped when no presenter was created.
            presenter.onStart();
        }
    }

    /**
     * The presenter is stopped first, then the recycler state is captured, and super.onStop runs
     * last.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }

        if (mRecyclerView != null) {
            mRecyclerView.cancelScrollSafely();

            // Save the instance state of the recycler view
            stopState.putParcelable("CustomRecyclerView", mRecyclerView.onSaveInstanceState());

            // Save the scroll position of the recycler view
            if (presenter != null && TextUtils.isEmpty(presenter.getCommentId()) && !isSwipe) {
                // Only whole-thread views store a position in StateCache, keyed by post id.
                // Nothing is stored when a single comment is linked or in swipe mode.
                StateCache.saveState(presenter.getPostId(), mRecyclerView.getScrollPosition());
            }
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // notificationHelper is created in setupViews, so it is missing if no view was created.
        if (notificationHelper != null) {
            // Any snackbar is dismissed first, then the presenter is torn down, then the adapter
            // is detached; super.onDestroy runs last.
            notificationHelper.dismissSnackbar();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (mRecyclerView != null) {
            mRecyclerView.clearAdapterSafely();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null) {
            // Any scroll in progress is stopped when the fragment pauses.
            mRecyclerView.stopScrollSafely();
        }
        super.onPause();
    }

    /**
     * Replaces the presenter and immediately restores its state from the fragment arguments, so
     * the arguments must already be set, as every factory does.
     */
    public void setPresenter(ThreadView presenter) {
        this.presenter = presenter;
        this.presenter.restoreState(getArguments());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // hideSnackbar is true while the single-comment, no-comments or offline notice is showing.
        // Its negation is passed on, so those three notices get the opposite flag from any other
        // message. This needs notificationHelper, so setupViews must have run.
        boolean hideSnackbar = ((notificationHelper.isMessageShowing(R.string.single_comment) || (notificationHelper.isMessageShowing(R.string.no_comments)) || (notificationHelper.isMessageShowing(R.string.common_offline))));
        notificationHelper.setRefreshingDismiss(refreshing, !hideSnackbar);
    }

    @Override
    public void showError(VolleyError error) {
        notificationHelper.showError(error);
    }

    @Override
    public void showStatusMessage(int stringId) {
        notificationHelper.showErrorMessage(stringId);
    }

    @Override
    public void onRetry() {
        // Retry from the general error snackbar reloads the thread. The notices below supply their
        // own retry actions.
        presenter.reload();
    }

    @Override
    public void onRefresh() {
        refreshComments();
    }

    public void refreshComments() {
        // Used for both pull-to-refresh and the retry buttons of the no-comments and offline
        // notices.
        presenter.resetAndReload();
    }

    public void changeSort(String newSort) {
        // The fragment keeps no sort of its own. The new sort and the arguments are passed to the
        // presenter as they stand.
        presenter.changeSort(getArguments(), newSort);
    }

    @OnClick(R.id.fragment_comments_reply)
    public void replyToPost() {
        // Notify the presenter
        presenter.replyToPost();
    }

    @Override
    public void onTopCommentChanged(int i) {
        // The index passed in is ignored; updateToolbarCount reads the top position from the
        // recycler itself.
        updateToolbarCount();
    }

    @Override
    public void onFirstVisibleChanged(int position) {
        if (!isSwipe) {
            // Outside swipe mode the top toolbar follows the scroll, and the refresh layout is
            // passed along with it.
            navigationHelper.onScrollWithRefresh(getActivity(), getToolbar(), mSwipeRefreshLayout, position);
        }

        if (replyFabHelper != null) {
            replyFabHelper.onScrolled(position);
        }
    }

    @Override
    public void setCursor(Cursor cursor) {
        AppLog.logInfoTagged("CommentsFragment", "Setting cursor directly!");

        AppLog.logInfoTagged("CommentsFragment", "Count: " + adapter.getCursorCount());

        // The animator is chosen only on the first delivery into an empty adapter with no restored
        // state. A full thread gets the enter/exit animation, while a linked-comment view gets
        // none. Later deliveries keep whatever animator the presenter set last.
        if (restoredState == null && adapter.getCursorCount() == 0) {
            if (TextUtils.isEmpty(presenter.getCommentId())) {
                setEnterExitAnimator();
            } else {
                setNoAnimator();
            }
        }

        bindCursor(cursor);
    }

    /**
     * empty is measured before swapCursor, so it describes the previous data. Only the first fill
     * of an empty adapter triggers the linked-comment scroll.
     */
    private void bindCursor(Cursor cursor) {
        boolean empty = adapter.getDataCount() <= 0;

        // Swap the cursor
        adapter.swapCursor(cursor);

        // Update the toolbar
        updateToolbarCount();

        // Restores follow a fixed priority: system-restored state first, then the state saved in
        // onStop, then a position from saveCommentState. Only one of them runs per call.
        if (restoredState != null && restoredState.containsKey("CustomRecyclerView")) {
            AppLog.logInfoTagged("CommentsFragment", "Restoring the state of the CommentsRecyclerView");

            Parcelable p = restoredState.getParcelable("CustomRecyclerView");
            // Removing the key means later cursor swaps keep the current scroll instead of jumping
            // back to the restored one.
            restoredState.remove("CustomRecyclerView");
            mRecyclerView.onRestoreInstanceState(p);
        } else if (stopState.containsKey("CustomRecyclerView")) {
            AppLog.logInfoTagged("CommentsFragment", "Restoring stop instance");

            // Restore the state of the recyclerview
            Parcelable p = stopState.getParcelable("CustomRecyclerView");
            stopState.remove("CustomRecyclerView");

            mRecyclerView.onRestoreInstanceState(p);
        } else if (stopState.containsKey("CommentStateKey") && !isSwipe) {
            AppLog.logInfoTagged("CommentsFragment", "Restoring state instance");

            StateCache.SavedState scrollPosition = (StateCache.SavedState) stopState.getSerializable("CommentStateKey");
            // This path also switches to the default animator before scrolling, unlike the two
            // state restores above it.
            setDefaultAnimator();

            // Restore the scroll position
            stopState.remove("CommentStateKey");
            // The SavedState's width and height fields are handed to scrollToOffset as they stand.
            mRecyclerView.scrollToOffset(scrollPosition.width, scrollPosition.height);
        }

        // The scroll to a linked comment is attempted only on the first fill and only when a
        // comment id is set.
        if (empty && !TextUtils.isEmpty(presenter.getCommentId())) {
            scrollToLinkedComment(cursor);
        }

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            ArrayList<Integer> collapsible = presenter.getCommentTree().getThreadIndices();
            AppLog.logInfo("Comment count: " + adapter.getDataCount());
            AppLog.logInfo("Thread count: " + collapsible.size());

            // When the row count equals the number of thread indices, every visible row is a
            // thread root. collapseAll treats that as the collapsed state. For example, 5 threads
            // with 5 rows gives the align-right icon, while 5 threads with 12 rows gives
            // align-justify.
            if (adapter.getDataCount() == collapsible.size()) {
                mCollapseButton.setImageResource(R.drawable.ic_format_align_right_white_24dp);
            } else {
                mCollapseButton.setImageResource(R.drawable.ic_format_align_justify_white_24dp);
            }
        }
    }

    /**
     * Scans the cursor from row 0 and stops at the first row whose id equals the presenter's
     * comment id. Cursor row i is recycler position i + 1, the same offset scrollToItem uses, so a
     * match at row 3 scrolls to position 4. With no match nothing scrolls.
     */
    private void scrollToLinkedComment(Cursor cursor) {
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && restoredState == null) {
            if (!TextUtils.isEmpty(presenter.getCommentId())) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    Thing s = Thing.fromCursorAt(cursor, i);
                    if (s.getId().equals(presenter.getCommentId())) {
                        AppLog.logInfoTagged("CommentsFragment", "Scrolling to position: " + (i + 1));
                        mRecyclerView.scrollToPositionRespectingToolbar(i + 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the inherited paused flag. While paused, every animator setter below only logs and
     * leaves the current animator in place.
     */
    private boolean canAnimate() {
        return !paused;
    }

    /**
     * Besides choosing the animator, this ends the activity's transition. It calls
     * finishTransition 100 ms after the enter animation finishes, or 100 ms after being called
     * when enter/exit animations are off. The activity must be a CommentsTransitionActivity, and
     * the call is skipped if the fragment is paused by then. When paused at call time, neither the
     * animator nor the transition is touched here.
     */
    @Override
    public void setEnterExitAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                AppLog.logInfoTagged("CommentsFragment", "Set enter exit animation");
                if (Settings2.getInstance().enterExitAnimations) {
                    EnterExitAnimator o = new EnterExitAnimator(new OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            // The view may already be gone when the animation ends, so the delayed
                            // post is skipped in that case.
                            final View v = getView();
                            if (v != null) {
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!paused && getActivity() instanceof CommentsTransitionActivity) {
                                            ((CommentsTransitionActivity) getActivity()).finishTransition();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                    mRecyclerView.setItemAnimator(o);
                } else {
                    // A null animator makes item changes apply without animation.
                    mRecyclerView.setItemAnimator(null);

                    View v = getView();
                    if (v != null) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!paused && getActivity() instanceof CommentsTransitionActivity) {
                                    ((CommentsTransitionActivity) getActivity()).finishTransition();
                                }
                            }
                        }, 100);
                    }

                }
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring set enter exit animation");
            }
        }
    }

    /**
     * Same structure as the other setters: search forces the default animator, and pausing skips
     * the change. The collapseAnimation setting picks the collapse animator over none.
     */
    @Override
    public void setCollapseAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                if (Settings2.getInstance().collapseAnimation) {
                    AppLog.logInfoTagged("CommentsFragment", "Set collapse animation");
                    mRecyclerView.setItemAnimator(new CommentsCollapseAnimator());
                } else {
                    mRecyclerView.setItemAnimator(null);
                }
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring set collapse animation");
            }
        }
    }

    /**
     * The expand animator is governed by the same collapseAnimation setting as the collapse one.
     */
    @Override
    public void setExpandAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                if (Settings2.getInstance().collapseAnimation) {
                    AppLog.logInfoTagged("CommentsFragment", "Set expand animation");
                    mRecyclerView.setItemAnimator(new CommentsExpandAnimator());
                } else {
                    mRecyclerView.setItemAnimator(null);
                }
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring set expand animation");
            }
        }
    }

    /**
     * Used before more comments are loaded into the list, controlled by its own setting.
     */
    @Override
    public void setMoreCommentsAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                if (Settings2.getInstance().moreCommentsAnimation) {
                    AppLog.logInfoTagged("CommentsFragment", "Set more comments animation");
                    mRecyclerView.setItemAnimator(new CommentsMoreAnimator());
                } else {
                    mRecyclerView.setItemAnimator(null);
                }
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring set more comments animation");
            }
        }
    }

    /**
     * When the defaultAnimation setting is off, changes apply without animation.
     */
    @Override
    public void setDefaultAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                if (Settings2.getInstance().defaultAnimation) {
                    AppLog.logInfoTagged("CommentsFragment", "Set default animation");
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    mRecyclerView.setItemAnimator(null);
                }
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring set default animation");
            }
        }
    }

    /**
     * Even here, search mode installs DefaultItemAnimator rather than none.
     */
    @Override
    public void setNoAnimator() {
        if (isSearch) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            if (canAnimate()) {
                AppLog.logInfoTagged("CommentsFragment", "Setting no animation");
                mRecyclerView.setItemAnimator(null);
            } else {
                AppLog.logInfoTagged("CommentsFragment", "Ignoring setting no animation");
            }
        }
    }

    /**
     * The one setter without a search override, so search results can still get the actions
     * animator.
     */
    @Override
    public void setActionsAnimator() {
        if (canAnimate()) {
            if (Settings2.getInstance().actionsAnimation) {
                AppLog.logInfoTagged("CommentsFragment", "Setting actions animation");
                mRecyclerView.setItemAnimator(new ActionsAnimator());
            } else {
                mRecyclerView.setItemAnimator(null);
            }
        } else {
            AppLog.logInfoTagged("CommentsFragment", "Ignoring setting actions animation");
        }
    }

    @Override
    public void setToolbarTitle(final String title) {
        // Only single-page views outside swipe and search own the toolbar title.
        if (getToolbar() != null && singlePage && !isSwipe && !isSearch) {
            getToolbar().setTitle(title);

            // Make every toolbar TextView showing the title open the subreddit
            for (int i = 0; i < getToolbar().getChildCount(); i++) {
                View v = getToolbar().getChildAt(i);
                if (v instanceof TextView) {
                    TextView vt = (TextView) v;
                    // Any toolbar TextView whose text equals the title, ignoring case, becomes
                    // clickable. It opens "/r/" plus the title, so a title of "android" opens
                    // "/r/android".
                    if (vt.getText().toString().equalsIgnoreCase(title)) {
                        vt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LinkHelper.openUrl(getActivity(), "/r/" + title);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void setToolbarSubtitle(String subtitle) {
        // Follows the same conditions as setToolbarTitle.
        if (getToolbar() != null && singlePage && !isSwipe && !isSearch) {
            getToolbar().setSubtitle(subtitle);
        }
    }

    /**
     * Jumps straight to position 0 after stopping any toolbar animation. Returning true consumes
     * the long press, so the click handler does not also fire.
     */
    @OnLongClick(R.id.fragment_comments_toolbar_previous)
    public boolean previousLongPressed() {
        if (!isSwipe) {
            navigationHelper.cancelAnimations(getActivity(), getToolbar());
        }
        mRecyclerView.jumpToPosition(0);
        return true;
    }

    @OnClick(R.id.fragment_comments_toolbar_previous)
    public void showPrevious() {
        // A first visible position of 0 means the list is already at the top, so the count text
        // flashes instead of scrolling.
        if (mRecyclerView.getFirstVisiblePosition() < 1) {
            TextColorFlasher.flashTextColor(getActivity(), mBottomToolbarCount);
        } else {
            setDefaultAnimator();

            // This is a recycler position, where position 0 sits before the first comment; -1
            // means it could not be found.
            int topPosition = mRecyclerView.getTopCommentPosition();

            // Something went wrong!
            if (topPosition == -1) {
                return;
            }

            // Top positions 1 and 2 are treated as the start, so the list goes to position 0.
            if (topPosition <= 2) {
                // We've reached the top
                if (!isSwipe) {
                    navigationHelper.cancelAnimations(getActivity(), getToolbar());
                }
                mRecyclerView.scrollToPositionKeepingToolbar(0);
            } else {
                // topPosition - 1 turns the recycler position into a cursor index, and the + 1
                // below turns the result back. For example, a top comment at position 10 looks for
                // a thread before index 9; if that search returns 4, the list scrolls to position
                // 5.
                int position = presenter.getCommentTree().findPreviousItem(topPosition - 1);
                if (position != -1) {
                    // A one-shot listener removes itself on the first layout after the scroll. It
                    // then updates the count, so getTopCommentPosition reads the new top instead
                    // of the old one.
                    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //noinspection deprecation
                            mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            updateToolbarCount();
                        }
                    });
                    // Add 1 to the position to account for the top comment
                    mRecyclerView.scrollToPositionKeepingToolbar(position + 1);
                } else {
                    // No previous thread found, scroll to the top
                    mRecyclerView.scrollToPositionKeepingToolbar(0);
                }
            }
        }
    }

    @OnLongClick(R.id.fragment_comments_toolbar_next)
    public boolean nextLongPressed() {
        // Does nothing on an empty thread. Otherwise it hides the toolbar and scrolls to the
        // second-to-last adapter item; with 50 items that is position 48.
        if (adapter.getDataCount() > 0) {
            if (!isSwipe) {
                navigationHelper.hideToolbar(getActivity(), getToolbar());
            }
            mRecyclerView.scrollToPositionRespectingToolbar(adapter.getItemCount() - 2);
        }
        return true;
    }

    @Subscribe
    public void onVolumeDown(VolumeDownEvent h) {
        // getActivity() is null once detached, and instanceof is false for null, so the event is
        // ignored then.
        if (getActivity() instanceof BaseActivity) {
            // Only the fragment whose activity's current id equals the event value reacts. For
            // this event that value is the screenId field, and showNext runs.
            if (((BaseActivity) getActivity()).getCurrentId() == h.screenId) {
                showNext();
            }
        }
    }

    @Subscribe
    public void onVolumeUp(VolumeUpEvent h) {
        if (getActivity() instanceof BaseActivity) {
            // For this event the screenId field is compared, and the match runs showPrevious.
            if (((BaseActivity) getActivity()).getCurrentId() == h.screenId) {
                showPrevious();
            }
        }
    }

    /**
     * Unlike showPrevious there is no top-of-list shortcut, and the default animator is always set
     * first.
     */
    @OnClick(R.id.fragment_comments_toolbar_next)
    public void showNext() {
        setDefaultAnimator();

        final int topPosition = mRecyclerView.getTopCommentPosition();

        // Something went wrong!
        if (topPosition == -1) {
            return;
        }

        // Update the comment count after the recycler's layout is complete
        int position = presenter.getCommentTree().findNextItem(topPosition - 1);
        if (position != -1) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //noinspection deprecation
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    updateToolbarCount();
                }
            });

            mRecyclerView.scrollToPositionRespectingToolbar(position + 1);
        } else {
            TextColorFlasher.flashTextColor(getActivity(), mBottomToolbarCount);
        }
    }

    public void updateToolbarCount() {
        // Skipped once the activity is gone or finishing, since the toolbar may no longer be
        // shown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            int position = mRecyclerView.getTopCommentPosition();
            AppLog.logInfoTagged("CommentsFragment", "Update bottom toolbar: " + position);

            if (position == -1) {
                return;
            }

            // Positions 0 and 1 show the tree's overall count text. Later positions show "index /
            // count": a top comment at position 8 calls findInsertIndex(7), and if that returns 3
            // with a count of 20 the text reads "3 / 20".
            if (position <= 1) {
                mBottomToolbarCount.setText(presenter.getCommentTree().getCountText());
            } else {
                mBottomToolbarCount.setText(presenter.getCommentTree().findInsertIndex(position - 1) + " / " + (presenter.getCommentTree().getCount()));
            }
        }
    }

    @Override
    public void onDataChanged() {
        // Rebinds every row without a new cursor, for changes the presenter makes to data the
        // adapter already holds.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSingleThreadNotice() {
        // Not shown over an existing snackbar, so a visible message is never replaced by this
        // notice.
        if (!notificationHelper.isSnackbarShown()) {
            AppLog.logInfoTagged("CommentsFragment", "Showing the single thread notification");
            notificationHelper.showErrorWithRetry(R.string.single_comment, R.string.single_comment_button, new ErrorSnackbar.RetryAction() {
                @Override
                public void onRetry() {
                    // Navigate back to the root
                    mRecyclerView.scrollToPositionKeepingToolbar(0);

                    // Show the FAB and reset the helper
                    if (replyFabHelper != null) {
                        // The retry action resets the scroll, the FAB and the toolbar before
                        // asking the presenter for the whole thread. The reset keeps them
                        // consistent with a list that starts again from the top.
                        replyFabHelper.reset();
                    }

                    if (!isSwipe) {
                        navigationHelper.resetPosition(getToolbar());
                    }

                    presenter.viewAllComments(getArguments());
                }
            });
        }
    }

    @Override
    public void showNoCommentsNotice() {
        // The count is refreshed even when a snackbar already blocks the notice.
        updateToolbarCount();

        if (!notificationHelper.isSnackbarShown()) {
            AppLog.logInfoTagged("CommentsFragment", "Showing the no comments notification");
            notificationHelper.showErrorWithRetry(R.string.no_comments, R.string.common_refresh, new ErrorSnackbar.RetryAction() {
                @Override
                public void onRetry() {
                    refreshComments();
                }
            });
        }
    }

    @Override
    public void showOfflineNotice() {
        // Same pattern as the no-comments notice: the count is updated first, and the notice
        // appears only when no snackbar is shown.
        updateToolbarCount();

        if (!notificationHelper.isSnackbarShown()) {
            AppLog.logInfoTagged("CommentsFragment", "Showing the offline notification");
            notificationHelper.showErrorWithRetry(R.string.common_offline, R.string.common_refresh, new ErrorSnackbar.RetryAction() {
                @Override
                public void onRetry() {
                    refreshComments();
                }
            });
        }
    }

    public void collapseRecycler() {
        mRecyclerView.fadeOutComments();
    }

    public void expandRecycler() {
        mRecyclerView.scrollToTop();
    }

    @OnClick(R.id.fragment_comments_collapse)
    public void optionsClicked(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);

        // c++ in each argument list is evaluated before the label, so sizeForMode(c - 1) receives
        // the same number used as the item order. "OP" is order 0 and mode 0, and "New comments"
        // is order 8 and mode 8.
        int c = 0;
        popup.getMenu().add(0, 0, c++, "OP (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Me (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Friends  (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Gilded (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Links (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Images (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Videos (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "Threads (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");
        popup.getMenu().add(0, 0, c++, "New comments (" + presenter.getCommentTree().sizeForMode(c - 1) + ")");

        // The two search entries get orders 9 and 10 and no count. The last one uses c without
        // incrementing.
        popup.getMenu().add(0, 0, c++, "Search author");
        popup.getMenu().add(0, 0, c, "Search keywords");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The item order doubles as the mode id, and setMode runs for every choice, the
                // two search entries included.
                final int position = menuItem.getOrder();
                presenter.getCommentTree().setMode(menuItem.getOrder());

                // Orders 0 to 8 are filters that apply at once, so only the count needs
                // refreshing; 9 and 10 first ask for a search term.
                if (position < 9) {
                    updateToolbarCount();
                } else {
                    String title = null;
                    if (position == 9) {
                        title = "Search author";
                    } else if (position == 10) {
                        title = "Search keyword";
                    }

                    View dialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_search, null);
                    final AutoCompleteTextView searchInput = (AutoCompleteTextView) dialog.findViewById(R.id.search_input);

                    AlertDialog dialogSearch = new AlertDialog.Builder(getActivity())
                            .setTitle(title)
                            .setPositiveButton("Search", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (position == 9) {
                                        // The term is stored first, then the indices are rebuilt
                                        // from the current cursor and post, so the toolbar count
                                        // reflects the new filter.
                                        presenter.getCommentTree().setAuthorName(searchInput.getText().toString());
                                    } else if (position == 10) {
                                        presenter.getCommentTree().setKeyword(searchInput.getText().toString());
                                    }

                                    presenter.getCommentTree().buildIndices(presenter.getCursor(), presenter.getPost());
                                    updateToolbarCount();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .setCancelable(true).setView(dialog)
                            .create();

                    // The keyboard opens with the dialog, and the window resizes around it.
                    dialogSearch.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    dialogSearch.show();
                }

                return true;
            }
        });
        popup.show();
    }

    /**
     * Uses the same test as bindCursor. If every row is a thread root, all comments are shown
     * again; otherwise all are hidden. The icon changes before the provider update so it already
     * matches the new state.
     */
    @OnClick(R.id.fragment_comments_collapse)
    public void collapseAll() {
        Cursor cursor = presenter.getCursor();
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            final ArrayList<Integer> collapsible = presenter.getCommentTree().getThreadIndices();
            if (adapter.getDataCount() == collapsible.size()) {
                mCollapseButton.setImageResource(R.drawable.ic_format_align_justify_white_24dp);
                // The thread key is passed as the selection argument of the provider update.
                getActivity().getContentResolver().update(RedditProvider.showAllCommentsUri, null, presenter.getThreadKey(), null);
            } else {
                mCollapseButton.setImageResource(R.drawable.ic_format_align_right_white_24dp);
                getActivity().getContentResolver().update(RedditProvider.hideAllCommentsUri, null, presenter.getThreadKey(), null);
            }
        }

        // Avoid animations
        setNoAnimator();

        // Observers of that URI are told to reload. setNoAnimator just before makes the reload
        // apply without item animation, unless the screen is a search or the fragment is paused.
        getActivity().getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
    }

    public void viewImages() {
        // No presenter, no cursor, a closed cursor or an empty one ends the method without showing
        // a toast.
        if (presenter == null || presenter.getCursor() == null || presenter.getCursor().isClosed() || presenter.getCursor().getCount() < 1) {
            return;
        }

        Cursor c = presenter.getCursor();

        ArrayList<String> imageList = new ArrayList<>();
        ArrayList<String> captionList = new ArrayList<>();

        // Scanning starts at cursor row 1, so row 0 is never checked for images.
        for (int i = 1; i < presenter.getCursor().getCount(); i++) {
            c.moveToPosition(i);
            String e = c.getString(c.getColumnIndex("body_processed"));
            // Each caption is the raw body followed by a markdown link to the comment, built from
            // the subreddit, link_id and _id columns.
            String caption = c.getString(c.getColumnIndex("body_raw")) + "\n\n[Comment link](http://reddit.com/r/" + c.getString(c.getColumnIndex("subreddit")) + "/comments/" + c.getString(c.getColumnIndex("link_id")) + "/_/" + c.getString(c.getColumnIndex("_id")) + ")";

            if (!TextUtils.isEmpty(e)) {
                // The processed HTML body is turned into spanned text, so its link spans can be
                // read.
                SpannableStringBuilder builder = (SpannableStringBuilder) ContentUtils.htmlToText(e);
                URLSpan[] links = builder.getSpans(0, builder.length(), URLSpan.class);
                if (!ArrayUtils.isEmpty(links)) {
                    for (URLSpan link : links) {
                        // Only direct media links are kept, each paired with its comment's
                        // caption. A comment with two images adds two entries with the same
                        // caption, which keeps both lists the same length and aligned.
                        if (LinkClassifier.isDirectMediaLink(link.getURL())) {
                            imageList.add(LinkUrlFixer.fixUrl(link.getURL()));
                            captionList.add(caption);
                        }
                    }
                }
            }
        }

        if (imageList.size() > 0) {
            startActivity(AbstractImageActivity.createAlbumIntentFromUrls(getActivity(), imageList.toArray(new String[imageList.size()]), captionList.toArray(new String[captionList.size()])));
        } else {
            ToastUtils.showToast(getActivity(), "There are no images to view");
        }
    }

    public String getSubredditName() {
        // Returns null when there is no presenter or the post has not been loaded.
        if (presenter != null && presenter.getPost() != null) {
            return presenter.getPost().getSubreddit();
        } else {
            return null;
        }
    }

    /**
     * Despite the name, this returns the post Thing itself, or null under the same conditions as
     * getSubredditName.
     */
    public Thing getSubreddit() {
        if (presenter != null && presenter.getPost() != null) {
            return presenter.getPost();
        } else {
            return null;
        }
    }

    public boolean isNotificationShowing() {
        // Needs notificationHelper, so this must only be called after setupViews.
        return notificationHelper.isSnackbarShown();
    }

    @Override
    public void saveCommentState(StateCache.SavedState savedState) {
        // Swipe pages ignore saved positions. Otherwise any earlier value is replaced, and
        // bindCursor restores it on the next cursor when no recycler state takes priority.
        if (!isSwipe) {
            // Save the scroll position of the recycler view
            stopState.remove("CommentStateKey");
            stopState.putSerializable("CommentStateKey", savedState);
        }
    }

    @Override
    public void scrollToItem(int position) {
        // Cursor index to recycler position: item 0 is shown at position 1.
        mRecyclerView.scrollToPositionKeepingToolbar(position + 1);
    }

    public boolean hasMultipleItems() {
        // True only when the cursor holds at least two rows.
        return adapter.getCursorCount() > 1;
    }

    public void applyFilter(String filter) {
        // Hands the filter text to the presenter's search.
        presenter.search(filter);
    }

    /**
     * Runs 300 ms after the call and requires getView() to be non-null when called. It searches
     * the cursor for an _id matching the given id, ignoring case. The first match is scrolled to
     * and selected; with no match nothing happens.
     */
    public void scrollToComment(final String comment) {
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Cursor c = presenter.getCursor();
                if (c != null && !c.isClosed() && c.getCount() > 0) {
                    for (int i = 0; i < c.getCount(); i++) {
                        c.moveToPosition(i);

                        String commentId = c.getString(c.getColumnIndex("_id"));
                        if (StringUtils.equalsIgnoreCase(comment, commentId)) {
                            if (replyFabHelper != null) {
                                // The FAB and the toolbar are locked during the scroll so they do
                                // not react to it. The one-shot layout listener below unlocks both
                                // on the next layout.
                                replyFabHelper.setLocked(true);
                            }

                            navigationHelper.setScrollLocked(true);

                            // Scroll to the item
                            scrollToItem(i);

                            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    if (replyFabHelper != null) {
                                        replyFabHelper.setLocked(false);
                                    }
                                    navigationHelper.setScrollLocked(false);
                                }
                            });

                            // The cursor was moved to row i above, and the row's Thing is marked
                            // selected in the presenter.
                            presenter.setSelected(Thing.fromCursorAt(c, i), false);
                            break;
                        }
                    }
                }
            } // 300ms delay
        }, 300);
    }
}
