/*
 * Wires an AbstractPagerFragment to its inflated layout: ButterKnife.bind finds this class by name
 * and calls the constructor with the fragment and its root view. The constructor looks up every
 * bound view by ID and writes it into the fragment's package-private fields. It then routes clicks
 * on the five buttons to the matching fragment methods. It runs once per view creation, so it must
 * finish before onViewCreated reads any of those fields.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.swipe.SwipeLinearLayout;

public class AbstractPagerFragment_ViewBinding implements Unbinder {
  /**
   * Kept so the click listeners can call back into the fragment that owns these views.
   */
  private AbstractPagerFragment target;

  /**
   * The clickable views are held here together with the listeners set on them.
   */
  private View upvoteView;
  private View downvoteView;
  private View saveView;
  private View commentsView;
  private View moreView;

  @UiThread
  public AbstractPagerFragment_ViewBinding(final AbstractPagerFragment target, View source) {
    this.target = target;

    // The required lookups throw at bind time if the layout lacks the ID or the view has the wrong
    // type. The string only names the field in that error message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_title, "field 'mTitle'", CustomTextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_desc, "field 'mDesc'", CustomTextView.class);
    target.mTextWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_text_wrapper, "field 'mTextWrapper'", LinearLayout.class);
    target.mButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_buttons_wrapper, "field 'mButtonsWrapper'", LinearLayout.class);
    target.mButtonsWrapperInner = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_buttons_wrapper_inner, "field 'mButtonsWrapperInner'", SwipeLinearLayout.class);
    // Looks the view up once and then casts it, so the same view can both fill the typed field and
    // get a click listener.
    View upvote = Utils.findRequiredView(source, R.id.fragment_swipe_upvote, "field 'mButtonUpvote' and method 'upvotePost'");
    target.mButtonUpvote = Utils.castView(upvote, R.id.fragment_swipe_upvote, "field 'mButtonUpvote'", UpvoteButton.class);
    upvoteView = upvote;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not send two votes.
    upvoteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.upvotePost(clicked);
      }
    });
    View downvote = Utils.findRequiredView(source, R.id.fragment_swipe_downvote, "field 'mButtonDownvote' and method 'downvotePost'");
    target.mButtonDownvote = Utils.castView(downvote, R.id.fragment_swipe_downvote, "field 'mButtonDownvote'", DownvoteButton.class);
    downvoteView = downvote;
    downvoteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.downvotePost(clicked);
      }
    });
    View save = Utils.findRequiredView(source, R.id.fragment_swipe_save, "field 'mButtonSave' and method 'savePost'");
    target.mButtonSave = Utils.castView(save, R.id.fragment_swipe_save, "field 'mButtonSave'", SaveButton.class);
    saveView = save;
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.savePost(clicked);
      }
    });
    View comments = Utils.findRequiredView(source, R.id.fragment_swipe_comments, "field 'mButtonComment' and method 'openComments'");
    target.mButtonComment = Utils.castView(comments, R.id.fragment_swipe_comments, "field 'mButtonComment'", CommentButton.class);
    commentsView = comments;
    commentsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openComments(clicked);
      }
    });
    // The only optional lookup: a layout without this ID leaves mButtonDownload null instead of
    // failing, which matches its Nullable annotation.
    target.mButtonDownload = Utils.findOptionalViewAsType(source, R.id.fragment_swipe_download, "field 'mButtonDownload'", DownloadButton.class);
    View more = Utils.findRequiredView(source, R.id.fragment_swipe_more, "field 'mButtonMore' and method 'viewMore'");
    target.mButtonMore = Utils.castView(more, R.id.fragment_swipe_more, "field 'mButtonMore'", MoreButton.class);
    moreView = more;
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewMore(clicked);
      }
    });
    // The bottom sheet wrapper must be bound here, because onViewCreated passes it to
    // CommentsBottomSheetBehavior.from.
    target.mBottomSheetWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_bottomsheet, "field 'mBottomSheetWrapper'", LinearLayout.class);
    target.mCommentsHolder = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_comments_holder, "field 'mCommentsHolder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
