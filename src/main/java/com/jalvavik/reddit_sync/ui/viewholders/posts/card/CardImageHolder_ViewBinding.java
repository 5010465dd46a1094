/*
 * Wires CardImageHolder's views after the superclass binding. Each required view is looked up by
 * id, cast to its field's type and assigned straight into the holder's package-visible fields. The
 * preview wrapper is both a field and the click target. Taps go through a debouncing listener to
 * onImageClicked, and long presses go to onImageLongClicked, whose return value decides whether
 * the long press is consumed.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.IndicatorView;
import com.jalvavik.reddit_sync.ui.views.peek.PeekingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CardImageHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private CardImageHolder target;

  /**
   * Keeps the wrapper view on which both listeners were set.
   */
  private View wrapperView;

  @UiThread
  public CardImageHolder_ViewBinding(final CardImageHolder target, View source) {
    super(target, source);

    this.target = target;

    // The description string names the field and both methods, so a missing view fails with a
    // message pointing at all three.
    View view = Utils.findRequiredView(source, R.id.holder_card_image_preview_wrapper, "field 'mPreviewWrapper', method 'onImageClicked', and method 'onImageLongClicked'");
    target.mPreviewWrapper = Utils.castView(view, R.id.holder_card_image_preview_wrapper, "field 'mPreviewWrapper'", PeekingFrameLayout.class);
    wrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener(){
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.holder_card_image_preview, "field 'mImagePreview'", CustomImageView.class);
    target.mIndicatorImage = Utils.findRequiredViewAsType(source, R.id.holder_card_image_indicator, "field 'mIndicatorImage'", ImageView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.holder_card_indicator, "field 'mIndicator'", IndicatorView.class);
    target.mSecondIndicator = Utils.findRequiredViewAsType(source, R.id.holder_card_second_indicator, "field 'mSecondIndicator'", IndicatorView.class);
    target.mImageLabelWrapper = Utils.findRequiredView(source, R.id.holder_card_image_label_wrapper, "field 'mImageLabelWrapper'");
    target.mImageLabelDomain = Utils.findRequiredViewAsType(source, R.id.holder_card_image_label_domain, "field 'mImageLabelDomain'", CustomTextView.class);
    target.mImageLabelUrl = Utils.findRequiredViewAsType(source, R.id.holder_card_image_label_url, "field 'mImageLabelUrl'", CustomTextView.class);
  }
}
