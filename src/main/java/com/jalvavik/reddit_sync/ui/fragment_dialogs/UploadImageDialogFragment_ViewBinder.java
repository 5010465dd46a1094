/*
 * Implements ButterKnife's ViewBinder for UploadImageDialogFragment: bind returns a new
 * UploadImageDialogFragmentUnbinder given the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UploadImageDialogFragment_ViewBinder implements ViewBinder<UploadImageDialogFragment> {
  @Override public Unbinder bind(Finder finder, UploadImageDialogFragment target, Object source) {
    return new UploadImageDialogFragmentUnbinder<>(target, finder, source);
  }
}
