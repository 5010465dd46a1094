/*
 * Base for icon buttons. Each constructor sets three style options, from XML attributes or from
 * defaults, and then calls applyStyle. Subclasses override applyStyle to add their icon and tint
 * after this class picks a background. getFilterColor turns filterKey into the neutral tint.
 * Because applyStyle runs from these constructors, an override runs before any field initializer
 * of a subclass.
 */
package com.jalvavik.reddit_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import app.util.ButtonStyler;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public abstract class TintedImageButton extends AppCompatImageButton {
    private boolean outlined;
    private boolean tinted;
    /**
     * The code-only constructor keeps this default of 1, along with false for tinted and outlined.
     */
    private int filterKey = 1;

    public TintedImageButton(Context context) {
        super(context);

        applyStyle();
    }

    public TintedImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Index 0 is read as the filter key, 1 as outlined and 2 as tinted, so the order of
        // buttonAttrs must match; recycle hands the array back once the values are copied.
        TypedArray a = context.obtainStyledAttributes(attributeSet, ResourceIds.Styleable.buttonAttrs);

        filterKey = a.getInt(0, 1);
        tinted = a.getBoolean(2, false);
        outlined = a.getBoolean(1, false);

        a.recycle();

        applyStyle();
    }

    protected int getFilterColor() {
        // Key 1 gives white when the context is a CasualGalleryActivity, and otherwise one of two
        // fixed colors chosen by night mode; key 2 is always white; any other key throws.
        switch (filterKey) {
            case 1:
                if (getContext() instanceof CasualGalleryActivity) {
                    return Color.WHITE;
                }
                return NightHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A;

            case 2:
                return Color.WHITE;

            default:
                throw new IllegalArgumentException("Invalid filter key");
        }
    }

    protected void applyStyle() {
        // An untinted button gets the empty background even if outlined is set, so outlined
        // matters only when tinted is true.
        if (!tinted) {
            ButtonStyler.setEmptyButtonBackground(this);
        } else if (outlined) {
            ButtonStyler.setExtendedButtonBackground(getContext(), this);
        } else {
            ButtonStyler.setButtonBackground(getContext(), this);
        }
    }
}
