/*
 * Picks the pager fragment for a post and passes it the post and the chrome flag as arguments
 * under the keys "Post" and "CHROME_VISIBLE".
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;

import app.messages.MessageListView;

import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;

import model2.Thing;

public final class PagerFragmentFactory {
    /**
     * The cast to T is unchecked, so a caller whose T does not match the returned fragment fails
     * with ClassCastException at its own assignment.
     */
    public static <T extends BaseFragment & PagerReleasable> T create(MessageListView listView, Thing post, boolean isChromeVisible) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        bundle.putBoolean("CHROME_VISIBLE", isChromeVisible);

        // Sync types 2 and 5 get the selftext fragment, and any other value, such as 0 or 7, gets
        // the image fragment.
        if (post.getSyncType() != 2 && post.getSyncType() != 5) {
            PagerImageFragment f = new PagerImageFragment();
            f.setArguments(bundle);
            return (T) f;
        } else {
            PagerSelftextFragment f = new PagerSelftextFragment();
            f.setArguments(bundle);
            return (T) f;
        }
    }
}
