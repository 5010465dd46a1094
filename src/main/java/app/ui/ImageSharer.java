/*
 * Shares a linked image or video through the system chooser after first downloading it to the
 * image cache. The constructor resolves the link to a direct media URL. v.redd.it links go through
 * a DASH manifest request, and Zalnomex and DeviantArt links through their info and oEmbed
 * requests. Any other link is used directly, with .gifv turned into .mp4. downloadAndShare fetches
 * the URL with the large image manager, falls back to the download manager when the server reports
 * a video MIME type, and builds the share intent on the UI thread. Failures end in a toast.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;

import java.io.File;

import app.common.AppLog;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image2.FileNames;
import app.image2.MimeTypes;
import app.link.LinkClassifier;
import app.media.remote.DashManifestRequest;
import app.media.remote.OembedRequest;
import app.request.RequestHelper;
import app.util.ContextUtils;
import flair.model.RedditVideo;
import zalnomex.ZalnomexInfoRequest;

public final class ImageSharer {
    Activity activity;
    String subject;

    /**
     * link must be non-null, since contains is called on it straight away. A null or empty subject
     * is left off the intent.
     */
    public ImageSharer(final Activity activity, final String subject, final String link) {
        this.activity = activity;
        this.subject = subject;

        // Handle Reddit videos differently
        if (link.contains("v.redd.it")) {
            RequestHelper.addRequest(new DashManifestRequest(link, false, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleVideo((RedditVideo) response);
                }

                // A manifest without a video ends in a toast instead of a download.
                public void handleVideo(RedditVideo getVideoInfo) {
                    if (activity == null) {
                        return;
                    } else if (!getVideoInfo.hasVideo()) {
                        showToast("No valid video files found");
                    } else {
                        downloadAndShare(getVideoInfo.url);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (activity == null) {
                        return;
                    }
                    showToast("Error sharing video");
                }
            }));
        } else if (LinkClassifier.isZalnomexLink(link)) {
            RequestHelper.addRequest(new ZalnomexInfoRequest(link, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleUrl(response);
                }

                public void handleUrl(String url) {
                    downloadAndShare(url);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showToast("Zalnomex link not available");
                }
            }, null));
        } else if (LinkClassifier.isDeviantArtLink(link)) {
            // Resolve DeviantArt links to a direct URL
            RedditApplication.backgroundRequestQueue.add(new OembedRequest(link, new Response.Listener<String>() {
                @Override
                public void onResponse(String imageUrl) {
                    handleUrl(imageUrl);
                }

                public void handleUrl(String imageUrl) {
                    if (activity == null) {
                        return;
                    }

                    downloadAndShare(imageUrl);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    showToast("Deviantart link not available");
                }
            }));
        } else {
            // replaceAll takes a regular expression, so the dot matches any character; x.gifv
            // becomes x.mp4.
            downloadAndShare(link.replaceAll(".gifv", ".mp4"));
        }
    }

    private void downloadAndShare(final String url) {
        AppLog.logInfoTagged("DirectImageSharer", "Downloading: " + url);
        // The target lives in the image cache directory, and both the image path and the video
        // fallback write to this same file.
        final File target = new File(ImageManager.getImageCacheDir(activity), FileNames.buildFileName(RedditApplication.getAppContext(), url));
        RedditApplication.largeImageManager.submitRequest(ImageRequest.createPreview(url, target.getAbsolutePath(), false, new RequestListener() {
            // On success the file goes to CallbackMediaScanner first, and sharing starts only in
            // its completion callback.
            @Override
            public void onLongResult(final String image, final long value) {
                // The success callback and the outer failure callbacks return early once the
                // activity is destroyed.
                if (ContextUtils.isDestroyed(activity)) {
                    return;
                }
                AppLog.logInfoTagged("DirectImageSharer", "Cached: " + url);
                new CallbackMediaScanner(activity, target, new CallbackMediaScanner.ScanCallback() {
                    @Override
                    public void onComplete() {
                        // The scan callback moves to the UI thread before building the intent. The
                        // FileProvider authority must match a provider the app declares, or
                        // getUriForFile throws IllegalArgumentException.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Create Uri via file provider
                                Uri uri = FileProvider.getUriForFile(activity, "com.example.reddit_sync.dev.provider", target);

                                // Set up and create the chooser intent
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                if (!TextUtils.isEmpty(ImageSharer.this.subject)) {
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, ImageSharer.this.subject);
                                }
                                // The MIME type is looked up from the URL, not from the downloaded
                                // file.
                                shareIntent.setType(MimeTypes.getMimeType(activity, url));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Show the chooser
                                activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }
                        });
                    }
                });
            }

            // A string result carries a MIME type the large image manager did not take. Video
            // types are fetched again to the same target through the download manager; anything
            // else ends in a toast.
            @Override
            public void onStringResult(final String image, final String value) {
                if (ContextUtils.isDestroyed(activity)) {
                    return;
                }
                AppLog.logInfoTagged("DirectImageSharer", "Invalid MIME: " + value);

                // Handle possible videoSource MIMEs
                if (MimeTypes.matchesAnyType(MimeTypes.videoTypes, value)) {
                    AppLog.logInfoTagged("DirectImageSharer", "Downloading: " + url);
                    RedditApplication.downloadManager.submitRequest(ImageRequest.createPreview(url, target.getAbsolutePath(), false,
                        new RequestListener() {
                            // The video path skips the media scan but otherwise builds the same
                            // chooser intent.
                            @Override
                            public void onLongResult(final String image, final long value) {
                                if (ContextUtils.isDestroyed(activity)) {
                                    return;
                                }
                                AppLog.logInfoTagged("DirectImageSharer", "Cached video: " + url);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Create Uri via file provider
                                        Uri uri = FileProvider.getUriForFile(activity, "com.example.reddit_sync.dev.provider", target);

                                        // Set up and create the chooser intent
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        if (!TextUtils.isEmpty(ImageSharer.this.subject)) {
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, ImageSharer.this.subject);
                                        }
                                        shareIntent.setType(MimeTypes.getMimeType(activity, url));
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        // Show the chooser
                                        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                    }
                                });
                            }

                            @Override
                            public void onStringResult(final String image, final String value) {
                                showToast("Invalid video MIME");
                            }

                            @Override
                            public void onIntResult(final String image, final int value) {
                                showToast("Error sharing video");
                            }
                        }));
                } else {
                    showToast("Invalid video MIME");
                }
            }

            // Int results are treated as failures, and all show the text "Error sharing video",
            // images included.
            @Override
            public void onIntResult(final String image, final int value) {
                if (ContextUtils.isDestroyed(activity)) {
                    return;
                }
                showToast("Error sharing video");
            }
        }));
    }

    /**
     * Posted to the UI thread because it is called from request callbacks; activity must be
     * non-null here.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, message);
            }
        });
    }
}
