/*
 * Butter Knife binding that, on construction, looks up each annotated view of an
 * AbstractCardPostHolder by resource ID, writes it into the holder's field and attaches listeners
 * that forward to the holder's handlers. The root card, up, down, save, hide, share and more views
 * all forward clicks to the single onClick, which tells them apart by ID. The mod button goes to
 * onModMenuClicked, and long-clicks on the root and save go to onCardLongClicked and
 * onSaveLongClicked. The view references kept here let unbind detach those listeners. unbind may
 * run only once, after which every bound field of the holder is null.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class AbstractCardPostHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private AbstractCardPostHolder target;

  /**
   * Each View field below holds a listener-carrying view, kept so unbind can remove its listeners
   * after the target's own fields are nulled.
   */
  private View rootView;

  private View modView;

  private View moreView;

  private View upvoteView;

  private View shareView;

  private View downvoteView;

  private View saveView;

  private View hideView;

  @UiThread
  public AbstractCardPostHolder_ViewBinding(final AbstractCardPostHolder target, View source) {
    this.target = target;

    View view;
    target.mBase = Utils.findRequiredViewAsType(source, R.id.holder_card_base, "field 'mBase'", LinearLayout.class);
    target.mTopBanner = Utils.findRequiredViewAsType(source, R.id.card_top_banner, "field 'mTopBanner'", CustomTextView.class);
    // Looked up as a plain View and then cast, because the same instance is also kept as rootView
    // and given two listeners.
    view = Utils.findRequiredView(source, R.id.holder_card_generic_root, "field 'mCardView', method 'onClick', and method 'onCardLongClicked'");
    target.mCardView = Utils.castView(view, R.id.holder_card_generic_root, "field 'mCardView'", CustomCardView.class);
    rootView = view;
    // DebouncingOnClickListener drops a click that comes too soon after a previous one before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The handler's result is returned unchanged, so onCardLongClicked returning false leaves the
    // long-press unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onCardLongClicked();
      }
    });
    target.mInnerWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_wrapper, "field 'mInnerWrapper'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_title, "field 'mTitle'", CustomTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_desc, "field 'mDescription'", CustomTextView.class);
    target.mStats = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_buttons_stats, "field 'mStats'", CustomTextView.class);
    target.mButtonsWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_buttons_wrapper, "field 'mButtonsWrapper'", FrameLayout.class);
    // mExpandLayer is declared as a plain View, so no cast type is needed.
    target.mExpandLayer = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_expand, "field 'mExpandLayer'");
    target.mButtons = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_buttons, "field 'mButtons'", LinearLayout.class);
    // The mod button is the only clickable view whose taps go to a handler other than onClick.
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_mod, "field 'mMod' and method 'onModMenuClicked'");
    target.mMod = Utils.castView(view, R.id.holder_card_generic_buttons_mod, "field 'mMod'", ModButton.class);
    modView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModMenuClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_up, "field 'mUpvote' and method 'onClick'");
    target.mUpvote = Utils.castView(view, R.id.holder_card_generic_buttons_up, "field 'mUpvote'", UpvoteButton.class);
    upvoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_down, "field 'mDownvote' and method 'onClick'");
    target.mDownvote = Utils.castView(view, R.id.holder_card_generic_buttons_down, "field 'mDownvote'", DownvoteButton.class);
    downvoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_save, "field 'mSave', method 'onClick', and method 'onSaveLongClicked'");
    target.mSave = Utils.castView(view, R.id.holder_card_generic_buttons_save, "field 'mSave'", SaveButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Save is the only button with both a click and a long-click listener.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_hide, "field 'mHide' and method 'onClick'");
    target.mHide = Utils.castView(view, R.id.holder_card_generic_buttons_hide, "field 'mHide'", HideButton.class);
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_share, "field 'mShare' and method 'onClick'");
    target.mShare = Utils.castView(view, R.id.holder_card_generic_buttons_share, "field 'mShare'", ShareButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_more, "field 'mMore' and method 'onClick'");
    target.mMore = Utils.castView(view, R.id.holder_card_generic_buttons_more, "field 'mMore'", ImageButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractCardPostHolder target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are cleared first; the views kept in this class stay valid for removing
    // listeners afterwards.
    target.mBase = null;
    target.mTopBanner = null;
    target.mCardView = null;
    target.mInnerWrapper = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mStats = null;
    target.mButtonsWrapper = null;
    target.mExpandLayer = null;
    target.mButtons = null;
    target.mMod = null;
    target.mUpvote = null;
    target.mDownvote = null;
    target.mSave = null;
    target.mHide = null;
    target.mShare = null;
    target.mMore = null;

    // Root and save also clear their long-click listeners, matching the two long-click listeners
    // set in the constructor.
    rootView.setOnClickListener(null);
    rootView.setOnLongClickListener(null);
    rootView = null;
    modView.setOnClickListener(null);
    modView = null;
    upvoteView.setOnClickListener(null);
    upvoteView = null;
    downvoteView.setOnClickListener(null);
    downvoteView = null;
    saveView.setOnClickListener(null);
    saveView.setOnLongClickListener(null);
    saveView = null;
    hideView.setOnClickListener(null);
    hideView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
