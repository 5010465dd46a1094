/*
 * Extends the base binding to fill the pager and progress bar fields as well: the base constructor
 * binds the root view first, and unbind clears these two before the base unbind clears the root
 * view.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.HackyViewPager;

public class MultiImageActivity_ViewBinding extends AbstractImageActivity_ViewBinding {
  private MultiImageActivity target;

  @UiThread
  public MultiImageActivity_ViewBinding(MultiImageActivity target, View source) {
    super(target, source);

    // Holds its own typed target, nulled on unbind so a second unbind throws before the base is
    // reached.
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_multi_image_pager, "field 'mViewPager'", HackyViewPager.class);
    target.mAlbumProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_multi_image_progress, "field 'mAlbumProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mAlbumProgressBar = null;

    super.unbind();
  }
}
