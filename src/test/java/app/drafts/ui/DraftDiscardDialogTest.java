/*
 * Shows DraftDiscardDialog in a real AppCompat activity and clicks its positive button. It then
 * checks that exactly one DraftChangedEvent reaches a listener registered on the Otto bus returned
 * by ApiClientHolder.getClient().
 */
package app.drafts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ApiClientHolder;
import app.events.DraftChangedEvent;

@RunWith(RobolectricTestRunner.class)
public class DraftDiscardDialogTest {

    /**
     * Counts each DraftChangedEvent the bus delivers.
     */
    public static class DraftListener {
        int changes;

        @Subscribe
        public void onDraftChanged(DraftChangedEvent event) {
            changes++;
        }
    }

    @Test
    public void discardReachesRegisteredSubscriberThroughTheBus() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the views, because the appcompat AlertDialog
        // needs an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        DraftListener listener = new DraftListener();
        ApiClientHolder.getClient().register(listener);
        try {
            DraftDiscardDialog dialog = DraftDiscardDialog.newInstance("unsent reply", false);
            dialog.show(activity.getSupportFragmentManager(), DraftDiscardDialog.TAG);
            // Runs the show transaction now, so getDialog() returns the dialog before the click.
            activity.getSupportFragmentManager().executePendingTransactions();

            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs any work posted to the main looper by the click before the count is checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, listener.changes);
        } finally {
            // Unregistered in finally, so the listener stays off the shared bus for later tests
            // even when an assertion fails.
            ApiClientHolder.getClient().unregister(listener);
        }
    }
}
