/*
 * Binds the views of a compact post row to a CompactHolder with ButterKnife. The constructor looks
 * up each required view under the source view by id and stores it in the holder's fields. It also
 * attaches click and long-click listeners that forward to the holder's handler methods. Views that
 * get listeners are also kept in this object's own fields so that unbind can detach those
 * listeners later. Construction must run on the UI thread, and unbind may be called only once per
 * instance; the holder's view fields are valid between those two calls.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExpandButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.TypeButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

/**
 * Implements Unbinder so the owner can release all of these bindings through a single unbind call.
 */
public class CompactHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats a null value here as a second call.
   */
  private CompactHolder target;

  /**
   * These View fields keep each view that was given listeners. unbind clears the holder's fields
   * before it removes the listeners, so these references are what let it reach the views.
   */
  private View thumbnailWrapperView;

  private View titleWrapperView;

  private View upvoteView;

  private View downvoteView;

  private View saveView;

  private View hideView;

  private View modView;

  private View moreView;

  private View expandView;

  private View typeView;

  /**
   * The holder has no field for the profile view, so this reference is the only way unbind can
   * reach it to remove its click listener.
   */
  private View profileView;

  /**
   * If any required id is missing under source, the ButterKnife lookup throws with the field or
   * method named in the description string. A layout lacking one of these ids therefore fails
   * during construction instead of leaving a null field.
   */
  @UiThread
  public CompactHolder_ViewBinding(final CompactHolder target, View source) {
    this.target = target;

    // Views that need no listener are looked up and cast in one step; a view of the wrong class
    // fails here.
    target.mBase = Utils.findRequiredViewAsType(source, R.id.compact_base, "field 'mBase'", FrameLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_list_root, "field 'mCardView'", CustomCardView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.holder_list_preview, "field 'mThumbnail'", CustomImageView.class);
    View view;
    // A view that gets both a field and listeners is fetched untyped first and then cast. That way
    // the same reference can be stored for unbind and given listeners, and castView fails if the
    // view is not a PeekingFrameLayout.
    view = Utils.findRequiredView(source, R.id.holder_list_preview_wrapper, "field 'mThumbnailWrapper', method 'onThumbnailClicked', and method 'onImageLongClicked'");
    target.mThumbnailWrapper = Utils.castView(view, R.id.holder_list_preview_wrapper, "field 'mThumbnailWrapper'", PeekingFrameLayout.class);
    thumbnailWrapperView = view;
    // The debouncing listener drops a click that arrives before ButterKnife re-enables clicks on
    // the next main-thread pass, so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThumbnailClicked();
      }
    });
    // The holder's long-click result goes straight back to Android: true consumes the gesture so
    // no click follows, while false lets normal click handling continue.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_list_text_wrapper, "field 'mTitleWrapper', method 'onRowClicked', and method 'onPostLongClicked'");
    target.mTitleWrapper = Utils.castView(view, R.id.holder_list_text_wrapper, "field 'mTitleWrapper'", LinearLayout.class);
    titleWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRowClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onPostLongClicked();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_list_title, "field 'mTitle'", CustomTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.holder_list_description, "field 'mDescription'", CustomTextView.class);
    target.mExpandedWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_expanded_wrapper, "field 'mExpandedWrapper'", CustomButtonsWrapper.class);
    // Upvote, downvote, save, hide, more and profile all call the same onExpandedButtonPressed
    // with the tapped view, so that argument is the only thing telling the holder which button was
    // pressed.
    view = Utils.findRequiredView(source, R.id.holder_list_upvote, "field 'mUpvote' and method 'onExpandedButtonPressed'");
    target.mUpvote = Utils.castView(view, R.id.holder_list_upvote, "field 'mUpvote'", UpvoteButton.class);
    upvoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_list_downupvote, "field 'mDownvote' and method 'onExpandedButtonPressed'");
    target.mDownvote = Utils.castView(view, R.id.holder_list_downupvote, "field 'mDownvote'", DownvoteButton.class);
    downvoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
    // Save is the only one of those shared-handler buttons that also has a long-click handler.
    view = Utils.findRequiredView(source, R.id.holder_list_save, "field 'mSave', method 'onExpandedButtonPressed', and method 'onSaveLongClicked'");
    target.mSave = Utils.castView(view, R.id.holder_list_save, "field 'mSave'", SaveButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_list_hide, "field 'mHide' and method 'onExpandedButtonPressed'");
    target.mHide = Utils.castView(view, R.id.holder_list_hide, "field 'mHide'", HideButton.class);
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
    // The mod button has its own handler, which also receives the tapped view.
    view = Utils.findRequiredView(source, R.id.holder_list_mod, "field 'mMod' and method 'onModMenuClicked'");
    target.mMod = Utils.castView(view, R.id.holder_list_mod, "field 'mMod'", ModButton.class);
    modView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModMenuClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_list_more, "field 'mMore' and method 'onExpandedButtonPressed'");
    target.mMore = Utils.castView(view, R.id.holder_list_more, "field 'mMore'", MoreButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
    // The expand button's click calls onMoreClicked, which takes no view argument.
    view = Utils.findRequiredView(source, R.id.holder_list_expand, "field 'mExpand' and method 'onMoreClicked'");
    target.mExpand = Utils.castView(view, R.id.holder_list_expand, "field 'mExpand'", ExpandButton.class);
    expandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked();
      }
    });
    // The type button has both a click handler and a long-click handler, whose result is returned
    // to Android as with the thumbnail.
    view = Utils.findRequiredView(source, R.id.holder_list_type, "field 'mType', method 'onTypeClicked', and method 'onTypeLongClicked'");
    target.mType = Utils.castView(view, R.id.holder_list_type, "field 'mType'", TypeButton.class);
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onTypeLongClicked();
      }
    });
    target.mMoreWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_more_wrapper, "field 'mMoreWrapper'", LinearLayout.class);
    // Only a listener is bound here; no holder field receives this view.
    view = Utils.findRequiredView(source, R.id.holder_list_profile, "method 'onExpandedButtonPressed'");
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandedButtonPressed(v);
      }
    });
  }

  /**
   * CallSuper requires any overriding subclass to call this method, so the holder fields and
   * listeners below are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    CompactHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest of the work, so a later call trips the guard above even if
    // a step below throws.
    this.target = null;

    // Only the holder fields set in the constructor are nulled, so the holder stops referencing
    // these views even if the holder itself stays alive.
    target.mBase = null;
    target.mCardView = null;
    target.mThumbnail = null;
    target.mThumbnailWrapper = null;
    target.mTitleWrapper = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mExpandedWrapper = null;
    target.mUpvote = null;
    target.mDownvote = null;
    target.mSave = null;
    target.mHide = null;
    target.mMod = null;
    target.mMore = null;
    target.mExpand = null;
    target.mType = null;
    target.mMoreWrapper = null;

    // Removing the listeners drops the anonymous listener objects, each of which captured the
    // holder, so the views no longer keep the holder reachable. Views that had a long-click
    // listener have both listeners removed.
    thumbnailWrapperView.setOnClickListener(null);
    thumbnailWrapperView.setOnLongClickListener(null);
    thumbnailWrapperView = null;
    titleWrapperView.setOnClickListener(null);
    titleWrapperView.setOnLongClickListener(null);
    titleWrapperView = null;
    upvoteView.setOnClickListener(null);
    upvoteView = null;
    downvoteView.setOnClickListener(null);
    downvoteView = null;
    saveView.setOnClickListener(null);
    saveView.setOnLongClickListener(null);
    saveView = null;
    hideView.setOnClickListener(null);
    hideView = null;
    modView.setOnClickListener(null);
    modView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    expandView.setOnClickListener(null);
    expandView = null;
    typeView.setOnClickListener(null);
    typeView.setOnLongClickListener(null);
    typeView = null;
    // profileView is released like the others, although the holder never had a field for it.
    profileView.setOnClickListener(null);
    profileView = null;
  }
}
