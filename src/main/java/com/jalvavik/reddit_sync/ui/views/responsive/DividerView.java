/*
 * Draws a divider line at least 1dp tall, filling the view to the right of a 68dp left inset, in a
 * grey picked by night mode.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.util.DisplayUtils;
import app.util.NightHelper;

public class DividerView extends View {
    Paint paint;

    public DividerView(Context context) {
        super(context);
        init();
    }

    void init() {
        paint = new Paint();
        // The colour is chosen once at construction, so switching night mode later needs a new
        // view.
        paint.setColor(NightHelper.isNightModeOn() ? 0xFF38393B : 0xFFC8C8C8);
        setWillNotDraw(false);
        setMinimumHeight(DisplayUtils.dpToPx(1));
        setPadding(DisplayUtils.dpToPx(68), 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the divider to the right of the 68dp inset
        canvas.drawRect(DisplayUtils.dpToPx(68), 0, getWidth(), getHeight(), paint);
    }
}
