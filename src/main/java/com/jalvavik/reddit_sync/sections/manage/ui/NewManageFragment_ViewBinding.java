package com.jalvavik.reddit_sync.sections.manage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.binding.ViewFinder;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Assigns the fragment's two bound views from the inflated layout.
 */
public class NewManageFragment_ViewBinding implements Unbinder {
  private NewManageFragment target;

  @UiThread
  public NewManageFragment_ViewBinding(NewManageFragment target, View source) {
    this.target = target;

    target.mManagePadding = ViewFinder.findView(source, R.id.manage_padding, "field 'mManagePadding'");
    target.mManageRecycler = ViewFinder.findViewAsType(source, R.id.manage_recycler, "field 'mManageRecycler'", RecyclerView.class);
  }
}
