/*
 * Binds the category text field of SavedNewCategoryFilterFragment's layout into categoryInput and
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

public class SavedNewCategoryFilterFragment_ViewBinding implements Unbinder {

  private SavedNewCategoryFilterFragment target;

  @UiThread
  public SavedNewCategoryFilterFragment_ViewBinding(final SavedNewCategoryFilterFragment target, View view) {
    this.target = target;

    target.categoryInput = Utils.findRequiredViewAsType(view, R.id.fragment_new_category, "field 'categoryInput'", AutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedNewCategoryFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryInput = null;
  }
}
