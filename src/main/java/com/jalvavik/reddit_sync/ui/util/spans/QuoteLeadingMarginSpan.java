/*
 * Leading margin span for quoted text: it reserves indent, stripe and indent of space on each line
 * and paints a solid stripe in mColor inside that space, with blue as the default.
 */
package com.jalvavik.reddit_sync.ui.util.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import app.util.DisplayUtils;

public class QuoteLeadingMarginSpan implements LeadingMarginSpan {
    private final int mColor;

    public QuoteLeadingMarginSpan() {
        mColor = Color.BLUE;
    }

    public QuoteLeadingMarginSpan(@ColorInt int color) {
        mColor = color;
    }

    public int getStripeWidth() {
        return DisplayUtils.dpToPx(2);
    }

    public int getIndent() {
        return DisplayUtils.dpToPx(4);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The first line and later lines get the same margin: 4dp + 2dp + 4dp, so 10dp converted
        // to pixels.
        return getIndent() + getStripeWidth() + getIndent();
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint is shared with the text layout, so its style and color are saved here and put
        // back after the stripe is drawn.
        Paint.Style style = p.getStyle();
        int color = p.getColor();

        p.setStyle(Paint.Style.FILL);
        p.setColor(mColor);
        c.drawRect(x + getIndent(), top, x + getIndent() + getStripeWidth() * dir, bottom, p);

        p.setStyle(style);
        p.setColor(color);
    }
}
