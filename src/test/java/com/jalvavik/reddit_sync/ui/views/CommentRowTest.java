/*
 * Checks two view rules under Robolectric: CommentRow's left padding grows in proportion to
 * comment depth and is replaced rather than added to on each setState call, and the button
 * styleable array returns the attributes at the indexes the button reads them from.
 */
package com.jalvavik.reddit_sync.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentRowTest {

    @Test
    public void rowIsIndentedByDepthAndReboundRowsDoNotKeepTheOldIndent() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CommentRow row = new CommentRow(activity, null);

        // Padding at depth 3 is taken first, so depths 1 and 0 then show whether rebinding clears
        // the earlier indent.
        row.setState(3, false, false);
        int three = row.getPaddingLeft();
        row.setState(1, true, true);
        int one = row.getPaddingLeft();
        row.setState(0, false, false);

        assertTrue(one > 0);
        // Depth 3 should be three times depth 1. For example, 12 px at depth 1 expects 36 px at
        // depth 3, with 1 px allowed for rounding.
        assertEquals(3 * one, three, 1);
        assertEquals(0, row.getPaddingLeft());
    }

    @Test
    public void buttonAttributesAreReadAtTheIndexesTheButtonUses() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // outlined is left unset on purpose, so its read falls back to the default.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.filterKey, "7")
                .addAttribute(R.attr.tinted, "true")
                .build();
        TypedArray a = activity.obtainStyledAttributes(attrs, ResourceIds.Styleable.buttonAttrs);

        // TintedImageButton: 0 is filterKey, 1 is outlined, 2 is tinted.
        assertEquals(7, a.getInt(0, 1));
        assertEquals(false, a.getBoolean(1, false));
        assertEquals(true, a.getBoolean(2, false));
        a.recycle();
    }
}
