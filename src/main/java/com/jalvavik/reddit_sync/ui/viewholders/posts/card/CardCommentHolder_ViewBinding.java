/*
 * Butter Knife binding for CardCommentHolder. It assigns the five bound views by resource ID and
 * forwards card taps to onCommentClicked and title taps to onTitleClicked through debouncing
 * listeners. On unbind it nulls the fields and detaches both listeners. A missing or mistyped view
 * makes the constructor's lookup throw.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CardCommentHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so a second call throws instead of clearing twice.
   */
  private CardCommentHolder target;

  /**
   * Kept, like titleView, so unbind can remove the listener after the target's fields are nulled.
   */
  private View cardView;

  private View titleView;

  @UiThread
  public CardCommentHolder_ViewBinding(final CardCommentHolder target, View source) {
    this.target = target;

    View view;
    target.mBase = Utils.findRequiredViewAsType(source, R.id.comment_row_base, "field 'mBase'", FrameLayout.class);
    // Looked up as a plain View and then cast, because the same instance is stored in cardView and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.comment_row_card, "field 'mCardView' and method 'onCommentClicked'");
    target.mCardView = Utils.castView(view, R.id.comment_row_card, "field 'mCardView'", CustomCardView.class);
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClicked();
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mContent'", ActiveTextView.class);
    view = Utils.findRequiredView(source, R.id.comment_row_title, "field 'mTitle' and method 'onTitleClicked'");
    target.mTitle = Utils.castView(view, R.id.comment_row_title, "field 'mTitle'", CustomTextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mInfo'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardCommentHolder target = this.target;
    // Refuses a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBase = null;
    target.mCardView = null;
    target.mContent = null;
    target.mTitle = null;
    target.mInfo = null;

    // Only the card and title carry listeners, so only they are detached; the other three views
    // just lose their field references.
    cardView.setOnClickListener(null);
    cardView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
