/*
 * Downloads an album's images one at a time, in array order, and reports progress in a single
 * notification. The constructor starts at index 0, and each download's callback calls
 * downloadNext, which either starts the next index or posts the completion notice. Every
 * notification uses the same notificationId, so each update replaces the one before it and the
 * final "Album downloaded" notice replaces the progress bar.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import app.common.AppLog;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.messaging.MessageNotifier;
import app.util.NotificationChannels;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;

import java.io.File;

public final class AlbumSaver {
    /**
     * Taken from the construction time cast to int and shared by the progress and completion
     * notifications, so they occupy one slot.
     */
    int notificationId;
    String[] imageUrls;
    String folderName;
    String albumName;

    /**
     * The subreddit argument is kept as folderName and the folderName argument as albumName, and
     * they reach ImageSaver.createTargetFile in that order. imageUrls needs at least one entry,
     * because index 0 is read straight away.
     */
    public AlbumSaver(String subreddit, String folderName, String[] imageUrls) {
        this.notificationId = (int) System.currentTimeMillis();
        this.imageUrls = imageUrls;
        this.albumName = folderName;
        this.folderName = subreddit;

        // Save images. Start with the first one
        downloadImage(0);
    }

    void downloadImage(final int index) {
        AppLog.logInfo("Downloading: " + index);
        // Progress is posted before the request, so it counts finished images: with 4 URLs and
        // index 2 the bar reads 2 of 4.
        showSaveProgress(index);

        final File file = ImageSaver.createTargetFile(RedditApplication.getAppContext(), folderName, imageUrls[index], albumName, index);
        RedditApplication.largeImageManager.submitRequest(ImageRequest.createPreview(imageUrls[index], file.getAbsolutePath(), false, new RequestListener() {
            // Only this result hands the file to MediaScanner for indexing. The string and int
            // results skip the scan but still move on, so one failed image does not stop the
            // album.
            @Override
            public void onLongResult(final String imageUrl, final long value) {
                new MediaScanner(RedditApplication.getAppContext(), file);
                downloadNext(index);
            }

            @Override
            public void onStringResult(final String imageUrl, final String value) {
                downloadNext(index);
            }

            @Override
            public void onIntResult(final String imageUrl, final int value) {
                downloadNext(index);
            }
        }));

    }

    void downloadNext(int index) {
        int nextIndex = index + 1;
        if (nextIndex < imageUrls.length) {
            downloadImage(nextIndex);
        } else {
            showSaveComplete();
        }
    }

    void showSaveProgress(int index) {
        // Create the notification channel
        NotificationChannels.createGenericChannel();

        // Get the NotificationManager
        NotificationManager manager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RedditApplication.getAppContext());
        builder
                .setContentTitle("Saving album...")
                .setColor(MessageNotifier.ACCENT_COLOR)
                .setTicker("Saving album...")
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        builder.setProgress(imageUrls.length, index, false);

        manager.notify(notificationId, builder.build());
    }

    void showSaveComplete() {
        // Create the notification channel
        NotificationChannels.createGenericChannel();

        // Get the NotificationManager
        NotificationManager manager = (NotificationManager) RedditApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(RedditApplication.getAppContext());
        // The count is pluralised: 1 gives "1 image saved", and 3 gives "3 images saved".
        builder
                .setContentTitle("Album downloaded")
                .setColor(MessageNotifier.ACCENT_COLOR)
                .setContentText(imageUrls.length + " image" + (imageUrls.length > 1 ? "s" : "") + " saved")
                .setTicker("Album downloaded")
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        manager.notify(notificationId, builder.build());
    }
}
