/*
 * Binds the abstract image activity's root layout field to its view and clears it on unbind;
 * unbind works once, and a second call throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class AbstractImageActivity_ViewBinding implements Unbinder {
  private AbstractImageActivity target;

  @UiThread
  public AbstractImageActivity_ViewBinding(AbstractImageActivity target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.activity_image_root, "field 'mRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.mRootView = null;
  }
}
