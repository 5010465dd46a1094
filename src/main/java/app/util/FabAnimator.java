package app.util;

import android.app.Activity;
import android.view.View;

import app.ui.animation.ViewVisibilityAnimator;

/**
 * Hides a floating action button while the list scrolls down and shows it again when it scrolls
 * up, judged by the first visible position. While locked, scrolling leaves the button alone.
 */
public class FabAnimator {

    private final Activity activity;
    private final View fab;
    private int lastPosition;
    private boolean locked;

    public FabAnimator(Activity activity, View fab) {
        this.activity = activity;
        this.fab = fab;
    }

    public void onScrolled(int firstVisiblePosition) {
        // While locked, or once the activity is finishing, both the button and lastPosition stay
        // as they are.
        if (locked || activity == null || activity.isFinishing()) {
            return;
        }
        // An unchanged first position, such as a small scroll within one item, leaves the button
        // alone.
        if (firstVisiblePosition > lastPosition) {
            ViewVisibilityAnimator.hide(fab);
        } else if (firstVisiblePosition < lastPosition) {
            ViewVisibilityAnimator.show(fab);
        }
        // This is not updated while locked. The first scroll after unlocking is compared with the
        // position from before the lock.
        lastPosition = firstVisiblePosition;
    }

    /** Forgets the last position, so the next scroll is judged from the top. */
    public void reset() {
        // After a reset, any position above 0 hides the button on the next scroll.
        lastPosition = 0;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
