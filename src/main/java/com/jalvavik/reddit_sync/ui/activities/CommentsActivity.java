/*
 * Two static builders make the launch intent, one from ids and one from a post, and both take the
 * default comment sort from the settings. On first creation, onCreate picks the fragment
 * constructor by whether a serialized "Post" extra is present and places the fragment in the
 * comments area. animationComplete starts true, so the presenter can load at once. A subclass can
 * set it false and later call onAnimationComplete, which sets it back and fires the stored
 * callback.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.Settings2;
import app.messages.CommentsPresenterImpl;
import app.ui.animation.ViewVisibilityAnimator.AnimationCallback;
import app.util.FragmentUtil;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.CommentsFragment;

import model2.Thing;

/**
 * The comments of one post: a CommentsFragment (which makes its CommentsPresenterImpl) in the
 * comments pane, so the drawer activity's comment sort and refresh reach it. The intent's extras
 * are the presenter's arguments. The presenter loads its rows once isAnimationComplete, or when the
 * callback set here is told that the screen's animation has ended.
 */
public class CommentsActivity extends BaseDrawerActivity {
    protected boolean animationComplete = true;
    private AnimationCallback animationCallback;

    public static Intent createIntent(Context context, String postId, String commentId, String subreddit, boolean np) {
        return new Intent(context, CommentsActivity.class)
                .putExtras(CommentsPresenterImpl.createArgs(postId, commentId, subreddit, Settings2.getInstance().defaultCommentSort, np));
    }

    public static Intent createPostIntent(Context context, Thing post) {
        return new Intent(context, CommentsActivity.class)
                .putExtras(CommentsPresenterImpl.createArgsFromPost(post, Settings2.getInstance().defaultCommentSort));
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent i = getIntent();
            // A missing Post extra gives null, so the ids path is used; np defaults to false when
            // absent.
            Thing post = (Thing) i.getSerializableExtra("Post");
            CommentsFragment fragment = post != null
                    ? CommentsFragment.newInstanceForListing(post, i.getStringExtra("access"), true)
                    : CommentsFragment.newInstance(i.getStringExtra("post_id"), i.getStringExtra("comment_id"), i.getStringExtra("subreddit"), i.getStringExtra("access"), true, i.getBooleanExtra("np", false));
            FragmentUtil.replaceFragment(this, fragment, R.id.comments_wrapper);
        }
    }

    /**
     * Only one callback is held; setting a new one replaces the old, and null clears it.
     */
    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    public AnimationCallback getAnimationCallback() {
        return animationCallback;
    }

    public boolean isAnimationComplete() {
        return animationComplete;
    }

    protected void onAnimationComplete() {
        // The flag is set before the callback runs, so code in onFinished that checks
        // isAnimationComplete sees true; with no callback set, only the flag changes.
        animationComplete = true;
        if (animationCallback != null) {
            animationCallback.onFinished();
        }
    }
}
