/*
 * ViewBinder for WikiFragment: bind constructs a WikiFragmentUnbinder from target, finder and
 * source, and returns it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WikiFragment_ViewBinder implements ViewBinder<WikiFragment> {
  @Override public Unbinder bind(Finder finder, WikiFragment target, Object source) {
    return new WikiFragmentUnbinder<>(target, finder, source);
  }
}
