/*
 * Frame layout whose long-press check fires sooner, because its posted delay is halved.
 */
package com.jalvavik.reddit_sync.ui.views.peek;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PeekingFrameLayout extends FrameLayout {
    public PeekingFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PeekingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PeekingFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Matches by simple class name, the name Android's View gives its long-press runnable; a
        // 500 ms delay becomes 250 ms, and odd values round down.
        if (action.getClass().getSimpleName().equals("CheckForLongPress")) {
            delayMillis = delayMillis / 2L;
        }

        return super.postDelayed(action, delayMillis);
    }
}
