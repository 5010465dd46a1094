/*
 * Connects a MessageHolder to its inflated row. The constructor finds each required child by id,
 * stores it in the holder's fields, and sends debounced taps on the more button to onMoreClicked()
 * with the tapped view. unbind() reverses this once; a second call throws.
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
import com.jalvavik.reddit_sync.ui.views.buttons.MessagingIndicatorIcon;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class MessageHolder_ViewBinding implements Unbinder {
  private MessageHolder target;

  /**
   * Only the more button gets a listener, so it is the single view kept here for unbind().
   */
  private View moreView;

  @UiThread
  public MessageHolder_ViewBinding(final MessageHolder target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type fails here at once, with an exception that quotes the
    // field description.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_message_card, "field 'mCardView'", CustomCardView.class);
    target.mFirstLine = Utils.findRequiredViewAsType(source, R.id.holder_message_first, "field 'mFirstLine'", CustomTextView.class);
    target.mSecondLine = Utils.findRequiredViewAsType(source, R.id.holder_message_second, "field 'mSecondLine'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.holder_message_more, "field 'mMore' and method 'onMoreClicked'");
    target.mMore = Utils.castView(view, R.id.holder_message_more, "field 'mMore'", MoreButton.class);
    moreView = view;
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
    target.mBody = Utils.findRequiredViewAsType(source, R.id.holder_message_body, "field 'mBody'", ActiveTextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.holder_message_icon, "field 'mIcon'", MessagingIndicatorIcon.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared right after the null check, so a repeated unbind() throws instead of
    // clearing twice.
    MessageHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCardView = null;
    target.mFirstLine = null;
    target.mSecondLine = null;
    target.mMore = null;
    target.mBody = null;
    target.mIcon = null;

    // The listener captures the holder, so it is cleared before the view reference is dropped;
    // this stops the button from keeping the holder reachable.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
