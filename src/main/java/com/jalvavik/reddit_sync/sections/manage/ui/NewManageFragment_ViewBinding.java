/*
 * Connects NewManageFragment's padding view and recycler to the inflated layout and clears them
 * again on unbind.
 */
package com.jalvavik.reddit_sync.sections.manage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;

public class NewManageFragment_ViewBinding implements Unbinder {
  private NewManageFragment target;

  @UiThread
  public NewManageFragment_ViewBinding(NewManageFragment target, View source) {
    this.target = target;

    target.mManagePadding = Utils.findRequiredView(source, R.id.manage_padding, "field 'mManagePadding'");
    target.mManageRecycler = Utils.findRequiredViewAsType(source, R.id.manage_recycler, "field 'mManageRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewManageFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mManagePadding = null;
    target.mManageRecycler = null;
  }
}
