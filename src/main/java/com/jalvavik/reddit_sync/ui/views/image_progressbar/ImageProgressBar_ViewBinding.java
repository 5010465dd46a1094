/*
 * Finds the three child views by id, stores them in an ImageProgressBar's fields, and clears them
 * again on unbind.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;

import butterknife.internal.Utils;

public class ImageProgressBar_ViewBinding implements Unbinder {
  private ImageProgressBar target;

  @UiThread
  public ImageProgressBar_ViewBinding(ImageProgressBar target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or its view has another
    // type.
    target.downloadingProgressBar = Utils.findRequiredViewAsType(source, R.id.ipb_downloading, "field 'downloadingProgressBar'", ProgressBar.class);
    target.interminateProgressBar = Utils.findRequiredViewAsType(source, R.id.ipb_indeterminate, "field 'interminateProgressBar'", ProgressBar.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.ipb_cancel, "field 'cancelButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageProgressBar target = this.target;
    // target is nulled on the first call, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadingProgressBar = null;
    target.interminateProgressBar = null;
    target.cancelButton = null;
  }
}
