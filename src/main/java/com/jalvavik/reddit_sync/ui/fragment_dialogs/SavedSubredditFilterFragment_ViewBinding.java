/*
 * Binds the subreddit text field of SavedSubredditFilterFragment's layout into subredditInput and
 * nulls it on unbind. A missing or differently typed view throws IllegalStateException when
 * binding, and a second unbind throws too.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class SavedSubredditFilterFragment_ViewBinding implements Unbinder {

  private SavedSubredditFilterFragment target;

  @UiThread
  public SavedSubredditFilterFragment_ViewBinding(final SavedSubredditFilterFragment target, View view) {
    this.target = target;

    target.subredditInput = Utils.findRequiredViewAsType(view, R.id.fragment_saved_subreddit, "field 'subredditInput'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedSubredditFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subredditInput = null;
  }
}
