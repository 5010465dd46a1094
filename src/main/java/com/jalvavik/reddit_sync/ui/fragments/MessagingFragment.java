/*
 * Shows a paged list of messages in a recycler view and hands loading, paging, retries, mode
 * changes and composing to a MessagingPresenter, which reports back through the listener methods
 * this fragment implements. The presenter is created in onCreate only when FlagUtils.isAllowed()
 * is true, so the lifecycle hooks that call it check for null first, while callbacks such as
 * onRetry, setLoading and onComposeMessage call it directly. Views are bound in onCreateView and
 * wired in setupViews from onViewCreated, and only after that is the first load requested, so the
 * adapter exists before onDataChanged can run. Scroll events from the recycler drive the toolbar,
 * the fab and loading of further pages.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.MessageAdapter;
import app.callback.CommentListener;
import app.common.AppLog;
import app.messages.FlagUtils;
import app.messages.MessagingPresenter;
import app.messages.MessagingPresenterImpl;
import app.ui.ErrorSnackbar;
import app.util.FabAnimator;
import app.util.ToolbarAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.EnterExitAnimator;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.recycler.MessagingRecyclerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSmoothProgressBar;

public class MessagingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessagingRecyclerView.MessagingScrollListener, CommentListener, ErrorSnackbar.RetryAction {
    // UI
    @BindView(R.id.fragment_messages_str)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fragment_messages_recycler)
    MessagingRecyclerView mRecyclerView;
    @BindView(R.id.fragment_messages_fab)
    CustomFloatingActionButton mNewFab;
    @BindView(R.id.fragment_messages_spb)
    CustomSmoothProgressBar mBottomProgressBar;

    // Data
    protected MessagingPresenter dataLoader;
    /**
     * Created in setupViews over the presenter; onDataChanged only asks it to redraw.
     */
    protected MessageAdapter adapter;
    /**
     * Moves the toolbar as the first visible position changes in onFirstVisibleChanged.
     */
    protected ToolbarAnimator undoHelper;
    protected FabAnimator fabHelper;
    /**
     * Drives both the top refresh spinner and the error snackbar; isRefreshing reports its
     * snackbar state.
     */
    protected ErrorSnackbar refreshHelper;

    /**
     * Arguments come from MessagingPresenterImpl.createArguments, and setLoader feeds them back
     * into the presenter through restoreState, so the mode chosen here reaches it.
     */
    public static MessagingFragment newInstance(int mode) {
        MessagingFragment fragment = new MessagingFragment();
        fragment.setArguments(MessagingPresenterImpl.createArguments(mode));
        return fragment;
    }

    /**
     * Same arguments as newInstance plus a "ModInstance" flag. setupViews only checks that the key
     * exists, so the boolean's value is never read.
     */
    public static MessagingFragment newModInstance(int mode) {
        MessagingFragment fragment = new MessagingFragment();
        Bundle bundle = MessagingPresenterImpl.createArguments(mode);
        bundle.putBoolean("ModInstance", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The presenter writes into the same bundle that onCreate later hands back to the
     * MessagingPresenterImpl constructor on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save data loader state
        if (dataLoader != null) {
            dataLoader.saveState(outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is false no presenter exists and dataLoader stays null, so the null-checked
        // lifecycle hooks below skip it.
        if (FlagUtils.isAllowed()) {
            setLoader(new MessagingPresenterImpl(getActivity(), savedInstanceState, this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from container are not applied to the root
        // view.
        View v = inflater.inflate(getLayoutId(), null);

        // Inject the views
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up the views
        setupViews();

        // Load the messages
        if (dataLoader != null) {
            // A fresh start asks for the first page; after recreation the presenter was built from
            // the saved bundle, so the list is only redrawn instead of loaded again.
            if (savedInstanceState == null) {
                AppLog.logInfoTagged("MessagingFragment", "Requesting new data be loaded");
                dataLoader.loadMore(true);
            } else {
                AppLog.logInfoTagged("MessagingFragment", "Restoring posts");
                onDataChanged();
            }
        }
    }

    @Override
    public void setupViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // getView() is non-null here because setupViews runs from onViewCreated, after
        // onCreateView has returned the view.
        refreshHelper = new ErrorSnackbar(getActivity(), getView(), mSwipeRefreshLayout, this);
        fabHelper = new FabAnimator(getActivity(), mNewFab);
        undoHelper = new ToolbarAnimator();

        mRecyclerView.setListener(this);

        // dataLoader is passed as is, including null when FlagUtils.isAllowed() was false.
        adapter = new MessageAdapter(getActivity(), dataLoader);
        mRecyclerView.setAdapter(adapter);

        mNewFab.applyPrimaryTint();
        mNewFab.setImageResource(R.drawable.ic_mode_edit_white_24dp);

        if (getArguments().containsKey("ModInstance")) {
            mNewFab.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the presenter and at once restores its state from the fragment arguments, so
     * arguments must already be set when this is called.
     */
    public void setLoader(MessagingPresenter commentLoader) {
        this.dataLoader = commentLoader;
        dataLoader.restoreState(getArguments());
    }

    /**
     * Picks one indicator by message count: showing with 0 messages turns the top spinner on and
     * sets the bottom bar GONE; showing with 25 messages turns the spinner off and the bar
     * VISIBLE; showing false hides both.
     */
    @Override
    public void setLoading(boolean showing) {
        // Show the refreshing icon
        refreshHelper.setRefreshing(showing && dataLoader.getMessageCount() == 0);

        // Show the bottom refreshing icon
        mBottomProgressBar.setVisibility(showing && dataLoader.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRetry() {
        dataLoader.retry();
    }

    @Override
    public void onError(VolleyError error) {
        refreshHelper.showError(error);
    }

    @Override
    public void showStatusMessage(int p) {
        refreshHelper.showErrorMessage(p);
    }

    /**
     * Forwards the request value together with the fragment's arguments to the presenter's
     * setMode.
     */
    public void loadPage(int request) {
        dataLoader.setMode(getArguments(), request);
    }

    /**
     * Pull-to-refresh and the snackbar's retry action both end in dataLoader.retry, so they behave
     * the same.
     */
    public void refreshMessages() {
        dataLoader.retry();
    }

    @Override
    public void onRefresh() {
        refreshMessages();
    }

    /**
     * Redraws every row; no finer-grained change events are sent.
     */
    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFirstVisibleChanged(int p) {
        undoHelper.onScrollWithRefresh(getActivity(), getToolbar(), mSwipeRefreshLayout, p);

        // Show/hide the fab as necessary
        fabHelper.onScrolled(p);
    }

    /**
     * Passes false, unlike the first load in onViewCreated, which passes true.
     */
    @Override
    public void onReachedBottom() {
        // Load more
        dataLoader.loadMore(false);
    }

    @Override
    public void setEnterExitAnimator() {
        AppLog.logInfoTagged("MessagingFragment", "Setting enter exit animation");
        mRecyclerView.setItemAnimator(new EnterExitAnimator());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Let the data loader know that the activity is on screen
        if (dataLoader != null) {
            dataLoader.onStart();
        }
    }

    /**
     * Stopping is reported to the presenter through its onPause.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Let the data loader know that the activity is offscreen
        if (dataLoader != null) {
            dataLoader.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Let the data loader know that the view is no longer needed
        if (dataLoader != null) {
            dataLoader.onDestroy();
        }
    }

    /**
     * The binding class wires this to the fab with a debounced listener, so rapid repeat taps do
     * not compose twice.
     */
    @OnClick(R.id.fragment_messages_fab)
    public void onComposeMessage() {
        dataLoader.compose();
    }

    public void scrollToTop() {
        // Jumps straight to the first row without animating.
        mRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    /**
     * Reports the snackbar state, not whether the swipe layout's spinner is showing.
     */
    public boolean isRefreshing() {
        return refreshHelper.isSnackbarShown();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_messages;
    }
}
