/*
 * ButterKnife ViewBinder for FriendSidebarFragment, whose bind returns a new
 * FriendSidebarFragmentUnbinder built from the target, finder and source.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FriendSidebarFragment_ViewBinder implements ViewBinder<FriendSidebarFragment> {
  @Override public Unbinder bind(Finder finder, FriendSidebarFragment target, Object source) {
    return new FriendSidebarFragmentUnbinder<>(target, finder, source);
  }
}
