/*
 * Connects a SubredditHolder to its inflated row. The constructor finds each required child by id,
 * stores it in the holder's fields, and sends debounced taps on the card to onSubClicked().
 * unbind() undoes this once; a second call throws.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class SubredditHolder_ViewBinding implements Unbinder {
  private SubredditHolder target;

  /**
   * Kept only so unbind() can remove the card's click listener.
   */
  private View cardView;

  @UiThread
  public SubredditHolder_ViewBinding(final SubredditHolder target, View source) {
    this.target = target;

    View view;
    target.mBaseView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_base, "field 'mBaseView'", LinearLayout.class);
    // The card is looked up as a plain View, cast for the holder field, and kept here for its
    // listener.
    view = Utils.findRequiredView(source, R.id.holder_subreddit_card, "field 'mCardView' and method 'onSubClicked'");
    target.mCardView = Utils.castView(view, R.id.holder_subreddit_card, "field 'mCardView'", CustomCardView.class);
    cardView = view;
    cardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubClicked();
      }
    });
    target.mSubTextView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_title, "field 'mSubTextView'", CustomTextView.class);
    target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_desc, "field 'mDescTextView'", ActiveTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared right after the null check, so a repeated call throws.
    SubredditHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBaseView = null;
    target.mCardView = null;
    target.mSubTextView = null;
    target.mDescTextView = null;

    // The listener captures the holder; clearing it keeps the card view from holding the holder
    // after unbinding.
    cardView.setOnClickListener(null);
    cardView = null;
  }
}
