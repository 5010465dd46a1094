package com.jalvavik.reddit_sync.ui.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.Settings2;
import app.messages.ThreadView;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomLoadingTextView;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostBaseViewHolder;

import model2.Thing;

/**
 * The "load more" row of a comment thread. The inflated root view itself is the
 * CustomLoadingTextView.
 */
public class CommentMoreHolder extends PostBaseViewHolder {
  ThreadView callbacks;
  CustomLoadingTextView loadingView;

  public static CommentMoreHolder create(Context context, ViewGroup viewGroup, ThreadView callbacks) {
    return new CommentMoreHolder(context, callbacks, LayoutInflater.from(context)
        .inflate(R.layout.holder_comment_more, viewGroup, false));
  }

  private CommentMoreHolder(Context context, ThreadView callbacks, View view) {
    super(context, view, 6);

    // This cast assumes the root of holder_comment_more is a CustomLoadingTextView; any other root
    // throws ClassCastException.
    this.loadingView = (CustomLoadingTextView) view;
    this.callbacks = callbacks;

    loadingView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A disabled view ignores the tap, so nothing runs a second time while a row whose more
        // comments are loading is showing its loading state.
        if (loadingView.isEnabled()) {
          // A count of 0 means the thread continues and goes to continueThread(). Any other count goes to
          // loadMore().
          if (getData().getCommentMoreCount() == 0) {
            CommentMoreHolder.this.callbacks.continueThread(getData());
          } else {
            CommentMoreHolder.this.callbacks.loadMore(getData());
          }
        }
      }
    });
  }

  public void setData(Thing thing) {
    super.bind(thing, 0);

    loadingView.setLoadingStyle(getData().getLevel(), false, Settings2.getInstance().showNewCommentCount);
    loadingView.applyTypography();

    // An item whose more comments are loading shows loading and is disabled. Otherwise the row shows "View more (N)", for
    // example "View more (5)", or "Continue thread..." when the count is 0.
    if (callbacks.isLoadingMore(getData())) {
      loadingView.setLoading(true);
      loadingView.setEnabled(false);
    } else {
      if (getData().getCommentMoreCount() == 0) {
        loadingView.setText("Continue thread...");
      } else {
        loadingView.setText("View more (" + getData().getCommentMoreCount() + ")");
      }
      loadingView.setEnabled(true);
    }
  }

  /**
   * Re-enables the view and stops the loading state, so a recycled holder does not stay disabled
   * from an earlier item that was loading.
   */
  @Override
  public synchronized void reset() {
    super.reset();
    this.loadingView.applyTypography();
    this.loadingView.setLoading(false);
    this.loadingView.setEnabled(true);
  }
}
