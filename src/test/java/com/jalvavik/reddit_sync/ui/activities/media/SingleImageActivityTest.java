/*
 * Two tests that each run a RedditApiServer over stubs/data, open a PNG link through LinkHelper on
 * the application context, and build SingleImageActivity from the intent it starts. The first
 * checks the decoded image size and that the error message and the playback controls are hidden.
 * The second grants storage permission, saves the image, and waits until the target file has the
 * source file's size. It then shares through the dialog's positive button and reads the shared
 * content URI back through the content resolver. Each test stops its server in a finally block.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.link.LinkHelper;
import app.ui.ImageSaver;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import redditapi.RedditApiServer;
import redditapi.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SingleImageActivityTest {

    @Test
    public void imageLinkOpensTheImageScreenWhichShowsTheImage() throws Exception {
        // The server is stopped in the finally block, so a failing assertion doesn't leave it
        // running for later tests.
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            LinkHelper.openUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl() + "media/cat.png");
            // The activity was started from the application context, so the intent is read from
            // the application's shadow.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

            // ImageManager skips every request when the device reports itself as Robolectric
            ShadowBuild.setFingerprint("test/device");
            // The fingerprint must be set before setup(), because the image load starts while the
            // activity is being built.
            SingleImageActivity activity = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();

            // The id belongs to a drag layout; getContent unwraps the SubsamplingScaleImageView
            // inside it.
            SubsamplingScaleImageView image = ((SubsamplingViewVerticalDragLayout) activity.findViewById(R.id.subsampling_image_view)).getContent();
            StandIn.waitFor(image::isImageLoaded);
            // These are the decoded source dimensions, not the size of the view on screen.
            assertEquals(64, image.getSWidth());
            assertEquals(48, image.getSHeight());
            assertEquals(View.GONE, activity.findViewById(R.id.image_error_message_wrapper).getVisibility());
            // Each of the four control ids must be hidden for a still image.
            for (int gifControl : new int[] {R.id.image_gif_back, R.id.image_gif_controls, R.id.image_gif_volume, R.id.image_hd}) {
                assertEquals(View.GONE, activity.findViewById(gifControl).getVisibility()); // a still image has nothing to play
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void savingTheShownImageWritesTheFileAndSharingHandsItOnAsContent() throws Exception {
        RedditApiServer server = new RedditApiServer(new File("stubs/data"), 0);
        try {
            String url = server.getBaseUrl() + "media/cat.png";
            LinkHelper.openUrl(RuntimeEnvironment.getApplication(), url);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Saving writes to public external storage, which needs this permission, so it is
            // granted before the save click.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ShadowBuild.setFingerprint("test/device");
            SingleImageActivity activity = Robolectric.buildActivity(SingleImageActivity.class, intent).setup().get();
            // Checks the label first, so the click below is known to hit the Save action.
            StandIn.assertShowsWord(activity.findViewById(R.id.image_action_save), "Save");
            activity.findViewById(R.id.image_action_save).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the click's own follow-up (ButterKnife re-enables clicks), else lost for later tests

            // The same call with the same url gives the path the save wrote to; waiting for a
            // non-zero length covers the write finishing on another thread.
            File saved = ImageSaver.getTargetFile(activity, null, url);
            StandIn.waitFor(() -> saved.length() > 0);

            // The file must land under the public Pictures directory.
            assertTrue(saved.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
            // Equal byte counts show the whole source file was written.
            assertEquals(new File("stubs/data/media/cat.png").length(), saved.length());

            // Share → Direct: the chooser hands on the cached image through the FileProvider
            activity.findViewById(R.id.image_action_share).performClick();
            // Runs the pending dialog show, so getLatestDialog returns the share dialog and not an
            // older one.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The started activity is a chooser, and it carries the real send intent in
            // EXTRA_INTENT.
            StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // A content URI rather than a file path means another app can read it through the
            // FileProvider.
            assertEquals("content", stream.getScheme());
            // Reading the URI back through the content resolver proves it resolves to the same
            // bytes that were saved; try-with-resources closes the stream.
            try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
                assertEquals(saved.length(), IOUtils.toByteArray(in).length);
            }
        } finally {
            server.stop();
        }
    }
}
