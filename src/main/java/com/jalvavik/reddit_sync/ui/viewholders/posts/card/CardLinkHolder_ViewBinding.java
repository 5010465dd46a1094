/*
 * Wires CardLinkHolder's views. The thumbnail and the two text views are found by id and cast to
 * their field types. The link wrapper is then assigned and given two listeners: a debouncing click
 * listener that calls onLinkClicked, and a long-click listener that returns onImageLongClicked's
 * result.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CardLinkHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private CardLinkHolder target;

  /**
   * Holds the wrapper view that carries both listeners.
   */
  private View wrapperView;

  @UiThread
  public CardLinkHolder_ViewBinding(final CardLinkHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mLinkThumbnail = Utils.findRequiredViewAsType(source, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail'", CustomImageView.class);
    target.mDomainTextView = Utils.findRequiredViewAsType(source, R.id.holder_card_link_domain, "field 'mDomainTextView'", CustomTextView.class);
    target.mUrlTextView = Utils.findRequiredViewAsType(source, R.id.holder_card_link_url, "field 'mUrlTextView'", CustomTextView.class);

    // A missing wrapper fails with a message naming the field and both handler methods.
    View view = Utils.findRequiredView(source, R.id.holder_card_link_wrapper, "field 'mLinkWrapper', method 'onLinkClicked', and method 'onImageLongClicked'");
    target.mLinkWrapper = Utils.castView(view, R.id.holder_card_link_wrapper, "field 'mLinkWrapper'", PeekingLinearLayout.class);
    wrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener(){
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
  }
}
