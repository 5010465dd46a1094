/*
 * Lays out a comment's content and hands indentation and depth lines to a RowDecorator it owns:
 * setState sets the activated state and level, onSizeChanged passes the height, and onDraw paints
 * the decorations.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import decor.RowDecorator;

/**
 * The body of a comment row, indented and lined by the comment's depth (see RowDecorator). An
 * expanded comment is shown activated.
 */
public class CommentRow extends LinearLayout implements RowDecorator.RowDecoratorHolder {

    private final RowDecorator decorator;

    public CommentRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a LinearLayout skips onDraw, so the depth lines would never be painted.
        setWillNotDraw(false);
        // Created after super, so the decorator records the XML padding as its base left padding.
        decorator = new RowDecorator(context, this);
    }

    public void setState(int level, boolean expanded, boolean highlighted) {
        setActivated(expanded);
        // The alpha flag is always false here, so thread lines use the stronger grey; highlighted
        // turns on the accent bar.
        decorator.update(level, false, highlighted);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        decorator.setSize(width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        decorator.drawDecorations(canvas);
        super.onDraw(canvas);
    }
}
