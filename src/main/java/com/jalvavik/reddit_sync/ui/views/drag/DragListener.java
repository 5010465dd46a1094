/*
 * Callback that the drag layouts fire when the user taps to dismiss.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

public interface DragListener {
    void onDismiss();
}
