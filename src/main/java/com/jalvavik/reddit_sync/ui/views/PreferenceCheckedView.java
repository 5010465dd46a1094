/*
 * Status dot: a filled circle of radius half the width, green with a check mark when checked and
 * red with an exclamation mark otherwise.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.util.DisplayUtils;
import app.util.TypefaceManager;

public class PreferenceCheckedView extends View {
    Paint paint;
    boolean checked;
    public PreferenceCheckedView(Context context) {
        super(context);
        init();
    }

    public PreferenceCheckedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Clears the skip-draw flag so onDraw is called.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.dpToPx(18));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // invalidate schedules onDraw so the new state is painted.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            paint.setColor(0xff8bc34a);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        } else {
            paint.setColor(0xffe51c23);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        }

        paint.setColor(0xffffffff);

        String text;
        if (checked) {
            text = "✓";
            paint.setTypeface(TypefaceManager.getRegular());
        } else {
            text = "!";
            paint.setTypeface(TypefaceManager.getBold());
        }

        // Bounds are measured on every draw because the typeface changes with the state.
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = paint.measureText(text);
        int height = bounds.height();

        // x centres the measured advance width, and the baseline sits half the ink height below
        // the centre so the glyph's bounds are vertically centred; e.g. a 48px-tall view with ink
        // height 14 gives baseline 31.
        canvas.drawText(text, (getWidth() / 2 - width / 2), getHeight() / 2 + height / 2.0f, paint);
    }
}
