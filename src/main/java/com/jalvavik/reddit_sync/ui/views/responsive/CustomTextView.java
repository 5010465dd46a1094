/*
 * Text view whose typeface, size and colour come from small integer keys, resolved through
 * TypefaceManager, ContentUtils and ThemeColors; a named style can replace those keys with values
 * read from Settings2. Every constructor ends with applyTypography, which turns the keys into a
 * typeface, a dp size and colours once, and records the inflated text colour for colour key 4.
 * After that, the highlighted, emphasized, dimmed and flagged states drive updateColors, which
 * picks the colour, typeface and size; emphasized switches to the alternate typeface and size. The
 * keys are only read during construction, so later changes to settings need a new view.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.Settings2;
import app.ThemeColors;
import app.sprites.SpriteSpan;
import app.util.TypefaceManager;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.R;

public class CustomTextView extends TextView {
    /**
     * Defaults are typeface key 9, size key 5 (the size for the current font size index) and
     * colour key 4 (the inflated colour); the alternate keys change only for title styles.
     */
    private int typefaceKey = 9;
    private int altTypefaceKey = 3;
    private int sizeKey = 5;
    private int altSizeKey = 5;
    private int colorKey = 4;
    private Typeface typeface;
    /**
     * Size in dp, already resolved from sizeKey by textSizeFor.
     */
    private int textSize;
    private Typeface altTypeface;
    private int altTextSize;
    private int textColor;
    /**
     * Captured once in applyTypography and returned for colour key 4; it is not captured again
     * later.
     */
    private int defaultTextColor;
    private boolean highlighted;
    private boolean dimmed;
    private boolean inverted;
    private boolean emphasized;
    private boolean flagged;

    public CustomTextView(Context context) {
        super(context);
        applyTypography();
    }

    /**
     * Alternate keys keep their defaults; textColorKey must be 1 to 4, or updateColors throws
     * during construction, because dimmed is still false at that point.
     */
    public CustomTextView(Context context, int typefaceKey, int sizeKey, int textColorKey) {
        super(context);
        this.typefaceKey = typefaceKey;
        this.sizeKey = sizeKey;
        this.colorKey = textColorKey;
        applyTypography();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable indices 3, 2 and 1 give the typeface, size and colour keys with the same
        // defaults as the fields; index 0 holds a style name.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        typefaceKey = a.getInt(3, 9);
        sizeKey = a.getInt(2, 5);
        colorKey = a.getInt(1, 4);
        // Runs after the XML keys are read, so a recognised style overrides the XML typeface and
        // size (and colour, for the selftext-like styles).
        applyStyle(a.getString(0));
        a.recycle();

        applyTypography();
    }

    public CustomTextView(Context context, String style) {
        super(context);
        applyStyle(style);
        applyTypography();
    }

    /**
     * Matches exact style names only; null, empty or unknown names leave every key unchanged. Only
     * title styles set altTypefaceKey and altSizeKey, and Settings2 is read at call time.
     */
    private void applyStyle(String style) {
        if (!TextUtils.isEmpty(style)) {
            if (style.equals("card_title")) {
                typefaceKey = Settings2.getInstance().cardTitleTypeface;
                altTypefaceKey = Settings2.getInstance().cardStickyTitleTypeface;
                sizeKey = Settings2.getInstance().cardTitleSize;
                altSizeKey = Settings2.getInstance().cardStickyTitleSize;
            } else if (style.equals("card_desc")) {
                typefaceKey = Settings2.getInstance().cardDescriptionTypeface;
                sizeKey = Settings2.getInstance().cardDescriptionSize;
            } else if (style.equals("card_selftext")) {
                typefaceKey = Settings2.getInstance().cardSelftextTypeface;
                sizeKey = Settings2.getInstance().cardSelftextSize;
                // Colour key 1 makes resolveTextColor use the theme surface colour, which also
                // responds to highlighting.
                colorKey = 1;
            } else if (style.equals("small_card_title")) {
                typefaceKey = Settings2.getInstance().smallCardTitleFont;
                altTypefaceKey = Settings2.getInstance().smallCardStickyTitleFont;
                sizeKey = Settings2.getInstance().smallCardTitleSize;
                altSizeKey = Settings2.getInstance().smallCardStickyTitleSize;
            } else if (style.equals("small_card_desc")) {
                typefaceKey = Settings2.getInstance().smallCardDescriptionFont;
                sizeKey = Settings2.getInstance().smallCardDescriptionSize;
            } else if (style.equals("smaller_card_title")) {
                typefaceKey = Settings2.getInstance().smallerCardTitleFont;
                altTypefaceKey = Settings2.getInstance().smallerCardStickyTitleFont;
                sizeKey = Settings2.getInstance().smallerCardTitleSize;
                altSizeKey = Settings2.getInstance().smallerCardStickyTitleSize;
            } else if (style.equals("smaller_card_desc")) {
                typefaceKey = Settings2.getInstance().smallerCardDescriptionFont;
                sizeKey = Settings2.getInstance().smallerCardDescriptionSize;
            } else if (style.equals("compact_title")) {
                typefaceKey = Settings2.getInstance().compactTitleTypeface;
                altTypefaceKey = Settings2.getInstance().compactStickyTitleTypeface;
                sizeKey = Settings2.getInstance().compactTitleSize;
                altSizeKey = Settings2.getInstance().compactStickyTitleSize;
            } else if (style.equals("compact_desc")) {
                typefaceKey = Settings2.getInstance().compactDescriptionTypeface;
                sizeKey = Settings2.getInstance().descriptionSize;
            } else if (style.equals("list_title")) {
                typefaceKey = Settings2.getInstance().listTitleTypeface;
                altTypefaceKey = Settings2.getInstance().listStickyTitleTypeface;
                sizeKey = Settings2.getInstance().listTitleSize;
                altSizeKey = Settings2.getInstance().listStickyTitleSize;
            } else if (style.equals("list_desc")) {
                typefaceKey = Settings2.getInstance().listDescriptionTypeface;
                sizeKey = Settings2.getInstance().listDescriptionSize;
            } else if (style.equals("sidebar") || style.equals("wiki")) {
                typefaceKey = Settings2.getInstance().cardSelftextTypeface;
                sizeKey = Settings2.getInstance().cardSelftextSize;
                colorKey = 1;
            } else if (style.equals("comments_description")) {
                typefaceKey = Settings2.getInstance().commentsDescriptionTypeface;
                sizeKey = Settings2.getInstance().commentsDescriptionSize;
            } else if (style.equals("comments_body")) {
                typefaceKey = Settings2.getInstance().commentsBodyTypeface;
                sizeKey = Settings2.getInstance().commentsBodySize;
                // Adds no extra spacing and uses the setting as a line-height multiplier.
                setLineSpacing(0f, Settings2.getInstance().commentsBodySpace);
            }
        }
    }

    private void applyTypography() {
        // Keys are turned into objects here once; later state changes reuse these cached typefaces
        // and sizes.
        typeface = loadTypeface(typefaceKey);
        altTypeface = loadTypeface(altTypefaceKey);
        textSize = textSizeFor(sizeKey);
        altTextSize = textSizeFor(altSizeKey);
        // Must be read before updateColors sets a text colour; otherwise colour key 4 would read
        // back a colour this view had already overwritten.
        defaultTextColor = getCurrentTextColor();

        updateColors();
        setTypeface(typeface);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * The next updateColors call resets the link colour to the theme link colour, so this lasts
     * only until the state changes.
     */
    public void setLinkColor(int colorKey) {
        setLinkTextColor(ThemeColors.getTextColor(colorKey));
    }

    private void updateColors() {
        setLinkTextColor(getThemeLinkColor());

        // Emphasized takes precedence over flagged, and both override the key-based colour; only
        // the emphasized branch uses the alternate typeface and size.
        if (emphasized) {
            setTextColor(0xFF228822);
            setTypeface(altTypeface);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, altTextSize);
        } else if (flagged) {
            setTextColor(0xFFFF452E);
            setTypeface(typeface);
        } else {
            // Colour key 4 uses the colour the view had when its typography was applied, rather
            // than a theme colour.
            textColor = resolveTextColor(colorKey, isInverted());
            setTextColor(textColor);
            setTypeface(typeface);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * Key 5 gives the size for Settings2.fontSizeIndex, keys 1 to 4 give the +2, +4, +6 and +8
     * variants, key 6 the base size, and any other key (for example 0) throws. Example: sizeKey 3
     * returns ContentUtils.getSizePlus6(fontSizeIndex).
     */
    private int textSizeFor(int key) {
        if (key == 5) {
            return ContentUtils.getSizeForIndex(Settings2.getInstance().fontSizeIndex);
        } else if (key == 1) {
            return ContentUtils.getSizePlus2(Settings2.getInstance().fontSizeIndex);
        } else if (key == 2) {
            return ContentUtils.getSizePlus4(Settings2.getInstance().fontSizeIndex);
        } else if (key == 3) {
            return ContentUtils.getSizePlus6(Settings2.getInstance().fontSizeIndex);
        } else if (key == 4) {
            return ContentUtils.getSizePlus8(Settings2.getInstance().fontSizeIndex);
        } else if (key == 6) {
            return ContentUtils.getBaseSize();
        } else {
            throw new IllegalArgumentException("Unsupported text size");
        }
    }

    /**
     * Lets callers resolve the colour for either inversion state without changing this view's
     * inverted field.
     */
    public int getThemeTextColor(boolean isInverted) {
        return resolveTextColor(colorKey, isInverted);
    }

    /**
     * Dimmed wins over every key unless inverted is true. Example: dimmed, not inverted, key 2
     * returns 0xFFFFFFFF rather than the accent colour; the same call with inverted true returns
     * the accent colour.
     */
    private int resolveTextColor(int key, boolean inverted) {
        if (dimmed && !inverted) {
            return 0xFFFFFFFF;
        } else if (key == 4) {
            return defaultTextColor;
        } else if (key == 1) {
            // The highlight flag is passed to the surface colour only when not inverted, so
            // inverted views always get the unhighlighted surface colour.
            return ThemeColors.getSurfaceColor(getContext(), !inverted && isHighlighted());
        } else if (key == 2) {
            return ThemeColors.getAccentColor();
        } else if (key == 3) {
            return getThemeLinkColor();
        } else {
            throw new IllegalArgumentException("Unsupported text color: " + key);
        }
    }

    private int getThemeLinkColor() {
        return ThemeColors.getIconColor(getContext());
    }

    private Typeface loadTypeface(int key) {
        return TypefaceManager.getTypeface(key);
    }

    /**
     * Flagged is not compared here, and the text is always set; colours, typeface and size are
     * recalculated only when one of the three flags actually changes.
     */
    public void setTextWithStyle(CharSequence text, boolean highlighted, boolean emphasized, boolean dimmed) {
        boolean changed = highlighted != this.highlighted || emphasized != this.emphasized || dimmed != this.dimmed;

        this.highlighted = highlighted;
        this.emphasized = emphasized;
        this.dimmed = dimmed;

        setText(text);

        if (changed) {
            updateColors();
        }
    }

    /**
     * Always calls updateColors, even when the value is unchanged.
     */
    public void setHighlighted(boolean value) {
        highlighted = value;
        updateColors();
    }

    /**
     * Colours are updated before the text is replaced.
     */
    public void setTextAndFlag(CharSequence contentUtils, boolean show) {
        flagged = show;
        updateColors();
        setText(contentUtils);
    }

    /**
     * Does not call updateColors; the new value takes effect at the next recolour, such as
     * setHighlighted or a setTextWithStyle call that changes a flag.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public boolean isEmphasized() {
        return emphasized;
    }

    public boolean isInverted() {
        return inverted;
    }

    /**
     * Releases every sprite span in the current text
     */
    public void clearSpanAnimations() {
        // Only text stored as a SpannableString is scanned; any other text type, including other
        // Spannable types, is skipped.
        if (getText() instanceof SpannableString) {
            SpriteSpan[] spriteSpans = ((SpannableString) getText()).getSpans(0, getText().length(), SpriteSpan.class);
            for (SpriteSpan span : spriteSpans) {
                span.release();
            }
        }
    }

}
