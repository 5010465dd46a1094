/*
 * EditText restyled on creation: grey hint, transparent background, text size from the font-size
 * setting and the theme surface text color.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import app.Settings2;
import app.ThemeColors;

import com.jalvavik.reddit_sync.ContentUtils;

public class CustomEditText extends EditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public void applyStyle() {
        setHintTextColor(0xFF666666);
        // A color of 0 is fully transparent, replacing the platform's default edit background.
        setBackgroundDrawable(new ColorDrawable(0));
        // Size is in dip, so it scales with screen density but not with the system font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentUtils.getSizePlus2(Settings2.getInstance().fontSizeIndex));
        setTextColor(ThemeColors.getSurfaceColor(getContext(), false));
    }
}
