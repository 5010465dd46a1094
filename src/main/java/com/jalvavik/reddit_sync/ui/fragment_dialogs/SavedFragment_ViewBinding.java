/*
 * Binds SavedFragment's progress and error views from the inflated fragment_saved layout into its
 * fields, and clears them again on unbind.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class SavedFragment_ViewBinding implements Unbinder {

  private SavedFragment target;

  /**
   * Each lookup throws IllegalStateException if the id is missing or the view is not the expected
   * class. No listeners are attached, so unbind only has fields to clear.
   */
  @UiThread
  public SavedFragment_ViewBinding(final SavedFragment target, View view) {
    this.target = target;

    target.progressBarWrapper = Utils.findRequiredViewAsType(view, R.id.fragment_saved_progress_wrapper, "field 'progressBarWrapper'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.fragment_saved_progress, "field 'progressBar'", ProgressBar.class);
    target.errorWrapper = Utils.findRequiredViewAsType(view, R.id.fragment_saved_error_wrapper, "field 'errorWrapper'", LinearLayout.class);
    target.errorIcon = Utils.findRequiredViewAsType(view, R.id.fragment_saved_error_icon, "field 'errorIcon'", ImageView.class);
    target.errorText = Utils.findRequiredViewAsType(view, R.id.fragment_saved_error_text, "field 'errorText'", TextView.class);
  }

  /**
   * Clears this.target first, so a repeated call throws instead of running again. After unbinding,
   * the fragment's five view fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SavedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarWrapper = null;
    target.progressBar = null;
    target.errorWrapper = null;
    target.errorIcon = null;
    target.errorText = null;
  }
}
