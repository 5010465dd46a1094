/*
 * Connects MessagingFragment's annotated fields to the views in its inflated layout and routes fab
 * clicks to onComposeMessage, then undoes all of it in unbind. The constructor looks up each view
 * by id and fails if one is missing or has the wrong type, and it keeps the fab view so unbind can
 * detach its listener. unbind clears the fragment's view fields and that listener, and a second
 * call throws because target is already null.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.recycler.MessagingRecyclerView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSmoothProgressBar;

/**
 * Generated class from Butter Knife.
 */
public class MessagingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private MessagingFragment target;

  private View composeFabView;

  @UiThread
  public MessagingFragment_ViewBinding(final MessagingFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_messages_str, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_messages_recycler, "field 'mRecyclerView'", MessagingRecyclerView.class);
    // One lookup serves both the field and the click handler; the description string names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.fragment_messages_fab, "field 'mNewFab' and method 'onComposeMessage'");
    target.mNewFab = Utils.castView(view, R.id.fragment_messages_fab, "field 'mNewFab'", CustomFloatingActionButton.class);
    composeFabView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap triggers compose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComposeMessage();
      }
    });
    target.mBottomProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_messages_spb, "field 'mBottomProgressBar'", CustomSmoothProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagingFragment target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNewFab = null;
    target.mBottomProgressBar = null;

    composeFabView.setOnClickListener(null);
    composeFabView = null;
  }
}
