/*
 * Linear layout with the same shortened long press as PeekingFrameLayout.
 */
package com.jalvavik.reddit_sync.ui.views.peek;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PeekingLinearLayout extends LinearLayout {
    public PeekingLinearLayout(@NonNull Context context) {
        super(context);
    }

    public PeekingLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PeekingLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Any other runnable keeps its delay; for the long-press check, integer division turns 401
        // ms into 200 ms.
        if (action.getClass().getSimpleName().equals("CheckForLongPress")) {
            delayMillis = delayMillis / 2L;
        }

        return super.postDelayed(action, delayMillis);
    }
}
