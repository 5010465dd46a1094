/*
 * Connects a CommentHolder to its inflated row. The constructor looks up each required child view
 * by id, stores it in the holder's field, and routes clicks on the action buttons to the holder's
 * handler methods. The button views are also kept in this object's own fields so unbind() can
 * detach their listeners later. unbind() clears everything and may run only once per binding; a
 * second call throws. Both steps read and write the holder's package-visible fields directly.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.CommentRow;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ParentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ReplyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.HideIndicator;

public class CommentHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind() sets it to null, which is how a repeat call is detected.
   */
  private CommentHolder target;

  /**
   * Button views are kept only so unbind() can remove the listeners set on them; the holder gets
   * its own typed references.
   */
  private View upvoteView;
  private View downvoteView;
  private View saveView;
  private View modView;
  private View moreView;
  private View replyView;
  private View parentView;
  private View profileView;

  /**
   * If an id is missing from the layout, or found with a different view type, the Utils lookups
   * fail at once with an exception that quotes the description string. A layout change therefore
   * shows up when the holder is created rather than on a later tap.
   */
  @UiThread
  public CommentHolder_ViewBinding(final CommentHolder target, View source) {
    this.target = target;

    // Reused for each button: it is looked up first as a plain View and then cast to its button
    // type for the holder field. The plain reference is kept here for unbind().
    View view;
    target.mCommentRow = Utils.findRequiredViewAsType(source, R.id.comment_row_base, "field 'mCommentRow'", CommentRow.class);
    target.mCommentCollapsedIndicator = Utils.findRequiredViewAsType(source, R.id.comment_row_indicator, "field 'mCommentCollapsedIndicator'", HideIndicator.class);
    target.mCommentRowInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mCommentRowInfo'", ActiveTextView.class);
    target.mCommentRowContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mCommentRowContent'", ActiveTextView.class);
    target.mCommentActions = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'mCommentActions'", CustomButtonsWrapper.class);
    view = Utils.findRequiredView(source, R.id.comment_actions_upvote, "field 'mButtonUpvote' and method 'onUpvoteClicked'");
    target.mButtonUpvote = Utils.castView(view, R.id.comment_actions_upvote, "field 'mButtonUpvote'", UpvoteButton.class);
    upvoteView = view;
    // The debouncing listener filters out rapid repeat taps before forwarding to the holder, so
    // one quick double tap does not run the handler twice.
    upvoteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpvoteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_downvote, "field 'mButtonDownvote' and method 'onDownvoteClicked'");
    target.mButtonDownvote = Utils.castView(view, R.id.comment_actions_downvote, "field 'mButtonDownvote'", DownvoteButton.class);
    downvoteView = view;
    downvoteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownvoteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_save, "field 'mButtonSave', method 'onSaveClicked', and method 'onSaveLongClicked'");
    target.mButtonSave = Utils.castView(view, R.id.comment_actions_save, "field 'mButtonSave'", SaveButton.class);
    saveView = view;
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    // Returns the holder's result; true consumes the long press, so Android does not also deliver
    // a normal click to onSaveClicked after it.
    saveView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_mod, "field 'mButtonMod' and method 'onModClicked'");
    target.mButtonMod = Utils.castView(view, R.id.comment_actions_mod, "field 'mButtonMod'", ModButton.class);
    modView = view;
    // Unlike the vote and reply handlers, the mod and more handlers receive the tapped view
    // itself.
    modView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_more, "field 'mButtonMore' and method 'onMoreClicked'");
    target.mButtonMore = Utils.castView(view, R.id.comment_actions_more, "field 'mButtonMore'", MoreButton.class);
    moreView = view;
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_reply, "field 'mButtonReply' and method 'onReplyClicked'");
    target.mButtonReply = Utils.castView(view, R.id.comment_actions_reply, "field 'mButtonReply'", ReplyButton.class);
    replyView = view;
    replyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_parent, "field 'mButtonParent', method 'onParentClicked', and method 'onParentLongClicked'");
    target.mButtonParent = Utils.castView(view, R.id.comment_actions_parent, "field 'mButtonParent'", ParentButton.class);
    parentView = view;
    parentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onParentClicked();
      }
    });
    // Long-press listeners are plain Android listeners with no debouncing, the same as the save
    // button's.
    parentView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onParentLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_profile, "field 'mButtonProfile' and method 'onProfileClicked'");
    target.mButtonProfile = Utils.castView(view, R.id.comment_actions_profile, "field 'mButtonProfile'", ProfileButton.class);
    profileView = view;
    profileView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and clears the field right after the check, so any later call
    // finds null and throws.
    CommentHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping these view references means the holder no longer points at this row's views.
    target.mCommentRow = null;
    target.mCommentCollapsedIndicator = null;
    target.mCommentRowInfo = null;
    target.mCommentRowContent = null;
    target.mCommentActions = null;
    target.mButtonUpvote = null;
    target.mButtonDownvote = null;
    target.mButtonSave = null;
    target.mButtonMod = null;
    target.mButtonMore = null;
    target.mButtonReply = null;
    target.mButtonParent = null;
    target.mButtonProfile = null;

    // Every listener set in the constructor captures the holder, so each click and long-click
    // listener is removed before its view field is dropped; otherwise the views would keep the
    // holder reachable.
    upvoteView.setOnClickListener(null);
    upvoteView = null;
    downvoteView.setOnClickListener(null);
    downvoteView = null;
    saveView.setOnClickListener(null);
    saveView.setOnLongClickListener(null);
    saveView = null;
    modView.setOnClickListener(null);
    modView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    replyView.setOnClickListener(null);
    replyView = null;
    parentView.setOnClickListener(null);
    parentView.setOnLongClickListener(null);
    parentView = null;
    profileView.setOnClickListener(null);
    profileView = null;
  }
}
