/*
 * Calls LinkHelper.openUrl with the application context and reads the intent that Robolectric
 * recorded. For each media URL, it checks which activity is opened and that the URL reaches that
 * activity unchanged in the "url_content" extra.
 */
package app.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLinkRoutingTest {

    private static Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        LinkHelper.openUrl(app, url);
        // Takes the oldest recorded intent off the list, so each call to open sees only its own
        // start; it returns null if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void imageAlbumAndVideoLinksOpenTheirScreens() {
        Intent image = open("https://i.redd.it/abc123.png");
        assertEquals(SingleImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://i.redd.it/abc123.png", image.getStringExtra("url_content"));

        // An imgur /a/ album goes to the multi-image screen, while a direct i.redd.it image goes
        // to the single-image screen.
        Intent album = open("https://imgur.com/a/sampleab");
        assertEquals(MultiImageActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("https://imgur.com/a/sampleab", album.getStringExtra("url_content"));

        // A v.redd.it link is shown by the image screen, whose viewer plays it as video
        Intent video = open("https://v.redd.it/samplevid");
        assertEquals(SingleImageActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://v.redd.it/samplevid", video.getStringExtra("url_content"));
    }
}
