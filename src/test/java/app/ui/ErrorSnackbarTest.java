/*
 * Checks that ErrorSnackbar, shown over a bare activity's FrameLayout, displays the text of the
 * given string resource with a Retry action, and that tapping that action calls the RetryAction
 * passed to its constructor.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvavik.reddit_sync.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorSnackbarTest {

    @Test
    public void errorShowsItsTextAndRetryRuns() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // A one-element array lets the anonymous RetryAction record the call, because a local
        // captured by an inner class must be effectively final.
        final boolean[] retried = {false};

        new ErrorSnackbar(activity, content, new SwipeRefreshLayout(activity), new ErrorSnackbar.RetryAction() {
            @Override
            public void onRetry() {
                retried[0] = true;
            }
        }).showErrorMessage(R.string.fragment_posts_sub_invalid);
        // Idling the main looper runs the pending main-thread work before the snackbar's text and
        // action views are looked up by id.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        TextView action = (TextView) activity.findViewById(R.id.snackbar_action);
        assertEquals("This subreddit does not exist", text.getText().toString());
        assertEquals("Retry", action.getText().toString());
        action.performClick();
        assertTrue(retried[0]);
    }
}
