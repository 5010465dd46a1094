/*
 * Abstract posts screen that owns a PostsPresenter and turns the presenter's callbacks into UI.
 * When FlagUtils allows it, the presenter is created in onCreate and given the subreddit, access
 * and sort arguments that newInstance stored; onViewCreated then either fetches live posts or
 * reloads the local cursor. Loaded cursors arrive in onCursorLoaded, are kept in the cursor field
 * and are passed to the onCursorChanged hook that subclasses extend. Loading state and errors go
 * to an ErrorSnackbar built in onCreateView, and the toolbar color, title and subtitle follow the
 * current listing. Subclasses supply setupViews, the animator methods and their own layout, and
 * the bottom progress bar is handled differently depending on which concrete subclass is running.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ActivityUtils;
import app.util.NetworkUtils;

import app.subreddits.SubredditColors;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.AccountSession;
import app.ThemeColors;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseDrawerActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSmoothProgressBar;

import app.messages.FlagUtils;
import app.messages.PostsPresenter;

import app.callback.ListingListener;

import app.ui.ErrorSnackbar;
import app.ui.ToastUtils;

import app.common.AppLog;
import app.common.StringUtils2;

import model2.Thing;

/**
 * It implements ListingListener to receive the presenter's callbacks, and
 * ErrorSnackbar.RetryAction so the snackbar built with this fragment can call onRetry.
 */
public abstract class BasePostsFragment extends BaseFragment implements ListingListener, ErrorSnackbar.RetryAction {
    // UI bindings
    @Nullable
    @BindView(R.id.fragment_posts_base_smooth_progress)
    CustomSmoothProgressBar mBottomProgressBar;
    /**
     * The ErrorSnackbar uses this as its refresh view; because the binding is optional, it stays
     * null when the layout has no such view.
     */
    @Nullable
    @BindView(R.id.fragment_posts_base_swipe_refresh)
    CustomSwipeRefreshLayout mSwipeRefreshLayout;
    // Background data
    protected Cursor cursor;
    /**
     * Set in onCreate only when FlagUtils.isAllowed() is true; the lifecycle hooks skip their
     * presenter calls when it is null.
     */
    protected PostsPresenter presenter;
    /**
     * Created at the end of onCreateView, after setupViews. Every status and error callback shares
     * it, and it also answers isRefreshing.
     */
    protected ErrorSnackbar stateView;
    /**
     * Saved instance state to restore data from
     */
    protected Bundle savedState;
    /**
     * We make sure we reapply the color on rotation
     */
    protected int color;

    /**
     * The subclass is picked from viewMode: 0, 1, 2, 4, 7 and 9 give VerticalPostsFragment, 5
     * gives HorizontalPostsFragment, and any other value throws. The four values are stored under
     * "subreddit", "access", "sort" and "ui_mode" so that setPresenter can hand them to the
     * presenter in onCreate.
     */
    public static BasePostsFragment newInstance(@NonNull String subreddit, @NonNull String access, @NonNull String sort, int viewMode) {
        BasePostsFragment rvf;

        if (viewMode == 9 ||
                viewMode == 4 ||
                viewMode == 7 ||
                viewMode == 1 ||
                viewMode == 0 ||
                viewMode == 2) {
            rvf = new VerticalPostsFragment();
        } else if (viewMode == 5) {
            rvf = new HorizontalPostsFragment();
        } else {
            throw new RuntimeException("Unsupported view mode: " + viewMode);
        }

        Bundle bundle = new Bundle();
        bundle.putString("subreddit", subreddit);
        bundle.putString("access", access);
        bundle.putString("sort", sort);
        bundle.putInt("ui_mode", viewMode);
        rvf.setArguments(bundle);

        return rvf;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The presenter writes its state into the same bundle first. "color" is written only when
        // applyColor kept a non-zero color, so onCreateView can tell a restored color from a fresh
        // one.
        if (presenter != null) {
            presenter.saveState(state);
        }
        if (color != 0) {
            state.putInt("color", color);
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Kept for subclasses: the horizontal pager reads its saved page position from this bundle
        // once a cursor arrives.
        savedState = savedInstanceState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without FlagUtils permission the presenter stays null. onCreateView then falls back to
        // the plain surface color, and onViewCreated skips loading.
        if (FlagUtils.isAllowed()) {
            setPresenter(new PostsPresenter(getActivity(), savedInstanceState, this));
        }
    }

    /**
     * Create the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and then bound, so the optional fields are set
        // before applyColor touches the progress bar.
        View v = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, v);

        // Color priority is a color saved before rotation, then the subreddit's color when a
        // presenter exists, then the theme surface color tinted but not stored. Example: with no
        // saved state and no presenter, applyColor(true, false, surface) leaves the color field at
        // 0, so nothing is saved on rotation.
        if (savedInstanceState != null && savedInstanceState.containsKey("color")) {
            AppLog.logInfo("Color was primary");
            applyColor(false, true, savedInstanceState.getInt("color"));
        } else if (presenter != null) {
            applyColor(false, true, SubredditColors.getColor(getSubreddit()));
        } else {
            applyColor(true, false, ThemeColors.getSurfaceColor());
        }

        // setupViews runs before the ErrorSnackbar exists, so subclass setup must not touch
        // stateView.
        setupViews();

        // Setup the state view
        stateView = new ErrorSnackbar(getActivity(), v, mSwipeRefreshLayout, this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (presenter != null) {
            updateTitle();
            updateSubtitle();

            // A fresh start with a network connection fetches the live listing. Restored state or
            // no connection takes the presenter's refresh path instead, so rotation never calls
            // requestPosts here.
            if (savedInstanceState == null && NetworkUtils.isNetworkConnected(getActivity())) {
                AppLog.logInfo("Requesting live");
                presenter.requestPosts(true);
            } else {
                AppLog.logInfo("Loading cursor");
                presenter.refresh();
            }
        }
    }

    /**
     * This and the next two accessors delegate to the presenter and need it to be non-null.
     */
    public String getSubreddit() {
        return presenter.getSubreddit();
    }

    public String getAccess() {
        return presenter.getAccess();
    }

    public String getSort() {
        return presenter.getSort();
    }

    /**
     * The fragment arguments go to the new presenter right away, so call this only after
     * setArguments, as newInstance does.
     */
    public void setPresenter(PostsPresenter presenter) {
        this.presenter = presenter;
        this.presenter.loadArguments(getArguments());
    }

    public PostsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        // stateView is set in onCreateView. If the view was never created, there is nothing to dismiss.
        if (stateView != null) {
            stateView.dismissSnackbar();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Presenter calls mirror the fragment lifecycle: after super on start and resume, before
        // super on pause and stop.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    /**
     * Clear internal data on stop
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        // The vertical list's bottom bar is hidden while stopped; onResume decides again whether
        // to show it.
        if (this instanceof VerticalPostsFragment) {
            mBottomProgressBar.setVisibility(View.GONE);
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bar is visible only when the presenter is idle and reports more pages. Once
        // hasMore() is false after the last page, it stays hidden.
        if (this instanceof VerticalPostsFragment && presenter != null) {
            // The vertical list updates the bottom bar only when a presenter exists.
            mBottomProgressBar.setVisibility(!presenter.isLoading() && presenter.hasMore() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStateChanged(boolean isLoading, boolean isMainQuery) {
        // The full-screen refresh indicator shows only for the main query while no rows are
        // loaded; once the cursor has items, later loads leave it off.
        stateView.setRefreshing(!hasItems() && isMainQuery);

        if (this instanceof VerticalPostsFragment) {
            // The vertical list shows its bottom bar only when idle on the main query, which needs
            // both isLoading and the presenter's own loading flag to be false.
            mBottomProgressBar.setVisibility(!isLoading && !presenter.isLoading() && isMainQuery ? View.VISIBLE : View.GONE);
        } else if (this instanceof HorizontalPostsFragment) {
            // The horizontal pager shows the bar whenever loading or for the main query.
            mBottomProgressBar.setVisibility(isLoading || isMainQuery ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNsfwError() {
        stateView.showErrorMessage(R.string.fragment_posts_sub_nsfw);
    }

    @Override
    public void showPrivateError() {
        // This retry button does not reload. When signed in it opens a message addressed to "/r/"
        // plus the display name; otherwise it shows a logged-out toast.
        stateView.showErrorWithRetry(
                R.string.fragment_posts_sub_private,
                R.string.common_message_mods,
                new ErrorSnackbar.RetryAction() {
                    @Override
                    public void onRetry() {
                        // Send a message to the mods of the private subreddit
                        String display = ActivityUtils.getDisplayName(getSubreddit());

                        if (AccountSession.getInstance().isLoggedIn()) {
                            EditFragment.newUserMessageInstance("/r/" + display).show(getChildFragmentManager(), "EditFragment");
                        } else {
                            ToastUtils.showToast(getContext(), R.string.common_generic_error_logged_out);
                        }
                    }
                }
        );
    }

    @Override
    public void showInvalidError() {
        stateView.showErrorMessage(R.string.fragment_posts_sub_invalid);
    }

    @Override
    public void onError(VolleyError error) {
        // Interpreting the error is left to ErrorSnackbar, which was given this fragment as its
        // retry action.
        stateView.showError(error);
    }

    @Override
    public void showStatusMessage(int resource) {
        // Status text goes through the same error-message display as the fixed errors above.
        stateView.showErrorMessage(resource);
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // The cursor is stored before the hook runs, so hasItems, getCursor and subclass code
        // inside onCursorChanged all see the new rows.
        this.cursor = cursor;
        onCursorChanged(cursor);
    }

    @CallSuper
    protected void onCursorChanged(Cursor cursor) {
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * A null cursor, as before the first load, counts as empty just like one with zero rows.
     */
    public boolean hasItems() {
        if (cursor == null) {
            return false;
        } else {
            return cursor.getCount() > 0;
        }
    }

    /**
     * Shows a snackbar offering to undo hiding a post
     *
     * @param thing References the {@link Thing} that was hidden
     */
    @Override
    public void showHiddenSnackbar(final Thing thing) {
        // The snackbar is anchored on the fragment's root view, with its message and action text
        // forced to white.
        Snackbar s = Snackbar.make(getView(), R.string.common_hidden, Snackbar.LENGTH_LONG);

        TextView mEmptyText = (TextView) s.getView().findViewById(R.id.snackbar_text);
        mEmptyText.setTextColor(Color.WHITE);

        // Change the color of the button text
        s.setActionTextColor(Color.WHITE);

        s.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo hands the same Thing back to the presenter to reverse the hide.
                presenter.unhidePost(thing);
            }
        });

        s.show();
    }

    /**
     * Despite the name, this only asks the presenter to hide visited posts; reloadPosts is the
     * reload.
     */
    public void refresh() {
        presenter.hideVisited();
    }

    /**
     * This is the presenter's UI mode, the value that updateListing and resetListing compare
     * against.
     */
    public int getViewMode() {
        return presenter.getUiMode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_posts_base;
    }

    /**
     * The color is stored only when update is true and it differs from the theme surface color;
     * otherwise the field drops to 0 and onSaveInstanceState writes nothing. Example: if
     * updateListing passes the surface color itself, 0 is stored, and after rotation onCreateView
     * looks up the subreddit color again.
     */
    @Override
    public void applyColor(boolean tint, boolean update, int color) {
        // Update the progress color
        mBottomProgressBar.applyColorIndex(color);

        // Any "color" entry is removed on each call, so the arguments that updateListing and
        // resetListing pass on afterwards never carry one.
        getArguments().remove("color");

        if (update && ThemeColors.getSurfaceColor() != color) {
            this.color = color;
        } else {
            this.color = 0;
        }

        // The toolbar animation needs a BaseDrawerActivity as a parameter, so it runs only inside
        // one; tint is passed straight through.
        if (getToolbar() != null && getActivity() instanceof BaseDrawerActivity) {
            getToolbar().animateToolbarColor(((BaseDrawerActivity) getActivity()), color, tint);
        }
    }

    @Override
    public void onRetry() {
        // The default retry for errors shown without an action of their own.
        presenter.recoverFromError();
    }

    public void onPageChanged(int subscriptionType) {
        // Implemented in classes
    }

    /**
     * Any snackbar is cleared first, so a stale error is not left over the reloaded list.
     */
    public void reloadPosts() {
        stateView.clearSnackbar();
        presenter.reload();
    }

    /**
     * When viewMode differs from the presenter's current mode, animations are turned off, the
     * presenter is reset and the subclass is told through onPageChanged, all before the new
     * listing is applied. With the same mode the listing is applied directly. Because update is
     * true, the color is kept for rotation.
     */
    public void updateListing(String subreddit, String access, String sort, int color, int viewMode) {
        stateView.clearSnackbar();
        applyColor(true, true, color);

        if (presenter.getUiMode() != viewMode) {
            setNoAnimator();
            presenter.resetPresenter();
            onPageChanged(viewMode);
            presenter.updateListing(getArguments(), subreddit, access, sort);
        } else {
            presenter.updateListing(getArguments(), subreddit, access, sort);
        }
    }

    /**
     * This follows the same flow as updateListing but ends in the presenter's resetListing.
     */
    public void resetListing(String subreddit, String access, String sort, int color, int viewMode) {
        stateView.clearSnackbar();
        applyColor(true, true, color);

        if (presenter.getUiMode() != viewMode) {
            setNoAnimator();
            presenter.resetPresenter();
            onPageChanged(viewMode);
            presenter.resetListing(getArguments(), subreddit, access, sort);
        } else {
            presenter.resetListing(getArguments(), subreddit, access, sort);
        }
    }

    /**
     * Unlike the listing methods, this changes neither the color nor the mode.
     */
    public void updateFilter(String subreddit, String access) {
        stateView.clearSnackbar();
        presenter.updateFilter(getArguments(), subreddit, access);
    }

    @Override
    public void updateTitle() {
        // Handles setting the title and subreddit correction dialog
        if (ActivityUtils.isSyncableActivity(getActivity())) {
            // Titles are set only in activities that ActivityUtils reports as syncable.
            final String display = ActivityUtils.getDisplayName(getSubreddit());
            getToolbar().setTitle(display);

            if (getToolbar() != null) {
                // Finds the toolbar TextView whose text matches the display name, ignoring case,
                // and makes it open a correction dialog when tapped.
                for (int i = 0; i < getToolbar().getChildCount(); i++) {
                    View v = getToolbar().getChildAt(i);
                    if (v instanceof TextView) {
                        TextView textView = (TextView) v;
                        if (textView.getText().toString().equalsIgnoreCase(display)) {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // In the casual activities the dialog edits the subreddit, and
                                    // every space is removed from the new name before
                                    // changeSubreddit.
                                    if (getActivity() instanceof CasualActivity || getActivity() instanceof CasualGalleryActivity) {
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View dV = inflater.inflate(R.layout.dialog_correct, null);
                                        final EditText editText = (EditText) dV.findViewById(R.id.value);
                                        editText.setHint("subreddit");
                                        editText.setText(getSubreddit());
                                        editText.setSelection(getSubreddit().length());

                                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                .setTitle("Change subreddit")
                                                .setPositiveButton("Change", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (getActivity() instanceof CasualActivity) {
                                                            ((CasualActivity) getActivity()).changeSubreddit(editText.getText().toString().replaceAll(" ", ""));
                                                        } else if (getActivity() instanceof CasualGalleryActivity) {
                                                            ((CasualGalleryActivity) getActivity()).changeSubreddit(editText.getText().toString().replaceAll(" ", ""));
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("Cancel", null)
                                                .setCancelable(true)
                                                .setView(dV)
                                                .create();

                                        // Keeps the keyboard visible and resizes the window around
                                        // the dialog.
                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        dialog.show();
                                    } else if (getActivity() instanceof SearchActivity) {
                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View dV = inflater.inflate(R.layout.dialog_correct, null);
                                        final EditText editText = (EditText) dV.findViewById(R.id.value);
                                        editText.setHint("Search term");

                                        String currentTerm = getSubreddit();
                                        if (!StringUtils2.isEmptyText(currentTerm)) {
                                            // The stored value is split on "###" and its third
                                            // piece is shown as the term; for example
                                            // "a###b###cats" prefills "cats".
                                            String[] split = currentTerm.split("###");
                                            String term = split[2];
                                            editText.setText(term);
                                            editText.setSelection(term.length());
                                        }

                                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                                .setTitle("Change search term")
                                                .setPositiveButton("Change", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Blank or whitespace-only input only shows a toast;
                                                        // otherwise the untrimmed text goes to
                                                        // updateSearchTerm.
                                                        if (!StringUtils2.isEmptyText(editText.getText().toString().trim())) {
                                                            ((SearchActivity) getActivity()).updateSearchTerm(editText.getText().toString());
                                                        } else {
                                                            ToastUtils.showToast(getActivity(), "No term entered!");
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("Cancel", null)
                                                .setCancelable(true)
                                                .setView(dV)
                                                .create();

                                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateSubtitle() {
        // The subtitle is built from subreddit, access and sort, and only in syncable activities.
        if (ActivityUtils.isSyncableActivity(getActivity())) {
            getToolbar().setSubtitle(ActivityUtils.getSubtitle(getSubreddit(), getAccess(), getSort()));
        }
    }

    @Override
    public void showOfflineNotice() {
        AppLog.logInfo("Showing the offline notification: " + stateView.isSnackbarShown());
        // The notice is shown only when no snackbar is up, so an existing message stays; its
        // refresh button reloads through the presenter.
        if (!stateView.isSnackbarShown()) {
            stateView.showErrorWithRetry(R.string.common_offline, R.string.common_refresh, new ErrorSnackbar.RetryAction() {
                @Override
                public void onRetry() {
                    presenter.reload();
                }
            });
        }
    }

    @Override
    public boolean isRefreshing() {
        // Counts as refreshing whenever any snackbar is shown, whatever it says.
        return stateView.isSnackbarShown();
    }

}
