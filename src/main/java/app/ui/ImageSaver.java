/*
 * Downloads a linked image or video into the download folder and reports the save through one
 * notification per request. saveImage posts an indeterminate progress notification under a fresh
 * id, turns links from some hosts into a direct media URL with a request, and passes that URL to
 * cacheImage or cacheVideo. Those build the target path with getTargetFile and submit the download
 * to the application's download managers. A successful download constructs an ImageSaver, which
 * scans the file into the media store and then replaces the progress notification with a saved
 * notification; failures replace it with an error notification under the same id.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.Pair;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image2.ErrorMessages;
import app.image2.FileNames;
import app.image2.MimeTypes;
import app.link.LinkClassifier;
import app.media.remote.DashManifestRequest;
import app.media.remote.OembedRequest;
import app.media.remote.StreamableRequest;
import app.media.remote.XkcdRequest;
import app.messaging.MessageNotifier;
import app.request.RequestHelper;
import app.util.ContextUtils;
import app.util.NotificationChannels;
import flair.model.RedditVideo;
import zalnomex.ZalnomexInfoRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.receiver.DeleteReceiver;
import com.jalvavik.reddit_sync.ui.fragments.preferences.ImagesPreferencesFragment;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageSaver implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Builds an auto-cancelling error notification and posts it under the save's id, so it takes
     * the place of that save's progress notification.
     */
    private static void showErrorNotification(Context ctx, int id, String error) {
        NotificationManager notifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx);
        notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
        notificationBuilder.setContentTitle("Error downloading image");
        notificationBuilder.setContentText(error);
        notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
        notification = notificationBuilder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling first removes the current entry for id outright; the notify that follows
        // posts the error as a new notification under the same id.
        notifyManager.cancel(id);
        notifyManager.notify(id, notification);
    }

    /**
     * Posts an indeterminate progress notification, then picks a resolver by URL. v.redd.it,
     * DeviantArt, zalnomex, Streamable and xkcd links are first turned into a direct media URL. Any
     * other URL is downloaded as it is. The branches are checked in order, so a URL matching more
     * than one host takes the first match.
     */
    public static void saveImage(final String caption, final String url, final boolean hasAudio, final Context context) {
        // The generic channel is created before the first notify, since every builder in this
        // class sets that channel id.
        NotificationChannels.createGenericChannel();

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("Saving image...")
                .setTicker("Saving image...")
                .setColor(MessageNotifier.ACCENT_COLOR)
                .setSmallIcon(R.drawable.ic_image_white_24dp)
                .setChannelId(NotificationChannels.getGenericChannelId());

        // The id is the low 32 bits of the current time in milliseconds. It is passed down each
        // path of this save and reused for the progress, error and saved notifications and as the
        // request code of the saved notification's PendingIntents, so each update replaces the one
        // before. Two saves started in the same millisecond would share it.
        final int id = (int) System.currentTimeMillis();

        // Indeterminate progress: the max of 100 and current value of 0 are ignored while the bar
        // is indeterminate.
        notificationBuilder.setProgress(100, 0, true);
        notifyManager.notify(id, notificationBuilder.build());

        // These are plain substring tests on the whole URL, so a path or query containing the host
        // text also selects that branch.
        if (url.contains("v.redd.it")) {
            RequestHelper.addRequest(new DashManifestRequest(url, hasAudio, new Response.Listener<RedditVideo>() {
                @Override
                public void onResponse(RedditVideo response) {
                    handlePlaylist(response);
                }

                public void handlePlaylist(RedditVideo playlist) {
                    if (context == null) {
                        return;
                    }

                    // A manifest with no video stream ends the save with an error notification
                    // instead of a download.
                    if (!playlist.hasVideo()) {
                        showErrorNotification(context, id, "No valid video files found");
                        return;
                    }

                    final String videoUrl = playlist.url;

                    // The playlist URL is downloaded as a video, skipping the image request that
                    // cacheImage tries first.
                    cacheVideo(context, caption, videoUrl, id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (context == null) {
                        return;
                    }

                    showErrorNotification(context, id, "Error grabbing the video playlist");
                }
            }));
        } else if (LinkClassifier.isDeviantArtLink(url)) {
            // The oEmbed response string is taken directly as the image URL. This request and the
            // xkcd one go to RedditApplication.backgroundRequestQueue, while the v.redd.it,
            // zalnomex and Streamable requests go through RequestHelper.
            RedditApplication.backgroundRequestQueue.add(new OembedRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleUrl(response);
                }

                public void handleUrl(String response) {
                    if (context == null) {
                        return;
                    }

                    cacheImage(context, notifyManager, caption, response, id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context == null) {
                        return;
                    }

                    Notification notification;
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                    notificationBuilder.setContentTitle("Error downloading image");
                    // This is the same notification that showErrorNotification builds, written out
                    // here with host-specific text; it replaces the progress entry for id.
                    notificationBuilder.setContentText("DeviantArt image not available");
                    notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                    notification = notificationBuilder.getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notifyManager.cancel(id);
                    notifyManager.notify(id, notification);
                }
            }));
        } else if (url.contains("zalnomex")) {
            // The trailing null and false arguments are passed to ZalnomexInfoRequest as they stand.
            RequestHelper.addRequest(new ZalnomexInfoRequest(url, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The zalnomex request's response string is used as the image URL.
                    handleUrl(response);
                }

                public void handleUrl(String response) {
                    if (context == null) {
                        return;
                    }

                    cacheImage(context, notifyManager, caption, response, id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context == null) {
                        return;
                    }

                    Notification notification;
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                    notificationBuilder.setContentTitle("Error downloading image");
                    notificationBuilder.setContentText("Zalnomex image not available");
                    notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                    notification = notificationBuilder.getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notifyManager.cancel(id);
                    notifyManager.notify(id, notification);
                }
            }, null));
        } else if (LinkClassifier.isStreamableLink(url)) {
            // The resolved Streamable URL goes through cacheImage, not cacheVideo; when the image
            // request reports a video MIME type, cacheImage retries it as a video download.
            RequestHelper.addRequest(new StreamableRequest(context, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleUrl(response);
                }

                public void handleUrl(String response) {
                    if (context == null) {
                        return;
                    }

                    cacheImage(context, notifyManager, caption, response, id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context == null) {
                        return;
                    }

                    Notification notification;
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                    notificationBuilder.setContentTitle("Error downloading image");
                    notificationBuilder.setContentText("Streamable image not available");
                    notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                    notification = notificationBuilder.getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notifyManager.cancel(id);
                    notifyManager.notify(id, notification);
                }
            }));
        } else if (url.contains("xkcd.com")) {
            // Only the second element of the returned pair is used, as the image URL; the first is
            // ignored.
            RedditApplication.backgroundRequestQueue.add(new XkcdRequest(url, new Response.Listener<Pair<String, String>>() {
                @Override
                public void onResponse(Pair<String, String> response) {
                    handlePair(response);
                }

                public void handlePair(Pair<String, String> response) {
                    if (context == null) {
                        return;
                    }

                    cacheImage(context, notifyManager, caption, response.second, id);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (context == null) {
                        return;
                    }

                    Notification notification;
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                    notificationBuilder.setContentTitle("Error downloading image");
                    notificationBuilder.setContentText("xkcd image not available");
                    notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                    notification = notificationBuilder.getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notifyManager.cancel(id);
                    notifyManager.notify(id, notification);
                }
            }));
        } else {
            // There is no resolving request here, so the progress notification waits only on
            // cacheImage's callbacks.
            cacheImage(context, notifyManager, caption, url, id);
        }
    }

    /**
     * Base directory for every saved file; each path built below starts with it.
     */
    public static String getDownloadFolder() {
        return ImagesPreferencesFragment.getImagesDir();
    }

    /**
     * Passes a null comment and index -1, so the path is the download folder plus an optional
     * title subfolder, and the file name comes from FileNames with index -1.
     */
    public static File getTargetFile(Context context, String linkTitle, String url) {
        return createTargetFile(context, linkTitle, url, null, -1);
    }

    /**
     * Appends up to two cleaned subfolders. With base B, createSubfolders on, title "cats/../x"
     * and permalink "/r/p/", the result is "B/cats/x/r/p". The title folder depends on the
     * createSubfolders setting but the permalink folder does not, and either one is skipped when
     * cleaning leaves it empty.
     */
    public static String buildFolderPath(String linkTitle, String permaLink) {
        String baseFolder = getDownloadFolder();

        String filePath = baseFolder;

        if (!StringUtils2.isEmptyText(linkTitle) && Settings2.getInstance().createSubfolders) {
            String titleFolder = removeDotSegments(linkTitle);
            if (!titleFolder.isEmpty()) {
                filePath = filePath + "/" + titleFolder;
            }
        }

        if (!StringUtils2.isEmptyText(permaLink)) {
            String linkFolder = removeDotSegments(permaLink);
            if (!linkFolder.isEmpty()) {
                filePath = filePath + "/" + linkFolder;
            }
        }

        return filePath;
    }

    /**
     * Splits on "/", drops empty, "." and ".." parts, and rejoins the rest with single slashes, so
     * no ".." segment reaches the built path. For example, "../a//./b" splits into "..", "a", "",
     * ".", "b" and becomes "a/b", while ".." alone becomes empty.
     */
    private static String removeDotSegments(String name) {
        StringBuilder result = new StringBuilder();
        for (String part : name.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            if (result.length() > 0) {
                result.append('/');
            }
            result.append(part);
        }
        return result.toString();
    }

    /**
     * Missing directories are created before the File is returned, but the file itself is not
     * created here; comment becomes the second subfolder through buildFolderPath.
     */
    public static File createTargetFile(Context context, String linkTitle, String url, String comment, int index) {
        String filePath = buildFolderPath(linkTitle, comment);

        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The file name comes from FileNames.buildIndexedFileName for this URL and index, inside
        // the cleaned folder.
        String untrusted = FileNames.buildIndexedFileName(context, url, index);

        return new File(folder, untrusted);
    }

    /**
     * Downloads the video through downloadManager as an original request. Success starts the media
     * scan with no bitmap; a MIME rejection or an error code posts an error notification under id.
     */
    private static void cacheVideo(final Context context, final String caption, final String videoUrl, final int id) {
        final File file = getTargetFile(context, caption, videoUrl);
        AppLog.logInfoTagged("ImageMediaScanner", "Caching video: " + file.getAbsolutePath());
        RedditApplication.downloadManager.submitRequest(ImageRequest.createOriginal(videoUrl, file.getAbsolutePath(), new RequestListener() {
            @Override
            public void onLongResult(String url, long time) {
                // Constructing the ImageSaver connects to the media scanner and starts the scan;
                // the instance is not kept here.
                new ImageSaver(context, file, url, null, id);
            }

            @Override
            public void onStringResult(String url, String mimeType) {
                if (ContextUtils.isDestroyed(context)) {
                    return;
                }

                AppLog.logInfoTagged("ImageMediaScanner", "Image failed to cache: " + mimeType);

                showErrorNotification(context, id, "Error caching video (invalid MIME)");
            }

            @Override
            public void onIntResult(String url, int result) {
                AppLog.logInfoTagged("ImageMediaScanner", "Error caching image: " + file.getAbsolutePath());

                showErrorNotification(context, id, "Error caching video");
            }
        }));
    }

    /**
     * Tries a preview request on largeImageManager first. A decoded bitmap starts the scan with
     * that bitmap; a rejected MIME type that is a video type is retried on downloadManager; code
     * 10 is retried as an original download; any other outcome posts an error notification under
     * id.
     */
    private static void cacheImage(final Context context, final NotificationManager notifyManager, final String caption, final String imageUrl, final int id) {
        final File file = getTargetFile(context, caption, imageUrl);
        AppLog.logInfoTagged("ImageMediaScanner", "Caching image: " + file.getAbsolutePath());
        RedditApplication.largeImageManager.submitRequest(ImageRequest.createPreview(imageUrl, file.getAbsolutePath(), true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                if (ContextUtils.isDestroyed(context)) {
                    return;
                }

                AppLog.logInfoTagged("ImageMediaScanner", "Image cached: " + file.getAbsolutePath());

                // Passing the bitmap lets onScanCompleted show it in a BigPictureStyle
                // notification.
                new ImageSaver(context, file, imageUrl, bitmap, id);
            }

            @Override
            public void onStringResult(String imageUrl, String mimeType) {
                if (ContextUtils.isDestroyed(context)) {
                    return;
                }

                AppLog.logInfoTagged("ImageMediaScanner", "Image failed to cache: " + mimeType);

                if (MimeTypes.matchesAnyType(MimeTypes.videoTypes, mimeType)) {
                    AppLog.logInfoTagged("ImageMediaScanner", "Attempting to cache video: " + mimeType);

                    // The retry reuses the same file path, built from the original URL, and passes
                    // false where the first preview request passed true.
                    RedditApplication.downloadManager.submitRequest(ImageRequest.createPreview(imageUrl, file.getAbsolutePath(), false, new RequestListener() {
                        @Override
                        public void onLongResult(String videoUrl, long result) {
                            if (ContextUtils.isDestroyed(context)) {
                                return;
                            }

                            AppLog.logInfoTagged("ImageMediaScanner", "Video cached: " + file.getAbsolutePath());

                            new ImageSaver(context, file, videoUrl, null, id);
                        }

                        @Override
                        public void onStringResult(String videoUrl, String result) {
                            if (ContextUtils.isDestroyed(context)) {
                                return;
                            }

                            // A MIME rejection on the video request is folded into the error path
                            // with code 3, and ErrorMessages turns that code into the notification
                            // text.
                            onIntResult(videoUrl, 3);
                        }

                        @Override
                        public void onIntResult(String videoUrl, int errorCode) {
                            if (ContextUtils.isDestroyed(context)) {
                                return;
                            }

                            AppLog.logInfoTagged("ImageMediaScanner", "Error caching video: " + file.getAbsolutePath());

                            Notification notification;
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                            notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                            notificationBuilder.setContentTitle("Error downloading image");
                            notificationBuilder.setContentText(ErrorMessages.getErrorMessage(errorCode));
                            notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                            notificationBuilder.setWhen(System.currentTimeMillis());
                            notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                            notification = notificationBuilder.getNotification();
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notifyManager.cancel(id);
                            notifyManager.notify(id, notification);
                        }
                    }));
                } else {
                    // A non-video MIME type goes to the outer onIntResult with code 3; since that
                    // is not 10, it ends in an error notification rather than the
                    // original-download retry.
                    onIntResult(imageUrl, 3);
                }
            }

            @Override
            public void onIntResult(String imageUrl, int errorCode) {
                AppLog.logInfoTagged("ImageMediaScanner", "Error caching image: " + file.getAbsolutePath());

                // Something went wrong
                if (errorCode == 10) {
                    // Fall back to downloading the original
                    RedditApplication.largeImageManager.submitRequest(ImageRequest.createOriginal(imageUrl, file.getAbsolutePath(), new RequestListener() {
                        @Override
                        public void onLongResult(String url, long time) {
                            if (ContextUtils.isDestroyed(context)) {
                                return;
                            }

                            // After the original download the scan starts with no bitmap, so the
                            // saved notification has no big picture.
                            new ImageSaver(context, file, url, null, id);
                        }
                    }));
                } else {
                    // Any code other than 10 ends the save here, with the text ErrorMessages gives
                    // for that code.
                    Notification notification;
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setColor(MessageNotifier.ACCENT_COLOR);
                    notificationBuilder.setContentTitle("Error downloading image");
                    notificationBuilder.setContentText(ErrorMessages.getErrorMessage(errorCode));
                    notificationBuilder.setSmallIcon(R.drawable.ic_image_white_24dp);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    notificationBuilder.setChannelId(NotificationChannels.getGenericChannelId());
                    notification = notificationBuilder.getNotification();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notifyManager.cancel(id);
                    notifyManager.notify(id, notification);
                }
            }
        }));
    }

    /**
     * Instance state is set in the constructor before connect and read by the scanner callbacks;
     * notification and builder are filled only in onScanCompleted.
     */
    private File file;
    private String caption;
    private int id;
    private Context context;
    private MediaScannerConnection scanner;
    private Bitmap bitmap;
    private Notification notification;
    private NotificationCompat.Builder builder;

    /**
     * All fields are assigned before connect, since the scanner callbacks read them once the
     * connection is up.
     */
    public ImageSaver(Context context, File file, String caption, Bitmap bitmap, int id) {
        this.context = context;

        this.file = file;

        this.caption = caption;
        this.bitmap = bitmap;
        this.id = id; // Inherited from another notification

        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    /**
     * Runs once connect succeeds; scans the file with the MIME type MimeTypes derives for its
     * path, the same value logged just before.
     */
    @Override
    public void onMediaScannerConnected() {
        AppLog.logInfoTagged("ImageMediaScanner", "Scanning file: " + file.getAbsolutePath());
        AppLog.logInfoTagged("ImageMediaScanner", "File MIME: " + MimeTypes.getMimeType(context, file.getAbsolutePath()));
        scanner.scanFile(file.getAbsolutePath(), MimeTypes.getMimeType(context, file.getAbsolutePath()));
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnecting first releases the scanner connection; the notification below needs only
        // the returned uri and the stored fields.
        scanner.disconnect();

        // Tapping the saved notification opens the scanned content uri with ACTION_VIEW.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(uri);

        String title = "Image saved.";
        String content = caption;

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context);
        builder.setColor(MessageNotifier.ACCENT_COLOR);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_image_white_24dp);
        builder.setWhen(System.currentTimeMillis());
        builder.setChannelId(NotificationChannels.getGenericChannelId());

        // Using id as the request code keeps the PendingIntents of different saves apart, and
        // FLAG_UPDATE_CURRENT updates the extras of a matching earlier one.
        PendingIntent pi = PendingIntent.getActivities(context, id, new Intent[]{viewIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pi);

        // On releases below JELLY_BEAN only a plain auto-cancelling notification is posted, with
        // no share or delete action and no big picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.setType("image/jpeg");
            // The share action sends the scanned content uri as EXTRA_STREAM.
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            PendingIntent shareIntent = PendingIntent.getActivity(context, id, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.notifcation_share, "Share", shareIntent);

            Intent deleteIntent = new Intent(context, DeleteReceiver.class);
            // DeleteReceiver gets the file path under the key "url" and the notification id under
            // "id"; FLAG_CANCEL_CURRENT replaces any pending broadcast with the same request code.
            deleteIntent.putExtra("url", file.getPath());
            deleteIntent.putExtra("id", id);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, id, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder.addAction(R.drawable.notification_delete, "Delete", deletePendingIntent);

            // Only the bitmap path of cacheImage supplies a bitmap; the video and
            // original-download paths pass null and get the plain notification.
            if (bitmap != null) {
                notification = new NotificationCompat.BigPictureStyle(builder.setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.drawable.ic_image_white_24dp)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_image_white_24dp)))
                        .bigPicture(bitmap)
                        .build();
            } else {
                notification = builder.getNotification();
            }

            // Auto-cancel removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Cancel the last one
            notifyManager.cancel(id);
            notifyManager.notify(id, notification);
        } else {
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Cancel the last one
            notifyManager.cancel(id);
            notifyManager.notify(id, notification);
        }
    }
}
