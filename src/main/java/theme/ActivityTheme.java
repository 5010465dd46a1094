package theme;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lays out a swipe-to-close activity and paints the window background behind its content.
 */
public interface ActivityTheme {
    void inflateLayout(Activity activity, int layoutResId);

    void applyBackground(Activity activity);

    void restoreBackground(Activity activity, Bundle savedInstanceState);

    void animateBackground(Activity activity, int color, boolean animate);

    /**
     * The parameter is named locked: true holds the swipe back, it does not enable it.
     */
    void setSwipeEnabled(boolean locked);

    void clearView();
}
