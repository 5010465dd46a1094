/*
 * Builds one page of a swipeable post pager: it shows a post's title, header line and vote/save
 * buttons, and hosts a comments panel in a bottom sheet. The post arrives as a serialized
 * argument, is bound into the views in onViewCreated, and is then kept in the post field so the
 * click handlers and the comments panel read the same object. The views are injected by
 * ButterKnife during onCreateView, so every view field is usable only after that call. The
 * comments fragment is created lazily, the first time the bottom sheet is fully expanded.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.PostMenus;
import app.util.PostsHelper;

import action.PostSaver;
import action.TextFormatter;
import action.VoteUpdater;

import app.common.AppLog;
import app.messages.ComposeView;
import app.messages.MessageListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.HorizontalPostsFragment;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.coordinator.CommentsBottomSheetBehavior;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.swipe.SwipeLinearLayout;

import model2.Thing;

/**
 * Subclasses choose the layout through getLayoutId, and that layout must contain every view ID
 * bound below; only the download button may be absent.
 */
public abstract class AbstractPagerFragment extends BaseFragment implements PagerReleasable {
    // Title and description header
    @BindView(R.id.fragment_swipe_text_wrapper)
    LinearLayout mTextWrapper;
    @BindView(R.id.fragment_swipe_title)
    CustomTextView mTitle;
    @BindView(R.id.fragment_swipe_desc)
    CustomTextView mDesc;

    // Buttons
    @BindView(R.id.fragment_swipe_buttons_wrapper)
    LinearLayout mButtonsWrapper;
    @BindView(R.id.fragment_swipe_buttons_wrapper_inner)
    SwipeLinearLayout mButtonsWrapperInner;
    @BindView(R.id.fragment_swipe_upvote)
    UpvoteButton mButtonUpvote;
    @BindView(R.id.fragment_swipe_downvote)
    DownvoteButton mButtonDownvote;
    @BindView(R.id.fragment_swipe_save)
    SaveButton mButtonSave;
    @BindView(R.id.fragment_swipe_comments)
    CommentButton mButtonComment;
    @BindView(R.id.fragment_swipe_more)
    MoreButton mButtonMore;
    @Nullable
    @BindView(R.id.fragment_swipe_download)
    DownloadButton mButtonDownload;

    // Comments behavior
    @BindView(R.id.fragment_swipe_bottomsheet) LinearLayout mBottomSheetWrapper;
    @BindView(R.id.fragment_swipe_comments_holder) FrameLayout mCommentsHolder;

    // The post to display
    protected Thing post;

    // The source handler
    protected MessageListView source;

    // The bottomsheet behavior
    protected CommentsBottomSheetBehavior bottomSheetBehavior;

    /**
     * Inflates without attaching to the container, leaving attachment to the fragment system, then
     * injects the bound fields and wires the button click handlers.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Configure the post
        this.post = (Thing) getArguments().getSerializable("Post");
        // The flag defaults to false when absent, so a page hides its header and buttons unless
        // the caller asks for them.
        setChromeVisible(getArguments().getBoolean("CHROME_VISIBLE", false));
        // Binding runs before the bottom sheet is set up, so an override of bindPost cannot use
        // bottomSheetBehavior.
        bindPost(post);

        // Configure the bottomsheet
        bottomSheetBehavior = CommentsBottomSheetBehavior.from(mBottomSheetWrapper);
        // The callback is what lets a toggle from openComments, or a user drag, trigger the
        // comment loading below.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The holder check stops a second CommentsFragment from being added when the sheet
                // is collapsed and expanded again; commitAllowingStateLoss lets the add go through
                // even after the state has been saved.
                if (newState == BottomSheetBehavior.STATE_EXPANDED && getChildFragmentManager().findFragmentById(R.id.fragment_swipe_comments_holder) == null) {
                    getChildFragmentManager().beginTransaction().add(R.id.fragment_swipe_comments_holder, CommentsFragment.newInstanceForSwipe(getPost())).commitAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Passes the sheet's slide offset straight to the inner button row, so its alpha
                // follows the sheet as it moves.
                mButtonsWrapperInner.setAlphaFraction(slideOffset);
            }
        });
    }

    /**
     * Only hides: passing true leaves the alpha values unchanged, so it cannot bring back chrome
     * that was hidden earlier.
     */
    public void setChromeVisible(boolean visible) {
        if (!visible) {
            mTextWrapper.setAlpha(0);
            mButtonsWrapper.setAlpha(0);
        }
    }

    public void setPost(Thing post) {
        this.post = post;
    }

    public Thing getPost() {
        return post;
    }

    public void setSource(MessageListView source) {
        this.source = source;
    }

    public MessageListView getSource() {
        return source;
    }

    /**
     * Overrides must call this, because it stores the post and fills the shared header and button
     * state that the subclass builds on.
     */
    @CallSuper
    public void bindPost(Thing post) {
        // Set the post
        setPost(post);

        AppLog.logInfo("Post: " + getPost());

        PostsHelper.markViewed(getActivity(), post);

        // Header text is only provided by some sources
        String subject = null;
        // The subject stays null unless setSource was given a ComposeView before binding, and that
        // case alone gives the header its subreddit.
        if (source instanceof ComposeView) {
            subject = ((ComposeView) source).getSubreddit();
        }

        // Mostly populate the fields
        mTitle.setText(getPost().getTitle());
        mDesc.setText(TextFormatter.formatCommentHeader(null, subject, getPost(), true, false));

        // Update highlighting for upvotes, saves and downvotes
        mButtonUpvote.setUpvoted(getPost().isUpvoted());
        // Vote and save highlights come only from the post's flags at bind time; nothing here
        // refreshes them after a vote or save.
        mButtonDownvote.setHighlighted(getPost().isDownvoted());
        mButtonSave.setHighlighted(getPost().isSaved());
    }

    @OnClick
    public void upvotePost(View view) {
        // Passes +1 as the vote direction; downvotePost passes -1.
        VoteUpdater.vote(getActivity(), 0, getPost(), 1);
    }

    @OnClick
    public void downvotePost(View view) {
        VoteUpdater.vote(getActivity(), 0, getPost(), -1);
    }

    @OnClick
    public void savePost(View view) {
        PostSaver.savePost(getActivity(), getPost());
    }

    @OnClick
    public void openComments(View view) {
        // Toggles: an expanded sheet collapses, and any other state, including one still settling
        // or being dragged, expands it.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @OnClick
    public void viewMore(View view) {
        PostMenus.showPostMenu(getActivity(), 5, getSource(), view, getPost());
    }

    @Override
    public void onDestroy() {
        // Logs under the pager's tag with the concrete subclass name, so each destroyed page can
        // be identified.
        AppLog.logInfoTagged(HorizontalPostsFragment.TAG, "Destroying fragment: " + getClass().getSimpleName());
        super.onDestroy();
    }
}
