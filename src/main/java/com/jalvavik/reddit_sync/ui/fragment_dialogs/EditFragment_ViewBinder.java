/*
 * ViewBinder for EditFragment: bind constructs an EditFragmentUnbinder from target, finder and
 * source, and returns it.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditFragment_ViewBinder implements ViewBinder<EditFragment> {
  @Override public Unbinder bind(Finder finder, EditFragment target, Object source) {
    return new EditFragmentUnbinder<>(target, finder, source);
  }
}
