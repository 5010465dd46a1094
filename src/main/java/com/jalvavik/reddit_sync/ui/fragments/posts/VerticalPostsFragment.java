package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.events.ActivityFinishEvent;
import app.events.ScrollToTopEvent;
import app.events.ScrollToBottomEvent;

import app.util.ActivityUtils;
import app.util.FabAnimator;
import app.util.NetworkUtils;
import app.util.ToolbarAnimator;

import app.Settings2;
import app.UiSettings;

import app.adapters.SubredditAdapter;

import app.ui.animation.ViewVisibilityAnimator;

import app.common.AppLog;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.helpers.reflection.TransitionReflectionHelper;
import com.jalvavik.reddit_sync.ui.activities.SubmitActivity;
import com.jalvavik.reddit_sync.ui.activities.WatchingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.DefaultItemAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.OnFinishedListener;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.recycler.PostsRecyclerView;

/**
 * Vertical list of posts with a main fab that either toggles three submit fabs, starts a new post,
 * or messages a user, depending on settings and the current subreddit.
 */
public class VerticalPostsFragment extends BasePostsFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "VerticalPostsFragment";

    // Keeps track of the toolbar for
    // auto-hide and show functionality
    private ToolbarAnimator scrollTracker;

    // Fab controller
    private FabAnimator fabController;

    // The recycler view
    @BindView(R.id.fragment_posts_vertical_recycler)
    PostsRecyclerView mRecyclerView;
    @BindView(R.id.fragment_posts_vertical_fab)
    CustomFloatingActionButton mFab;
    @BindView(R.id.fragment_posts_vertical_submit_text)
    CustomFloatingActionButton mSubmitTextFab;
    @BindView(R.id.fragment_posts_vertical_submit_link)
    CustomFloatingActionButton mSubmitLinkFab;
    @BindView(R.id.fragment_posts_vertical_submit_photo)
    CustomFloatingActionButton mSubmitPhotoFab;

    private SubredditAdapter postsAdapter;

    /**
     * Holds the recycler state saved in onStop so it can be restored on the next cursor change;
     * used only when no destroy-time state exists.
     */
    Bundle stoppedState = new Bundle();

    @Override
    public int getLayoutId() {
        // The scrollbars setting is read once per layout inflation, so changing it has no effect
        // until the view is recreated.
        return Settings2.getInstance().scrollbars ? R.layout.fragment_posts_vertical_scrollbars : R.layout.fragment_posts_vertical;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key "CustomRecyclerView" must match the key looked up in onCursorChanged, or scroll
        // position is lost across recreation.
        outState.putParcelable("CustomRecyclerView", mRecyclerView.onSaveInstanceState());
        super.onSaveInstanceState(outState);
    }

    /**
     * The order matters: the first visible position is read before the layout manager is replaced,
     * then views and the recycled pool are cleared so holders built for the old mode are not
     * reused.
     */
    @Override
    public void onPageChanged(int viewType) {
        AppLog.logInfo("Settings UI mode: " + viewType);

        // Save the change
        presenter.setUiMode(getArguments(), viewType);

        // Update padding
        updatePadding();

        // Reset the item animator
        setDefaultAnimator();

        // Record the first visible position
        int position = mRecyclerView.getFirstVisiblePosition();

        // Remove the children
        mRecyclerView.removeAllViewsInLayout();
        // Both removals are done so no child laid out for the previous mode survives into the new
        // layout manager.
        mRecyclerView.removeAllViews();

        mRecyclerView.setupLayoutManager(viewType);

        // Release the item views
        mRecyclerView.getRecycledViewPool().clear();

        // Set up the item decoration
        mRecyclerView.setupItemDecoration(viewType);

        // Setup the ads reference
        mRecyclerView.setupAds(viewType);

        // Notify a change
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Scroll to position
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Modes 4 and 9 get no padding, mode 7 and modes 0 to 2 get half padding on the left, right
     * and bottom; any other mode keeps whatever padding it already had.
     */
    private void updatePadding() {
        if (presenter.getUiMode() == 4 || presenter.getUiMode() == 9) {
            mRecyclerView.setPadding(0, 0, 0, 0);
        } else if (presenter.getUiMode() == 7) {
            int padding = getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_half_padding);
            mRecyclerView.setPadding(padding, 0, padding, padding);
        } else if (presenter.getUiMode() == 0 || presenter.getUiMode() == 1 || presenter.getUiMode()
                == 2) {
            if (Settings2.getInstance().fullWidthLists) {
                boolean horizontal = getResources().getBoolean(R.bool.landscape);
                // With full width lists the padding is only changed when the resolved mode is 1;
                // otherwise the existing padding is left as is.
                int viewMode = UiSettings.resolveMode(getActivity(), presenter.getUiMode(), horizontal);

                // Make the list padding 0 (scrollbars)
                if (viewMode == 1) {
                    mRecyclerView.setPadding(0, 0, 0, 0);
                }
            } else {
                int padding = getResources().getDimensionPixelSize(R.dimen.posts_fragment_list_half_padding);
                mRecyclerView.setPadding(padding, 0, padding, padding);
            }
        }
    }

    /**
     * Runs setup once the base fragment is ready; the scroll tracker and fab controller must exist
     * before the scroll listener below fires.
     */
    @Override
    public void setupViews() {
        // A helper for tracking recycle view scrolling and hiding a toolbar
        scrollTracker = new ToolbarAnimator();

        // Controller for hiding / showing the fab
        fabController = new FabAnimator(getActivity(), mFab);

        // Set icon - default to the edit text icon
        mFab.setImageResource(R.drawable.ic_mode_edit_white_24dp);
        // Subreddits starting with "user###" keep the edit icon even with the alternate action,
        // matching the user message click handler in setFabVisible.
        if (Settings2.getInstance().alternateFabAction && !presenter.getSubreddit().startsWith("user###")) {
            mFab.setImageResource(R.drawable.ic_remove_red_eye_white_24dp);
        }

        // Fab images
        mSubmitTextFab.setImageResource(R.drawable.ic_text_format_white_24dp);
        mSubmitLinkFab.setImageResource(R.drawable.ic_link_white_24dp);
        mSubmitPhotoFab.setImageResource(R.drawable.ic_image_white_24dp);

        // Start the progress icon at the bottom
        mBottomProgressBar.progressiveStart();

        // Swipe actions are not attached on user pages.
        if (!presenter.getSubreddit().startsWith("user###")) {
            // Pass the swipe helper to the recycler
            mRecyclerView.attachSwipeHelper(presenter);
        }

        // Refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Update the recyclerview padding depending on layout type
        updatePadding();

        // Create the adapter
        postsAdapter = new SubredditAdapter(getActivity(), presenter);

        // Give the adapter to the recyclerview
        mRecyclerView.setPostsAdapter(postsAdapter, presenter.getUiMode());

        // Listener for scrolling events on the recyclerview
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Tracks the previous state so holders are refreshed only when a fling has just ended
            // settling, not on every state change.
            int lastState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Set the new scroll state
                postsAdapter.setSortIndex(newState);

                // Refresh visible holders only when scroll settled
                if (lastState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mRecyclerView.refreshVisibleHolders();
                }

                // Save the last state
                lastState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Update the fab state
                fabController.onScrolled(mRecyclerView.getFirstVisiblePosition());

                // Update the toolbar
                scrollTracker.onScroll(getActivity(), getToolbar(), mRecyclerView.getFirstVisiblePosition());

                // Every scroll event re-checks whether more posts could be requested.
                checkScroll();
            }
        });
    }

    /**
     * Asks the presenter for the next page only when all conditions hold: the list is full span,
     * nothing is loading or refreshing, no item animation runs, the context is not a watching
     * screen and the network is connected. A null item animator counts as not animating.
     */
    public void checkScroll() {
        if (mRecyclerView.isFullSpan() // Check the view is full
                && !presenter.isLoading() // Check we're not already loading
                && getCursor() != null // Check our cursor isn't null
                && (mRecyclerView.getItemAnimator() == null || mRecyclerView.getItemAnimator() != null && !mRecyclerView.getItemAnimator().isRunning())
                // Check we're not doing an item animation
                && mSwipeRefreshLayout != null
                && !mSwipeRefreshLayout.isRefreshing()  // Check we're not already refreshing
                && !(getContext() instanceof WatchingActivity) // Don't do this if we're watching
                && NetworkUtils.isNetworkConnected(getActivity())) // Check we have a connection
        {
            AppLog.logInfoTagged(TAG, "Posts requested: " + presenter.requestMorePosts());
        }
    }

    public void showFabs() {
        ViewVisibilityAnimator.show(mSubmitTextFab);
        ViewVisibilityAnimator.show(mSubmitLinkFab);
        ViewVisibilityAnimator.show(mSubmitPhotoFab);
        // The selected state of the main fab records whether the submit fabs are shown and drives
        // the toggle click handler.
        mFab.setSelected(true);
    }

    public void hideFabs() {
        ViewVisibilityAnimator.hide(mSubmitTextFab);
        ViewVisibilityAnimator.hide(mSubmitLinkFab);
        ViewVisibilityAnimator.hide(mSubmitPhotoFab);
        mFab.setSelected(false);
    }

    /**
     * The flag decides whether the fabs are shown; they are skipped when fabs are disabled, when
     * searching a subreddit or when watching.
     */
    @Override
    public void setFabVisible(boolean visible) {
        AppLog.logInfoTagged(TAG, "Show fabs: " + visible);

        // Not if we disabled fabs
        if (!Settings2.getInstance().fabsEnabled) return;

        // Not if we're searching a subreddit
        if (ActivityUtils.isSubredditSearch(getSubreddit())) return;

        // Nah us either when watching
        if (getContext() instanceof WatchingActivity) return;

        if (visible) {
            // A color of 0 means no subreddit tint, so the primary tint is used instead.
            if (color != 0) {
                mFab.applyTint(color);
                mSubmitTextFab.applyTint(color);
                mSubmitLinkFab.applyTint(color);
                mSubmitPhotoFab.applyTint(color);
            } else {
                mFab.applyPrimaryTint();
                mSubmitTextFab.applyPrimaryTint();
                mSubmitLinkFab.applyPrimaryTint();
                mSubmitPhotoFab.applyPrimaryTint();
            }

            if (presenter.getSubreddit().startsWith("user###")) {
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the third "###" separated part of the subreddit name as the message
                        // recipient; a name with fewer parts throws here.
                        EditFragment.newUserMessageInstance(getSubreddit().split("###")[2]).show(getActivity().getSupportFragmentManager(), "EditFragment");
                    }
                });
            } else if (Settings2.getInstance().alternateFabAction) {
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.hideVisited();
                    }
                });
            } else {
                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mFab.isSelected()) {
                            showFabs();
                        } else {
                            hideFabs();
                        }
                    }
                });
            }

            // The fab controller is reset before showing so scroll-based hiding starts from a
            // visible state.
            fabController.reset();
            ViewVisibilityAnimator.show(mFab);
        } else {
            ViewVisibilityAnimator.hide(mFab);
            hideFabs();
        }
    }

    @Override
    protected void onCursorChanged(Cursor cursor) {
        super.onCursorChanged(cursor);

        // Submit
        postsAdapter.swapCursor(cursor);

        // Restore any layout manager state
        if (savedState != null && savedState.containsKey("CustomRecyclerView")) {
            AppLog.logInfoTagged(TAG, "Restoring destroy instance");
            Parcelable parcelable = savedState.getParcelable("CustomRecyclerView");
            savedState.remove("CustomRecyclerView");
            mRecyclerView.onRestoreInstanceState(parcelable);
        } else if (stoppedState != null && stoppedState.containsKey("CustomRecyclerView")) {
            AppLog.logInfoTagged(TAG, "Restoring stop instance");
            Parcelable parcelable = stoppedState.getParcelable("CustomRecyclerView");
            stoppedState.remove("CustomRecyclerView");
            mRecyclerView.onRestoreInstanceState(parcelable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRecyclerView != null) {
            mRecyclerView.reset();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRecyclerView != null) {
            // Scrolling is cancelled before saving so the saved position is not taken mid-fling.
            mRecyclerView.cancelScroll();
            stoppedState.putParcelable("CustomRecyclerView", mRecyclerView.onSaveInstanceState());
        }
    }

    @Override
    public void onStateChanged(boolean loading, boolean refreshing) {
        super.onStateChanged(loading, refreshing);

        // The refresh spinner only shows when the list is empty; with items present, loading is
        // shown elsewhere.
        mSwipeRefreshLayout.setRefreshing(refreshing && !hasItems());
    }

    @Override
    public void onRefresh() {
        // Actually reload the posts
        super.reloadPosts();
    }

    @Override
    public void setDefaultAnimator() {
        AppLog.logInfoTagged(TAG, "Setting the default item animator");
        // Each animator calls checkScroll when it finishes, since checkScroll skips while an
        // animation runs.
        if (Settings2.getInstance().defaultItemAnimations) {
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    AppLog.logInfoTagged(TAG, "Requesting checkScroll");
                    checkScroll();
                }
            });
            mRecyclerView.setItemAnimator(itemAnimator);
        } else {
            setNoAnimator();
        }
    }

    @Override
    public void setEnterExitAnimator() {
        if (Settings2.getInstance().enterExitAnimations) {
            AppLog.logInfoTagged(TAG, "Setting the enter / exit item animator");
            EnterExitAnimator itemAnimator = new EnterExitAnimator(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    AppLog.logInfoTagged(TAG, "Requesting checkScroll");
                    checkScroll();
                }
            });
            mRecyclerView.setItemAnimator(itemAnimator);
        } else {
            setNoAnimator();
        }
    }

    @Override
    public void setNoAnimator() {
        AppLog.logInfoTagged(TAG, "Setting no animation");
        // Clearing the animator removes that block, so the scroll check runs straight away.
        mRecyclerView.setItemAnimator(null);
        checkScroll();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void commentsLoaded(ActivityFinishEvent event) {
        AppLog.logInfoTagged(TAG, "Stopping transitions");
        TransitionReflectionHelper.stopTransitions(getActivity());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void scrollToTop(ScrollToTopEvent event) {
        mRecyclerView.scrollToTop();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void scrollToBottom(ScrollToBottomEvent event) {
        mRecyclerView.scrollToBottom();
    }

    @Override
    public void onPause() {
        // The submit fabs are collapsed on pause so they are not left open when the user returns.
        if (Settings2.getInstance().fabsEnabled) {
            hideFabs();
        }

        // Stop any dragging
        if (mRecyclerView != null) {
            mRecyclerView.stopScrollSafely();
        }

        super.onPause();
    }

    @OnClick(R.id.fragment_posts_vertical_submit_text)
    public void onSubmitTextFabClicked() {
        // The second argument selects the submission type: 0 text, 1 link, 2 photo.
        startActivity(SubmitActivity.createIntent(getActivity(), 0, getSubreddit()));
    }

    @OnClick(R.id.fragment_posts_vertical_submit_link)
    public void onSubmitLinkFabClicked() {
        startActivity(SubmitActivity.createIntent(getActivity(), 1, getSubreddit()));
    }

    @OnClick(R.id.fragment_posts_vertical_submit_photo)
    public void onSubmitImageFabClicked() {
        startActivity(SubmitActivity.createIntent(getActivity(), 2, getSubreddit()));
    }

    public void scrollRecyclerToTop() {
        mRecyclerView.scrollToTop();
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the base class destroys, while the recycler reference is
        // still set.
        mRecyclerView.releaseAdapter();
        super.onDestroy();
    }
}
