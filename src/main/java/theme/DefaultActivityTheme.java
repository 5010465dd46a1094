/*
 * Each method works through the SwipeBackLayout that inflateLayout creates, so the background and
 * swipe calls have no visible effect before that call or after clearView. The current colour is
 * kept in backgroundColor. animateBackground either stores a new colour and paints it at once, or
 * runs an ARGB animator from the stored colour to the new one. That animator writes every frame
 * back into backgroundColor, so an animation that is cut short leaves the colour where it stopped,
 * and the next animation starts from there.
 */
package theme;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;

import app.Settings2;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.ui.views.SwipeBackLayout;

/**
 * Wraps the activity's layout in a SwipeBackLayout, so a swipe from the left closes the screen,
 * and paints the theme's background colour behind the content.
 */
public class DefaultActivityTheme implements ActivityTheme {
    private SwipeBackLayout swipeBackLayout;
    private ValueAnimator backgroundAnimator;
    /**
     * Takes the day or night background setting at construction; after that only animateBackground
     * changes it.
     */
    private int backgroundColor;

    public DefaultActivityTheme(Activity activity) {
        backgroundColor = NightHelper.isNightModeOn() ? Settings2.getInstance().darkBackgroundColor : Settings2.getInstance().lightBackgroundColor;
    }

    @Override
    public void inflateLayout(Activity activity, int layoutResId) {
        swipeBackLayout = SwipeBackLayout.attach(activity, layoutResId);
        // When the setting is off, the swipe is locked from the start.
        swipeBackLayout.setLocked(!Settings2.getInstance().swipeEnabled);
        activity.setContentView(swipeBackLayout);
    }

    @Override
    public void applyBackground(Activity activity) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setWindowBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void restoreBackground(Activity activity, Bundle savedInstanceState) {
        // The bundle is not read; the colour held in memory is painted again.
        applyBackground(activity);
    }

    @Override
    public void animateBackground(Activity activity, int color, boolean animate) {
        // Cancelled first so the old animator cannot keep overwriting backgroundColor once the new
        // colour is set.
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
        // With no layout there is nothing to animate, so the colour is only stored and is painted
        // by a later applyBackground.
        if (!animate || swipeBackLayout == null) {
            backgroundColor = color;
            applyBackground(activity);
            return;
        }
        backgroundAnimator = ValueAnimator.ofArgb(backgroundColor, color);
        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backgroundColor = (Integer) animation.getAnimatedValue();
                // Checked again on each frame because clearView can set the layout to null.
                if (swipeBackLayout != null) {
                    swipeBackLayout.setWindowBackgroundColor(backgroundColor);
                }
            }
        });
        backgroundAnimator.start();
    }

    /**
     * Callers pass the drawer state (true while a drawer is open or moving): the swipe is held
     * back then, so it doesn't fight the drawer.
     */
    @Override
    public void setSwipeEnabled(boolean locked) {
        if (swipeBackLayout != null) {
            // The swipe stays locked if either the caller's flag is true or the setting is off; it
            // works only when both allow it.
            swipeBackLayout.setLocked(locked || !Settings2.getInstance().swipeEnabled);
        }
    }

    @Override
    public void clearView() {
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
        swipeBackLayout = null;
    }
}
