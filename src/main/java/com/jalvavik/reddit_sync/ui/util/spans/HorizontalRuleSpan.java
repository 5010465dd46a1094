/*
 * Replacement span that reports no width and instead draws a 3-pixel-tall bar starting at x and as
 * wide as the canvas, placed at the vertical middle of the line.
 */
package com.jalvavik.reddit_sync.ui.util.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class HorizontalRuleSpan extends ReplacementSpan {

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        float y_pos = (top + bottom) / 2;
        canvas.drawRect(new RectF(x, y_pos, x + canvas.getWidth(), y_pos + 3), paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        // Zero width keeps the replaced characters from taking horizontal space; fm is left
        // untouched, so the line height comes from the surrounding text.
        return 0;
    }
}
