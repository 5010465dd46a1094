/*
 * Runs two JobService subclasses under Robolectric by calling onStartJob directly. ClearCacheJob
 * must be scheduled under its own class name and then delete a file written into the image cache.
 * WatchSubredditJob must post a notification titled for new posts in /r/pics.
 */
package com.jalvavik.reddit_sync.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import app.image.ImageManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void theCacheClearingJobEmptiesTheImageCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file goes into ImageManager's cache directory under ImageManager.md5 of a URL; three
        // bytes are enough to make it exist.
        File cached = new File(ImageManager.getImageCacheDir(context), ImageManager.md5("http://127.0.0.1/a.jpg"));
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }

        ClearCacheJob.schedule(context);
        // Index 0 assumes that ClearCacheJob.schedule left exactly one pending job, or that it is
        // the first one.
        JobInfo scheduled = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(ClearCacheJob.class.getName(), scheduled.getService().getClassName());

        // JobScheduler starts the job's service
        assertFalse(Robolectric.setupService(ClearCacheJob.class).onStartJob((android.app.job.JobParameters) null));
        assertFalse(cached.exists());
    }

    @Test
    public void aWatchedSubredditsNewPostsAreNoticed() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupService(WatchSubredditJob.class).onStartJob((android.app.job.JobParameters) null);

        boolean noticed = false;
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // A single matching title sets the flag, so other notifications the job posts do not
            // fail the test.
            noticed |= "/r/pics has new posts".equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertTrue(noticed);
    }
}
