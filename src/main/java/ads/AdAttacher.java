/*
 * Holds an attachTo hook that returns without acting on the activity.
 */
package ads;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

public class AdAttacher {
    public static final String tag = "a";

    public void attachTo(final BaseActivity activity) {
    }
}
