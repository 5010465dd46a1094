/*
 * Binds the root fragment's wrapper from its layout and clears it on unbind. unbind nulls its own
 * target first, so a second call finds it null and throws IllegalStateException. The fragment's
 * field is then set to null, so the fragment no longer holds the view.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;

import butterknife.internal.Utils;

public class PreferencesRootFragment_ViewBinding implements Unbinder {
  private PreferencesRootFragment target;

  @UiThread
  public PreferencesRootFragment_ViewBinding(PreferencesRootFragment target, View source) {
    this.target = target;

    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.preferences_root_wrapper, "field 'mWrapper'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferencesRootFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWrapper = null;
  }
}
