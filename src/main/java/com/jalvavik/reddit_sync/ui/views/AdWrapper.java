/*
 * Passes the host's lifecycle calls on to the WebView children of a frame: resume and pause
 * forward onResume and onPause, and destroy tears each WebView down before detaching the children.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The frame an activity's ad is attached into; the activity's lifecycle reaches the ad through it.
 */
public class AdWrapper extends FrameLayout {

    public AdWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resume() {
        for (int i = 0; i < getChildCount(); i++) {
            // Children of any other type are skipped, so only WebViews get lifecycle calls.
            if (getChildAt(i) instanceof WebView) {
                ((WebView) getChildAt(i)).onResume();
            }
        }
    }

    public void pause() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WebView) {
                ((WebView) getChildAt(i)).onPause();
            }
        }
    }

    public void destroy() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WebView) {
                ((WebView) getChildAt(i)).destroy();
            }
        }
        // Runs after the loop so child indices stay stable while each WebView is destroyed;
        // afterwards the frame is empty.
        removeAllViews();
    }
}
