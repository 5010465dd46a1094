/*
 * ViewBinder for WebViewFragment: bind constructs a WebViewFragmentUnbinder from target, finder
 * and source, and returns it.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebViewFragment_ViewBinder implements ViewBinder<WebViewFragment> {
  @Override public Unbinder bind(Finder finder, WebViewFragment target, Object source) {
    return new WebViewFragmentUnbinder<>(target, finder, source);
  }
}
