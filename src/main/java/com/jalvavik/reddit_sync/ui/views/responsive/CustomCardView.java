/*
 * CardView whose background color is chosen by priority: dimmed, then selected, then the day or
 * night card color from settings, and is set only when it differs from the last color applied. The
 * corner radius is fixed at construction, based on whether a layout supplied one.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.Settings2;
import app.util.DisplayUtils;
import app.util.NightHelper;

public class CustomCardView extends CardView {
    /**
     * Starts at 0, so the first updateCardColor applies its pick unless that pick is itself 0.
     */
    private int appliedColor = 0;

    private boolean selected;

    private boolean pressed;

    private boolean dimmed;
    private Paint paint;

    private int tintColor;

    public CustomCardView(Context context) {
        super(context);

        // Cards created in code get a 2dp radius.
        applyCornerRadius(2);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A layout radius of 0 keeps square corners; any other declared radius is replaced by 5dp.
        if (getRadius() == 0) {
            applyCornerRadius(0);
        } else {
            applyCornerRadius(5);
        }
    }

    private void applyCornerRadius(int radius) {
        setRadius(DisplayUtils.dpToPx(getContext(), radius));

        paint = new Paint();

        // Set the card background color
        updateCardColor();
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;

        // Update the color
        updateCardColor();
    }

    public boolean isSelectedState() {
        return this.selected;
    }

    public void setPressedState(boolean pressed) {
        // Only records the flag; the color changes on the next updateCardColor call.
        this.pressed = pressed;
    }

    /**
     * Skips setCardBackgroundColor when the picked color equals the one already applied.
     */
    public void updateCardColor() {
        int newColor = pickCardColor(pressed);

        if (newColor != appliedColor) {
            // Update the color
            this.setCardBackgroundColor(newColor);

            // Track it
            appliedColor = newColor;
        }
    }

    /**
     * Dimmed wins only in day mode; the selection color applies only when not pressed and
     * highlightSelected is on; otherwise the night or day card color from settings is returned.
     */
    public int pickCardColor(boolean pressed) {
        if (dimmed && !NightHelper.isNightModeOn()) {
            return 0xFFFFD5B1;
        } else if (!pressed && selected && Settings2.getInstance().highlightSelected) {
            return 0xFF8B1717;
        } else {
            return NightHelper.isNightModeOn() ? Settings2.getInstance().nightCardColor : Settings2.getInstance().dayCardColor;
        }
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        this.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // On Lollipop and later, moves the ripple hotspot to the touch point before children see
        // the event, so the ripple starts under the finger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getForeground() instanceof RippleDrawable) {
            getForeground().setHotspot(e.getX(), e.getY());
        }

        // Allow super to handle the action
        return super.onInterceptTouchEvent(e);
    }
}
