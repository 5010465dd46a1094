/*
 * Receives the cancel and retry taps from ImageProgressBar's button.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

public interface ProgressActionListener {
    void onCancelClicked();
    void onRetryClicked();
}
