/*
 * Binds and clears BypassFragment's list view for ButterKnife. The constructor looks up
 * fragment_bypass_list in the source view and assigns it to mListView, failing if the view is
 * missing or has the wrong type. unbind nulls the field and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.bypass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class BypassFragment_ViewBinding implements Unbinder {
  private BypassFragment target;

  @UiThread
  public BypassFragment_ViewBinding(BypassFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_bypass_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BypassFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
