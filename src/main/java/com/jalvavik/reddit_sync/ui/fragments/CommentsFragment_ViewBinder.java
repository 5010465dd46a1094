/*
 * ViewBinder for CommentsFragment: bind constructs a CommentsFragmentUnbinder from target, finder
 * and source, and returns it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentsFragment_ViewBinder implements ViewBinder<CommentsFragment> {
  @Override public Unbinder bind(Finder finder, CommentsFragment target, Object source) {
    return new CommentsFragmentUnbinder<>(target, finder, source);
  }
}
