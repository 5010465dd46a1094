/*
 * Implements ButterKnife's ViewBinder for InsertImageDialogFragment: bind returns a new
 * InsertImageDialogFragmentUnbinder given the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InsertImageDialogFragment_ViewBinder implements ViewBinder<InsertImageDialogFragment> {
  @Override public Unbinder bind(Finder finder, InsertImageDialogFragment target, Object source) {
    return new InsertImageDialogFragmentUnbinder<>(target, finder, source);
  }
}
