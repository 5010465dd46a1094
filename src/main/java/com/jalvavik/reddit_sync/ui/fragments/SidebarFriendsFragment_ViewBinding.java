/*
 * Binds SidebarFriendsFragment's top bar and list fields to its layout and sends clicks on the
 * add-user view to onAddUser through a debounced listener. The add-user view is kept only so
 * unbind can remove that listener; unbind clears both fields and throws if called a second time.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

/**
 * Generated class from Butter Knife.
 */
public class SidebarFriendsFragment_ViewBinding implements Unbinder {
  private SidebarFriendsFragment target;

  private View addUserView;

  @UiThread
  public SidebarFriendsFragment_ViewBinding(final SidebarFriendsFragment target, View source) {
    this.target = target;

    View view;
    target.mSidebarTop = Utils.findRequiredViewAsType(source, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, android.support.v7.preference.R.id.list, "field 'mListView'", ListView.class);
    // No field holds this view, so its description names only the method.
    view = Utils.findRequiredView(source, R.id.fragment_friend_sidebar_add_user, "method 'onAddUser'");
    addUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SidebarFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind fails at the check above.
    this.target = null;

    target.mSidebarTop = null;
    target.mListView = null;

    addUserView.setOnClickListener(null);
    addUserView = null;
  }
}
