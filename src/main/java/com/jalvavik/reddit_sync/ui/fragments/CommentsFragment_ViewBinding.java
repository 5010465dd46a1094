/*
 * Connects a CommentsFragment to the views in its inflated layout, routes their clicks to the
 * fragment's handlers, then undoes all of it in unbind. The constructor looks up each view by id,
 * casts and stores the ones the fragment keeps as fields, and attaches debounced click listeners.
 * The views that carry listeners are also held here so unbind can detach them. unbind may be
 * called once; afterwards the fragment's view fields are null and the views no longer point at it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomSwipeRefreshLayout;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.recycler.CommentsRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null value to detect a second call.
   */
  private CommentsFragment target;

  /**
   * Kept only so unbind can remove the listeners set on these views. toolbarReplyView,
   * previousView and nextView have no matching field on the fragment.
   */
  private View replyFabView;

  private View toolbarCountView;

  private View collapseButtonView;

  private View toolbarReplyView;

  private View previousView;

  private View nextView;

  /**
   * Each findRequired call throws, naming the quoted field or method, when source lacks the id.
   * castView throws when the view is of another type, so layout mismatches surface at bind time.
   */
  @UiThread
  public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
    this.target = target;

    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragment_comments_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_comments_recycler_view, "field 'mRecyclerView'", CommentsRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_comments_reply, "field 'mReplyFab' and method 'replyToPost'");
    target.mReplyFab = Utils.castView(view, R.id.fragment_comments_reply, "field 'mReplyFab'", CustomFloatingActionButton.class);
    replyFabView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been
    // processed, so a quick double tap reaches replyToPost once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.replyToPost();
      }
    });
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.fragment_comments_toolbar, "field 'mBottomToolbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_comments_toolbar_count, "field 'mBottomToolbarCount' and method 'optionsClicked'");
    target.mBottomToolbarCount = Utils.castView(view, R.id.fragment_comments_toolbar_count, "field 'mBottomToolbarCount'", TextView.class);
    toolbarCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.optionsClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_comments_toolbar_collapse, "field 'mCollapseButton' and method 'collapseAll'");
    target.mCollapseButton = Utils.castView(view, R.id.fragment_comments_toolbar_collapse, "field 'mCollapseButton'", AppCompatImageButton.class);
    collapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.collapseAll();
      }
    });
    // The toolbar reply button is bound by listener only and shares replyToPost with the floating
    // button above, so both entry points reply the same way.
    view = Utils.findRequiredView(source, R.id.fragment_comments_toolbar_reply, "method 'replyToPost'");
    toolbarReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.replyToPost();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_comments_toolbar_previous, "method 'showPrevious' and method 'previousLongPressed'");
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showPrevious();
      }
    });
    // Long clicks are not debounced. The boolean from previousLongPressed is returned unchanged,
    // so false tells the view the press was not consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.previousLongPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_comments_toolbar_next, "method 'showNext' and method 'nextLongPressed'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showNext();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.nextLongPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsFragment target = this.target;
    // target is cleared before any other work, so a second unbind throws instead of running on
    // already-released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no views of the torn-down layout, and any
    // fragment code reading these fields sees null.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mReplyFab = null;
    target.mBottomToolbar = null;
    target.mBottomToolbarCount = null;
    target.mCollapseButton = null;

    replyFabView.setOnClickListener(null);
    replyFabView = null;
    toolbarCountView.setOnClickListener(null);
    toolbarCountView = null;
    collapseButtonView.setOnClickListener(null);
    collapseButtonView = null;
    toolbarReplyView.setOnClickListener(null);
    toolbarReplyView = null;
    // Views with a long-click handler need both listeners removed, otherwise the view would still
    // reference the fragment.
    previousView.setOnClickListener(null);
    previousView.setOnLongClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView.setOnLongClickListener(null);
    nextView = null;
  }
}
