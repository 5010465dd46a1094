package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.AppLog;
import app.common.TestEnvironment;

import model2.Thing;

/**
 * The comments screen opened with a shared element transition from the post in the list: the
 * comments load only once the window's enter animation has ended.
 */
public class CommentsTransitionActivity extends CommentsActivity {

    public static Intent createTransitionIntent(Context context, Thing post) {
        // setClass swaps only the target, so the post's extras from createPostIntent stay.
        return createPostIntent(context, post).setClass(context, CommentsTransitionActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored screen runs no enter animation, nor do Robolectric runs, which never animate
        animationComplete = savedInstanceState != null || TestEnvironment.isRobolectric();
        // The flag must be in place before super.onCreate, which adds the comments fragment whose
        // presenter reads it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Sets the flag and tells the callback, so the held-back comments start loading.
        onAnimationComplete();
    }

    /**
     * Called by the CommentsFragment once the comments' own enter animation has run.
     */
    public void finishTransition() {
        AppLog.logInfo("CommentsTransitionActivity transition complete");
    }
}
