/*
 * Lets an item animator supply its add and remove animators, duration, per-item start delay and
 * staggering choice.
 */
package app.animation;

import android.animation.ObjectAnimator;

import com.jalvavik.reddit_sync.ui.viewholders.BaseHolder;

public interface AnimatorConfig {
    ObjectAnimator getAddAnimator(BaseHolder holder);

    long getDuration();

    ObjectAnimator getRemoveAnimator(BaseHolder holder);

    boolean getStaggerAnimations();

    long getStartDelay();
}
