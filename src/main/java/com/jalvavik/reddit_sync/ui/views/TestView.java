/*
 * View that only paints its background an opaque orange; its sole constructor takes a style
 * attribute.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TestView extends View {

    public TestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xffff7500);
    }

}
