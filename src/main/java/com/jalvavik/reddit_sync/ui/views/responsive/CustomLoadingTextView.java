/*
 * Text view that can show an animated Loading label cycling through zero to three dots every 350
 * ms, and draws RowDecorator decorations beneath its text. setLoading(true) starts the cycle,
 * which advances by a runnable calling setLoading again; setLoading(false) or applyTypography end
 * it.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import decor.RowDecorator;

public class CustomLoadingTextView extends CustomTextView implements RowDecorator.RowDecoratorHolder {
    /**
     * Sized in onSizeChanged and drawn before the text in onDraw.
     */
    private RowDecorator loadingAnimator;

    private boolean loading;

    private Runnable frameRunnable;
    private int frameIndex;

    String loadingFrame0 = "Loading";
    String loadingFrame1 = "Loading.";
    String loadingFrame2 = "Loading..";
    String loadingFrame3 = "Loading...";

    public CustomLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadingAnimator = new RowDecorator(context, this);
    }

    /**
     * Cancels any pending frame and clears loading without changing the text, so the last frame
     * stays until new text is set.
     */
    public void applyTypography() {
        if (frameRunnable != null) {
            removeCallbacks(frameRunnable);
        }

        loading = false;
    }

    public void setLoading(boolean loading) {
        // Restarts at frame 0 unless this is a repeat call while already loading, which is how the
        // runnable advances frames.
        if (!this.loading || !loading) {
            frameIndex = 0;
        }

        this.loading = loading;

        if (this.loading) {
            if (frameIndex == 0) {
                setText(loadingFrame0);
            } else if (frameIndex == 1) {
                setText(loadingFrame1);
            } else if (frameIndex == 2) {
                setText(loadingFrame2);
            } else if (frameIndex == 3) {
                setText(loadingFrame3);
            }

            // Advances and wraps, e.g. 2 becomes 3 and 3 becomes 0.
            frameIndex = ++frameIndex > 3 ? 0 : frameIndex;
        }

        if (this.loading) {
            // Removing the old runnable first keeps one pending frame, so repeated calls do not
            // speed up the cycle.
            if (frameRunnable != null) {
                removeCallbacks(frameRunnable);
            }
            frameRunnable = new Runnable() {
                @Override
                public void run() {
                    if (CustomLoadingTextView.this.loading) {
                        setLoading(CustomLoadingTextView.this.loading);
                    }
                }
            };
            // 350 ms per frame, so the four frames take 1.4 s per cycle.
            postDelayed(frameRunnable, 350);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        loadingAnimator.setSize(width, height);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Decorations are drawn first so the text paints over them.
        loadingAnimator.drawDecorations(canvas);
        super.onDraw(canvas);
    }

    public void setLoadingStyle(int index, boolean alpha, boolean glow) {
        loadingAnimator.update(index, false, glow);
    }
}
