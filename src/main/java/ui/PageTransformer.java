package ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages moving to the left slide away as usual; the page coming from the right stays behind them,
 * fading in and growing from three quarters of its size.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // 0 is the centred page, -1 one page left, 1 one page right. Pages at or beyond ±1 are
        // hidden; pages moving left keep the normal slide.
        if (position <= 0f || position >= 1f) {
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // Cancels the page's own slide, so it stays in place behind the page in front.
            page.setTranslationX(page.getWidth() * -position);
            // Position 0.5 gives alpha 0.5 and scale 0.75 + 0.25 × 0.5 = 0.875; at 0 it is full
            // size.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
