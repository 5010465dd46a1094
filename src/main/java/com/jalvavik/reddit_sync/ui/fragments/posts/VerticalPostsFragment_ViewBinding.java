/*
 * Binds the posts list and its four floating buttons from the inflated layout onto the fragment's
 * fields, and routes clicks on the three submit buttons to the fragment's submit handlers. The
 * superclass constructor runs first with the same target and source, so the base fragment's views
 * are bound before these. Every lookup is required, so a missing id or a wrong view type fails
 * here, at construction, not at first use.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomFloatingActionButton;
import com.jalvavik.reddit_sync.ui.views.recycler.PostsRecyclerView;

public class VerticalPostsFragment_ViewBinding extends BasePostsFragment_ViewBinding {
  private VerticalPostsFragment target;

  /**
   * Holds the same view object that is assigned to the fragment's text submit field.
   */
  private View submitTextView;

  private View submitLinkView;

  private View submitPhotoView;

  @UiThread
  public VerticalPostsFragment_ViewBinding(final VerticalPostsFragment target, View source) {
    super(target, source);
    this.target = target;

    // Reused for each submit button: it is found once as a plain view to attach the listener, then
    // cast into the typed field.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_posts_vertical_recycler, "field 'mRecyclerView'", PostsRecyclerView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fragment_posts_vertical_fab, "field 'mFab'", CustomFloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.fragment_posts_vertical_submit_text, "field 'mSubmitTextFab' and method 'onSubmitTextFabClicked'");
    target.mSubmitTextFab = Utils.findRequiredViewAsType(view, R.id.fragment_posts_vertical_submit_text, "field 'mSubmitTextFab'", CustomFloatingActionButton.class);
    submitTextView = view;
    // The debouncing listener ignores a fast repeated tap, so one double tap does not open two
    // submit screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitTextFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_posts_vertical_submit_link, "field 'mSubmitLinkFab' and method 'onSubmitLinkFabClicked'");
    target.mSubmitLinkFab = Utils.findRequiredViewAsType(view, R.id.fragment_posts_vertical_submit_link, "field 'mSubmitLinkFab'", CustomFloatingActionButton.class);
    submitLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitLinkFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_posts_vertical_submit_photo, "field 'mSubmitPhotoFab' and method 'onSubmitImageFabClicked'");
    target.mSubmitPhotoFab = Utils.findRequiredViewAsType(view, R.id.fragment_posts_vertical_submit_photo, "field 'mSubmitPhotoFab'", CustomFloatingActionButton.class);
    submitPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitImageFabClicked();
      }
    });
  }
}
