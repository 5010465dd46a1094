/*
 * Bottom sheet offering actions on a single post: voting, saving, hiding, editing, deleting,
 * sharing, copying, filtering, reporting and more. newInstance stores the post and a UI mode in
 * the arguments, onCreate reads them back and caches the activity, and setupDialog inflates the
 * sheet and shows or hides each row from the mode, user settings, login state, authorship and post
 * type. After the first layout it colours the sheet and sets its peek height to the content
 * height. onItemClicked then dispatches on the clicked view id and always dismisses the sheet at
 * the end.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.AccountSession;
import app.Settings2;
import app.api.HideLinkRequest;
import app.api.ReportRequest;
import app.common.StringUtils2;
import app.link.LinkHandler;
import app.messages.MessageListView;
import app.request.RequestHelper;
import app.state.Theme;
import app.subreddits.WatchingList;
import app.theme.DarkThemes;
import app.theme.LightThemes;
import app.ui.ToastUtils;
import app.util.FilterStore;
import app.util.PostModerationHelper;
import app.util.MultiredditHelper;
import app.util.NightHelper;
import app.util.PostsHelper;

import action.PostSaver;
import action.VoteUpdater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.DomainActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.preferences.ThemeBackupPreference;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import model2.Thing;

public class PostMoreFragment extends BottomSheetDialogFragment {

    public static final String TAG = "PostMoreFragment";

    /**
     * Needed for hiding and unhiding; when it is null the hide row is removed in setupDialog. It
     * is not kept in the arguments, so a recreated sheet has none.
     */
    private MessageListView listener;

    private Thing post;

    @BindView(R.id.more_save)
    LinearLayout mSaveWrapper;

    @BindView(R.id.save_textview)
    CustomTextView mSaveTextView;

    @BindView(R.id.more_mark_as_read)
    LinearLayout mMarkAsReadWrapper;

    @BindView(R.id.more_hide)
    LinearLayout mHideWrapper;

    @BindView(R.id.hide_textview)
    CustomTextView mHideTextView;

    @BindView(R.id.more_upvote)
    LinearLayout mUpvoteWrapper;

    @BindView(R.id.more_downvote)
    LinearLayout mDownvoteWrapper;

    @BindView(R.id.more_edit)
    LinearLayout mEditWrapper;

    @BindView(R.id.more_delete)
    LinearLayout mDeleteWrapper;

    @BindView(R.id.more_add_theme)
    LinearLayout mAddTheme;

    @BindView(R.id.more_flair)
    LinearLayout mFlairWrapper;

    @BindView(R.id.more_watch)
    LinearLayout mWatchWrapper;

    @BindView(R.id.watch_textview)
    CustomTextView mWatchTextView;

    @BindView(R.id.more_share)
    LinearLayout mShareWrapper;

    @BindView(R.id.more_explore)
    LinearLayout mExploreWrapper;

    @BindView(R.id.title)
    CustomTextView mTitle;

    @BindView(R.id.user_textview)
    CustomTextView mUserTextView;

    @BindView(R.id.subreddit_textview)
    CustomTextView mSubredditTextView;

    @BindView(R.id.explore_textview)
    CustomTextView mExploreTextView;

    /**
     * Chooses which settings govern row visibility: 0, 1 and 6 use the main hide settings, 2 uses
     * the alternate ones, and any other value removes the vote and save rows outright.
     */
    private int uiMode;

    /**
     * Kept from onCreate so the click handlers and the dialog listeners they open keep a context
     * even after this sheet is dismissed.
     */
    private AppCompatActivity activity;

    /**
     * Both values travel in the arguments so they survive recreation, unlike the listener.
     */
    public static PostMoreFragment newInstance(int uiMode, Thing post) {
        PostMoreFragment fragment = new PostMoreFragment();

        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        args.putInt("ui_mode", uiMode);

        fragment.setArguments(args);

        return fragment;
    }

    public void setListener(MessageListView messageListView) {
        this.listener = messageListView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cache the activity
        activity = (AppCompatActivity) getActivity();

        // Read here because setupDialog, which runs later, depends on the post being present.
        post = (Thing) getArguments().getSerializable("Post");
        uiMode = getArguments().getInt("ui_mode");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The layout's default labels stay in place unless one of the checks below swaps them for
        // Unsave, Unhide or Unwatch.
        View view = View.inflate(getContext(), R.layout.dialog_bottom_post_more, null);
        ButterKnife.bind(this, view);

        // Setting the content view attaches the view to the sheet container, whose layout
        // parameters are read at the end of this method.
        dialog.setContentView(view);

        if (post.isSaved()) {
            mSaveTextView.setText("Unsave");
        }

        // Each setting can only remove a row; a row the layout shows stays visible when its
        // setting is off.
        if (uiMode == 1 || uiMode == 0 || uiMode == 6) {
            if (Settings2.getInstance().hideUpvote) {
                mUpvoteWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideDownvote) {
                mDownvoteWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideSave) {
                mSaveWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideHide) {
                mHideWrapper.setVisibility(View.GONE);
            }

            // disableHide removes the hide row independently of hideHide, so either one is enough.
            if (Settings2.getInstance().disableHide) {
                mHideWrapper.setVisibility(View.GONE);
            }
        } else if (uiMode == 2) {
            if (Settings2.getInstance().hideUpvoteAlt) {
                mUpvoteWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideDownvoteAlt) {
                mDownvoteWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideSaveAlt) {
                mSaveWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().hideHideAlt) {
                mHideWrapper.setVisibility(View.GONE);
            }

            if (Settings2.getInstance().disableHide) {
                mHideWrapper.setVisibility(View.GONE);
            }
        } else {
            // Modes outside 0, 1, 2 and 6 never offer voting or saving, whatever the settings say.
            mUpvoteWrapper.setVisibility(View.GONE);
            mDownvoteWrapper.setVisibility(View.GONE);
            mSaveWrapper.setVisibility(View.GONE);
        }

        if (post.isHidden()) {
            mHideTextView.setText("Unhide");
        }

        // Runs after the mode checks, so a missing listener removes the hide row even when the
        // settings would show it.
        if (listener == null) {
            mHideWrapper.setVisibility(View.GONE);
        }

        // Author match ignores case; only the author sees delete and flair, and edit is added only
        // for sync type 2, the same type the copy menu treats as having selftext.
        if (AccountSession.getInstance().getUsername().equalsIgnoreCase(post.getAuthor())) {
            mDeleteWrapper.setVisibility(View.VISIBLE);
            mFlairWrapper.setVisibility(View.VISIBLE);

            if (post.getSyncType() == 2) {
                mEditWrapper.setVisibility(View.VISIBLE);
            }
        } else {
            mDeleteWrapper.setVisibility(View.GONE);
            mFlairWrapper.setVisibility(View.GONE);
            mEditWrapper.setVisibility(View.GONE);
        }

        // Any visited post has no mark-as-read row.
        if (post.isAnyVisited()) {
            mMarkAsReadWrapper.setVisibility(View.GONE);
        }

        // Show theme adding support
        if ("redditsyncthemes".equals(post.getSubreddit()) && !TextUtils.isEmpty(post.getSelftextProcessed())) {
            // The theme row appears only when the selftext parses to a theme, so the click handler
            // can rely on the same parse giving a non-null theme.
            Theme theme = ThemeBackupPreference.parseTheme(ContentUtils.htmlToText(post.getSelftextProcessed()).toString());
            mAddTheme.setVisibility(theme == null ? View.GONE : View.VISIBLE);
        } else {
            mAddTheme.setVisibility(View.GONE);
        }

        // Logged-out users get no watch row; logged-in users see Unwatch when the post is already
        // watched.
        if (!AccountSession.getInstance().isLoggedIn()) {
            mWatchWrapper.setVisibility(View.GONE);
        } else {
            // Show watch post option
            if (WatchingList.isWatching(post)) {
                mWatchTextView.setText("Unwatch");
            }
        }

        // Only show the explore option for certain post types
        if (post.getSyncType() != 1 && post.getSyncType() != 3 && post.getSyncType() != 4
                && post.getSyncType() != 7 && post.getSyncType() != 9
                && post.getSyncType() != 10 && post.getSyncType() != 6) {
            // Explore stays only for sync types 1, 3, 4, 6, 7, 9 and 10; a type 2 post, for
            // example, loses it.
            mExploreWrapper.setVisibility(View.GONE);
        }

        mTitle.setText(post.getTitle());

        mUserTextView.setText("/u/" + post.getAuthor());
        mSubredditTextView.setText("/r/" + post.getSubreddit());
        // For a domain of "example.com" this reads "Explore domain (example.com)".
        mExploreTextView.setText("Explore domain (" + post.getDomain() + ")");

        // Setup the background color and peek height for the dialog
        View parent = (View) view.getParent();
        // The cast assumes the sheet container sits in a CoordinatorLayout, which is how the
        // bottom sheet dialog hosts its content.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Colour and peek height are only applied when the container carries a bottom sheet
        // behaviour; otherwise the defaults stay.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            final BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;

            int color;
            if (NightHelper.isNightModeOn()) {
                color = Settings2.getInstance().nightSheetColor;
            } else {
                color = Settings2.getInstance().daySheetColor;
            }

            parent.setBackgroundDrawable(new ColorDrawable(color));

            // The content height is only known after layout, so the peek height is set from the
            // first global layout pass.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the peek height is set once and not on
                    // every later layout.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Using the full measured height makes the collapsed sheet show all rows at
                    // once.
                    int peekHeight = view.getMeasuredHeight();
                    sheetBehavior.setPeekHeight(peekHeight);
                }
            });
        }
    }

    public Thing getPost() {
        return post;
    }

    /**
     * Two separate chains: the first handles vote and save, the second the other actions, so one
     * click runs at most one branch of each before the sheet is dismissed.
     */
    @OnClick
    public void onItemClicked(final View v) {
        // Upvote or downvote
        if (v.getId() == R.id.more_upvote) {
            // The fourth argument is the vote direction, 1 for upvote and -1 for downvote.
            VoteUpdater.vote(getActivity(), 0, post, 1);
        } else if (v.getId() == R.id.more_downvote) {
            VoteUpdater.vote(getActivity(), 0, post, -1);
        } else if (v.getId() == R.id.more_save) {
            PostSaver.savePost(getActivity(), post);
        }

        if (v.getId() == R.id.more_hide) {
            if (getPost().isHidden()) {
                // Reachable only when the row is visible, and the row is removed whenever the
                // listener is null.
                listener.unhidePost(getPost());
            } else {
                listener.hidePost(getPost());
            }
        } else if (v.getId() == R.id.more_edit) {
            EditFragment.newPostInstance(getPost()).show(activity.getSupportFragmentManager(),
                    "EditFragment");
        } else if (v.getId() == R.id.more_delete) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Both buttons share this listener; only the positive button, whose value is
                    // -1, sends the request with the post id and shows the toast.
                    if (i == -1) {
                        RequestHelper.addListener(activity, new HideLinkRequest(activity, getPost().getId()));
                        ToastUtils.showToast("Post deleted", activity);
                    }
                }
            };

            new AlertDialog.Builder(activity)
                    .setTitle("Delete?")
                    .setPositiveButton("Yes", onClickListener)
                    .setNegativeButton("No", onClickListener)
                    .show();
        } else if (v.getId() == R.id.more_flair) {
            PostModerationHelper.showFlairMenu(activity, getPost());
        } else if (v.getId() == R.id.more_mark_as_read) {
            PostsHelper.markViewed(activity, getPost());
        } else if (v.getId() == R.id.more_share) {
            if (TextUtils.isEmpty(post.getUrl())) {
                String url = "https://www.reddit.com/r/" + post.getSubreddit() + "/comments/" + post.getId() + "/_/";
                ContentUtils.shareTextWithSubject(activity, post.getTitle(), url);
            } else {
                ShareDialog.newInstance(post).show(activity.getSupportFragmentManager(), ShareDialog.TAG);
            }
        } else if (v.getId() == R.id.more_watch) {
            // Toggles the watch state; only starting to watch shows a confirmation toast.
            if (WatchingList.isWatching(getPost())) {
                WatchingList.unwatch(activity, getPost());
            } else {
                WatchingList.watch(getPost());
                ToastUtils.showToast(activity, "Watching post!");
            }
        } else if (v.getId() == R.id.more_report) {
            // Reporting needs a login; the reason typed into the inflated field is sent with the
            // post id when Report is pressed.
            if (AccountSession.getInstance().isLoggedIn()) {
                View wrapper = View.inflate(activity, R.layout.dialog_report, null);
                final EditText reportText = (EditText) wrapper.findViewById(R.id.report);
                new AlertDialog.Builder(activity)
                        .setTitle("Report?")
                        .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RequestHelper.addListener(activity,
                                        new ReportRequest(activity, 3,
                                                getPost().getId(), reportText.getText().toString()));
                                ToastUtils.showToast("Post reported", activity);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setView(wrapper)
                        .create()
                        .show();
            } else {
                ToastUtils.showToast(activity, R.string.common_generic_error_logged_out);
            }
        } else if (v.getId() == R.id.more_profile) {
            LinkHandler.openProfileLink(activity, post.getAuthor());
        } else if (v.getId() == R.id.more_subreddit) {
            LinkHandler.openSubredditLink(activity, post.getSubreddit());
        } else if (v.getId() == R.id.more_explore) {
            DomainActivity.launchForPost(activity, getPost());
        } else if (v.getId() == R.id.more_external) {
            // Check if the link is self, if it is, bounce it off to the normal browser
            if (StringUtils2.isEmptyText(getPost().getUrl())) {
                // Self posts open their permalink in the browser, built as in the share branch;
                // other posts open their own URL.
                String url = "https://www.reddit.com/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId() + "/_/";
                LinkHandler.openExternally(activity, url);
            } else {
                LinkHandler.openExternally(activity, getPost().getUrl());
            }
        } else if (v.getId() == R.id.more_copy) {
            // Keep a reference to use in the listener
            final Thing post = getPost();

            // The order of items fixes the indices checked in the listener below; only the third
            // entry depends on the post type.
            String[] items;
            if (post.getSyncType() == 2) {
                items = new String[]{"Copy title", "Copy permalink", "Copy selftext"};
            } else {
                items = new String[]{"Copy title", "Copy permalink", "Copy link"};
            }

            new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Index 2 means selftext for type 2 posts and the link otherwise; the
                            // permalink copied at index 1 has no trailing "/_/" segment, unlike
                            // the share and external ones.
                            if (i == 0) {
                                // Copy title
                                ContentUtils.copyText(post.getTitle(), activity);
                            } else if (i == 1) {
                                // Copy permalink
                                String url = "https://www.reddit.com/r/" + post.getSubreddit() + "/comments/" + post.getId();
                                ContentUtils.copyText(url, activity);
                            } else if (i == 2 && post.getSyncType() == 2) {
                                // Copy selftext
                                ContentUtils.copyText(ContentUtils.htmlToText(post.getSelftextProcessed()).toString(), activity);
                            } else if (i == 2) {
                                // Copy link
                                ContentUtils.copyText(post.getUrl(), activity);
                            }
                        }
                    })
                    .setTitle("Copy")
                    .show();
        } else if (v.getId() == R.id.more_filter) {
            String[] items;
            // A domain filter is offered only when it differs from the subreddit name, e.g.
            // subreddit "pics" with domain "example.com" gives three entries, while equal names
            // give two, so index 2 cannot occur then.
            if (!getPost().getSubreddit().equals(getPost().getDomain())) {
                items = new String[]{"Filter /r/" + getPost().getSubreddit(), "Filter /u/" + getPost().getAuthor(),
                        "Filter " + getPost().getDomain()};
            } else {
                items = new String[]{"Filter /r/" + getPost().getSubreddit(), "Filter /u/" + getPost().getAuthor()};
            }

            new AlertDialog.Builder(activity)
                    .setTitle("Filters")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                // Filters are stored at once but, as the toasts say, the post list
                                // only reflects them after a refresh.
                                FilterStore.getInstance().addItem(2,
                                        getPost().getSubreddit());
                                ToastUtils.showToast(activity, "Filtered subreddit, refresh to apply.");
                            } else if (i == 1) {
                                FilterStore.getInstance().addItem(3,
                                        getPost().getAuthor());
                                ToastUtils.showToast(activity, "Filtered user, refresh to apply.");
                            } else if (i == 2) {
                                FilterStore.getInstance().addItem(1,
                                        getPost().getDomain());
                                ToastUtils.showToast(activity, "Filtered domain, refresh to apply.");
                            }
                        }
                    })
                    .show();
        } else if (v.getId() == R.id.more_add_multi) {
            MultiredditHelper.showAddToMultiredditDialog(activity, getPost().getSubreddit());
        } else if (v.getId() == R.id.more_add_theme) {
            // Save the theme and open the preferences
            Theme theme = ThemeBackupPreference.parseTheme(ContentUtils.htmlToText(post.getSelftextProcessed()).toString());

            // The parsed theme is stored in the dark or light set depending on whether night mode
            // is currently on, then the preferences screen is opened.
            if (NightHelper.isNightModeOn()) {
                DarkThemes.saveTheme(getActivity(), theme);
            } else {
                LightThemes.saveTheme(getActivity(), theme);
            }

            Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            intent.putExtra("mode", 15);
            getActivity().startActivity(intent);
        }

        // Every click closes the sheet, including ones that open another dialog; those dialogs are
        // built on the cached activity, so they stay up after the sheet is gone.
        dismiss();
    }
}
