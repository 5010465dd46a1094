/*
 * Callback EnterExitAnimator invokes once its item animations stop running.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler;

public interface OnFinishedListener {
    void onFinished();
}
