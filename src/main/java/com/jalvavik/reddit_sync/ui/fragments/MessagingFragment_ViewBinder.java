/*
 * ButterKnife ViewBinder for MessagingFragment, whose bind returns a new MessagingFragmentUnbinder
 * built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessagingFragment_ViewBinder implements ViewBinder<MessagingFragment> {
  @Override public Unbinder bind(Finder finder, MessagingFragment target, Object source) {
    return new MessagingFragmentUnbinder<>(target, finder, source);
  }
}
