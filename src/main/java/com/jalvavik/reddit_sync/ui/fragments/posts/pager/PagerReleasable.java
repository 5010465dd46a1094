/*
 * Declares release(), which every fragment returned by the pager factory must also provide.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

interface PagerReleasable {
    void release();
}
