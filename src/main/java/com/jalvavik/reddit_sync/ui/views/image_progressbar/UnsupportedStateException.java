/*
 * Thrown by ImageProgressBar.setState for a state it does not handle.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

class UnsupportedStateException extends RuntimeException {
    UnsupportedStateException(int state) {
        super("This state is not supported: " + state);
    }
}
