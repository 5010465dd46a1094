/*
 * Shows one post inside a swipe pager as a zoomable still image and, on demand, plays its video in
 * an embedded player. bindPost picks a still-image url from the post's sync type and link host,
 * loads it through the large image manager into a SubsamplingScaleImageView, and sets an overlay
 * indicator. A click on that indicator decides whether to play inline, resolve a video through the
 * zalnomex upload and info requests, download and play a file, or open the link elsewhere. The
 * video download, upload and info requests are kept in fields so a newer request, or stopMedia on
 * pause and release, can cancel them. Taps on the image or player post a FlagConstants object
 * through ApiClientHolder's client, and the Otto subscriber onChromeChanged fades and enables the
 * text and buttons from a FlagHolder event.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import app.ApiClientHolder;
import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image2.FileRecord;
import app.imgur.model.ImgurMedia;
import app.link.LinkClassifier;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.ui.ImageSaver;
import app.ui.ToastUtils;
import app.util.ContextUtils;
import app.video.listeners.PlayerStartListener;
import app.video.listeners.ResultCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;
import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;
import com.jalvavik.reddit_sync.ui.views.video.VideoPlayer;

import com.squareup.otto.Subscribe;

import flags.FlagConstants;
import flags.FlagHolder;

import zalnomex.ZalnomexInfoRequest;
import zalnomex.ZalnomexUploadRequest;

import model2.Thing;

import java.util.Locale;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PagerImageFragment extends AbstractPagerFragment {
    @BindView(R.id.fragment_swipe_image)
    SubsamplingScaleImageView mImagePreview;
    @BindView(R.id.fragment_swipe_indicator)
    ImageView mIndicator;
    @BindView(R.id.fragment_swipe_progress_bar)
    ImageProgressBar mImageProgressBar;
    /**
     * Optional bindings: each layout from getLayoutId may hold just one player, so the other stays
     * null, and getVideoView returns whichever is present, preferring this one.
     */
    @Nullable
    @BindView(R.id.fragment_swipe_video_player)
    CustomExoPlayerView mVideoView;
    @Nullable
    @BindView(R.id.fragment_swipe_video_player_legacy)
    TextureVideoView mLegacyVideoView;

    /**
     * Holds the last download started by loadVideo, which stopMedia and the next loadVideo cancel;
     * loadImage's thumbnail request is a local and is never stored here.
     */
    ImageRequest imageRequest;

    /**
     * Cancelled only when a newer upload replaces it.
     */
    ZalnomexUploadRequest uploadRequest;
    /**
     * Cancelled by stopMedia and before each new info fetch.
     */
    ZalnomexInfoRequest infoRequest;

    @Override
    public int getLayoutId() {
        // The layout chosen here decides which of the two optional player fields gets bound.
        if (Settings2.getInstance().useLegacyVideoPlayer) {
            return R.layout.fragment_swipe_image_legacy;
        }
        return R.layout.fragment_swipe_image;
    }

    @Subscribe
    public void onChromeChanged(FlagHolder eventMessage) {
        // Both wrappers fade over 200 ms to fully shown or fully transparent.
        if (eventMessage.enabled) {
            mTextWrapper.animate().alpha(1).setDuration(200).start();
            mButtonsWrapper.animate().alpha(1).setDuration(200).start();
        } else {
            mTextWrapper.animate().alpha(0).setDuration(200).start();
            mButtonsWrapper.animate().alpha(0).setDuration(200).start();
        }

        // Alpha 0 leaves views laid out and still touchable on Android, so the buttons are also
        // disabled while the chrome is hidden.
        mButtonUpvote.setEnabled(eventMessage.enabled);
        mButtonDownvote.setEnabled(eventMessage.enabled);
        mButtonSave.setEnabled(eventMessage.enabled);
        mButtonComment.setEnabled(eventMessage.enabled);
        mButtonDownload.setEnabled(eventMessage.enabled);
        mButtonMore.setEnabled(eventMessage.enabled);
        setChromeVisible(eventMessage.enabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A setting of -1 leaves the view's own minimum tile density unchanged.
        if (Settings2.getInstance().minimumTileDpi != -1)
            mImagePreview.setMinimumTileDpi(Settings2.getInstance().minimumTileDpi);
    }

    @Override
    public void release() {
        stopMedia();
    }

    @Override
    public void onPause() {
        stopMedia();
        super.onPause();
    }

    void stopMedia() {
        hideProgress();

        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (infoRequest != null) {
            infoRequest.cancel();
        }

        // Only a playing video is torn down: the player is stopped and hidden and the still image
        // reloaded. Because loadImage returns early while the preview still holds an image, this
        // usually just makes the preview visible again.
        if (getVideoView().isVideoPlaying()) {
            getVideoView().onStop();
            getVideoView().setVisibility(View.GONE);
            loadImage(getSourceUrl());
        }
    }

    public void warmUp() {
        // Sync types 3 and 9 are the same ones that get the external-link indicator and open
        // externally on click.
        if (getPost().getSyncType() == 3 || getPost().getSyncType() == 9) {
            RedditApplication.warmUpSession(getPost());
        }
    }

    /**
     * For sync types other than 1 and 7 the preview url wins, falling back to the display
     * thumbnail when the preview is empty. For types 1 and 7 the preview is used only when the
     * link matches one of the video-like checks below; otherwise the post url itself is loaded.
     */
    String getSourceUrl() {
        AppLog.logInfo("Title: " + getPost().getTitle());
        AppLog.logInfo("URL: " + getPost().getUrl());
        AppLog.logInfo("PREVIEW URL: " + getPost().getPreviewUrl());
        AppLog.logInfo("TYPE: " + getPost().getSyncType());

        if (getPost().getSyncType() != 1 && getPost().getSyncType() != 7) {
            if (!StringUtils2.isEmptyText(getPost().getPreviewUrl()))
                return getPost().getPreviewUrl();
            else
                return getPost().getDisplayThumbnail(getActivity());
        }

        // Image file types
        if (!StringUtils2.isEmptyText(getPost().getPreviewUrl())) {
            // Each branch returns the preview. For example a type 7 url ending in ".GIF" matches
            // the lowercased .gif check and gets the preview, while "a.jpg" falls through to the
            // raw url. With an empty preview every type 1 or 7 post loads its url.
            if (LinkClassifier.isStreamableLink(getPost().getUrl())) {
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isZalnomexLink(getPost().getUrl())) {
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isDeviantArtLink(getPost().getUrl())) {
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isVidMeLink(getPost().getUrl())) {
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isGiphyLink(getPost().getUrl())) {
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isMixtapeLink(getPost().getUrl())
                    && (getPost().getUrl().contains(".mp4") || getPost().getUrl().contains(".webm"))) {
                // The mixtape, sli mg and redditmedia checks are case-sensitive substring matches,
                // unlike the lowercased .gif and .mp4 checks further down.
                return getPost().getPreviewUrl();
            } else if (LinkClassifier.isSliMgLink(getPost().getUrl()) && getPost().getUrl().contains(".mp4")) {
                return getPost().getPreviewUrl();
            } else if (getPost().getUrl().contains("redditmedia.com") && getPost().getUrl().contains("fm=mp4")) {
                return getPost().getPreviewUrl();
            } else if (getPost().getUrl().toLowerCase(Locale.ENGLISH).contains(".gif")) {
                return getPost().getPreviewUrl();
            } else if (getPost().getUrl().toLowerCase(Locale.ENGLISH).contains(".mp4")) {
                return getPost().getPreviewUrl();
            }
        }
        return getPost().getUrl();
    }

    @Override
    public void bindPost(Thing model) {
        // super.bindPost must run first because getSourceUrl and every check below read getPost.
        super.bindPost(model);

        // Enable downloading for images and .gifs
        if (getPost().getSyncType() == 1
                || getPost().getSyncType() == 7) {
            mButtonDownload.setVisibility(View.VISIBLE);
        }

        loadImage(getSourceUrl());

        // Forward touches to the chrome controller
        mImagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClientHolder.getClient().post(new FlagConstants());
            }
        });

        // Only one player is bound per layout, so the tap listener goes on whichever exists, in
        // the same order getVideoView uses.
        if (mVideoView != null) {
            mVideoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ApiClientHolder.getClient().post(new FlagConstants());
                }
            });
        } else if (mLegacyVideoView != null) {
            mLegacyVideoView.setPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ApiClientHolder.getClient().post(new FlagConstants());
                }
            });
        }

        // Runs last so the indicator icon and the preview's zoom setting match the newly bound
        // post.
        updateIndicator();
    }

    /**
     * Requests url as a thumbnail from the large image manager; the listener drives the progress
     * bar and sets the decoded result into the preview.
     */
    void loadImage(String url) {
        if (mImagePreview != null) {
            mImagePreview.setVisibility(View.VISIBLE);
        }

        // Don't do anything if there is already an image set
        if (mImagePreview.hasImage()) {
            return;
        }

        ImageRequest req = ImageRequest.createThumbnail("PagerImageFragment", url, false, new RequestListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onIntStringResult(String url, int progress, String mime) {
                mImageProgressBar.updateProgress(progress);
            }

            @Override
            public void onBitmapLoadedWithOptions(String url, Bitmap bitmap, FileRecord record) {
                // A result arriving after the fragment stopped being active is handed back to the
                // manager so the bitmap isn't kept.
                if (!isFragmentActive()) {
                    RedditApplication.largeImageManager.releaseBitmap(url);
                    return;
                }

                hideProgress();

                // The listener is installed before setImage so onReady sees the scale the view
                // computed for the new image.
                mImagePreview.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                    @Override
                    public void onReady() {
                        mImagePreview.setDoubleTapZoomDuration(220);
                        // Zoom limits are relative to the fit scale: with a fit scale of 0.5 and
                        // maxZoomFactor 4, max scale is 2.0 and a double tap zooms to 1.0.
                        mImagePreview.setMaxScale(mImagePreview.getScale() * Settings2.getInstance().maxZoomFactor);
                        mImagePreview.setDoubleTapZoomScale(mImagePreview.getScale() * 2);
                        mImagePreview.resetScaleAndCenter();
                    }

                    @Override
                    public void onImageLoaded() {

                    }
                    @Override
                    public void onImageLoadError(Exception e) {

                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {

                    }

                    @Override
                    public void onTileLoadError(Exception e) {

                    }

                    @Override
                    public void onPreviewReleased() {
                        // Pairs with the release at the top of this callback: once the view drops
                        // its preview bitmap, the manager's copy for this url is released.
                        RedditApplication.largeImageManager.releaseBitmap(url);
                    }
                });

                // A bitmap whose size equals the recorded size, for example 1200×800 both, is
                // shown directly as the whole image.
                if (bitmap != null && record != null && record.width == bitmap.getWidth() && record.height == bitmap.getHeight()) {
                    mImagePreview.setImage(ImageSource.cachedBitmap(bitmap));
                } else if (bitmap != null && record != null && (record.width == 0 || record.height == 0)) {
                    mImagePreview.setImage(ImageSource.cachedBitmap(bitmap));
                } else if (bitmap == null && record == null) {
                    mImagePreview.setImage(ImageSource.uri(ImageManager.getCachedPath(getActivity(), url)));
                } else {
                    mImagePreview.setImage(ImageSource.uri(record.name).dimensions(record.width, record.height), ImageSource.cachedBitmap(bitmap));
                }
            }

            @Override
            public void onStringResult(String result, String mime) {
                if (!isFragmentActive()) {
                    return;
                }

                hideProgress();

                // A result naming the imgur host is stored against this post through the content
                // provider as an mp4 url, and observers of the multiple-posts uri are notified so
                // they can re-query.
                if (result.contains("imgur.com")) {
                    ImgurMedia media = new ImgurMedia(result, "mp4");
                    getActivity().getContentResolver().update(RedditProvider.disguisedGifUri, null, getPost().getId(), new String[]{getPost().getId(), media.getImageUrl()});
                    getActivity().getContentResolver().notifyChange(RedditProvider.multiplePostsUri, null);
                } else if (getPost().getUrl().equalsIgnoreCase(result)) {
                    // Set the correct image
                    mImagePreview.recycle();
                    loadImage(getPost().getPreviewUrl());
                }
            }

            @Override
            public void onCancel() {
                mImageProgressBar.setState(1);
            }
        });

        RedditApplication.largeImageManager.submitRequest(req);
    }

    /**
     * Any post with an indicator icon disables zoom on the preview, while a missing post, an empty
     * url or an unmatched type hides the indicator and keeps zoom. The v.redd.it check runs before
     * any sync type check, so such a url shows the reddit play icon even for type 7.
     */
    public void updateIndicator() {
        if (getPost() == null || StringUtils2.isEmptyText(getPost().getUrl())) {
            mIndicator.setVisibility(View.GONE);
            mImagePreview.setZoomEnabled(true);
        } else if (getPost().getUrl().contains("v.redd.it")) {
            mIndicator.setImageBitmap(RedditApplication.playRedditBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isStreamableLink(getPost().getUrl())) {
            mIndicator.setImageBitmap(RedditApplication.playStreamableBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 4) {
            mIndicator.setImageBitmap(RedditApplication.playVideoBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isZalnomexLink(getPost().getUrl())) {
            mIndicator.setImageBitmap(RedditApplication.playZalnomexBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isGiphyLink(getPost().getUrl())) {
            mIndicator.setImageBitmap(RedditApplication.playGiphyBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isVidMeLink(getPost().getUrl())) {
            mIndicator.setImageBitmap(RedditApplication.playVidmeBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 7) {
            mIndicator.setImageBitmap(RedditApplication.playGifBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 10) {
            mIndicator.setImageBitmap(RedditApplication.playAlbumBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else if (getPost().getSyncType() == 3 || getPost().getSyncType() == 9) {
            mIndicator.setImageBitmap(RedditApplication.playExternalBitmap);
            mIndicator.setVisibility(View.VISIBLE);
            mImagePreview.setZoomEnabled(false);
        } else {
            mIndicator.setVisibility(View.GONE);
            mImagePreview.setZoomEnabled(true);
        }
    }

    /**
     * Hides the preview and indicator and plays videoUrl in the bound player; nothing happens once
     * the fragment is inactive.
     */
    void playVideo(final String videoUrl) {
        if (!isFragmentActive()) {
            return;
        }

        mImagePreview.setVisibility(View.GONE);
        getVideoView().setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.GONE);

        // v.redd.it is fetched where the base-URL setting points, as the other media hosts are
        getVideoView().setSource(Settings2.mediaUrl(videoUrl), false);
        getVideoView().start();
    }

    @OnClick
    public void onIndicatorClicked() {
        mIndicator.getVisibility();
        // A type 7 .gif is first converted through a zalnomex upload. Other type 7 urls are
        // downloaded and played directly. Because type 7 is handled here, the later type 7 branch
        // is never reached.
        if (getPost().getSyncType() == 7) {
            if (getPost().getUrl().endsWith(".gif")) {
                fetchZalnomexUpload(getPost().getUrl());
            } else {
                loadVideo(getPost().getUrl());
            }
        } else if (getPost().getUrl().contains("v.redd.it")) {
            if (mLegacyVideoView != null) {
                LinkHelper.openLink(getActivity(), null, getPost());
            } else {
                playVideo(getPost().getUrl());
            }
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isStreamableLink(getPost().getUrl())) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 4) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isZalnomexLink(getPost().getUrl())) {
            // The post url is used directly as the info url, skipping the upload step that .gif
            // files go through.
            fetchZalnomexInfo(getPost().getUrl());
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isGiphyLink(getPost().getUrl())) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 1 && LinkClassifier.isVidMeLink(getPost().getUrl())) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 7) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 10) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else if (getPost().getSyncType() == 3 || getPost().getSyncType() == 9) {
            LinkHelper.openLink(getActivity(), null, getPost());
        } else {
            // Posts with no play action treat an indicator tap like a tap on the image.
            ApiClientHolder.getClient().post(new FlagConstants());
        }
    }

    /**
     * Reads the superclass's post field directly. Without storage permission it asks with request
     * code 100 and returns; onRequestPermissionsResult re-enters this method once granted.
     */
    @OnClick
    public void onDownloadClicked() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AppLog.logInfo(post.getUrl());
            if ((post.getUrl().endsWith(".mp4") || post.getUrl().endsWith(".gifv") || post.getUrl().endsWith(".gif")) && post.getUrl().contains("imgur.com")) {
                // For imgur .mp4, .gifv and .gif links the user picks a format: for "x.gifv", MP4
                // saves "x.mp4" and GIF saves "x.gif", while a url already in the chosen format is
                // saved unchanged.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Select a format")
                        .setPositiveButton("MP4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Mp4 should never download as gif
                                if (post.getUrl().endsWith(".gifv")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl().replace(".gifv", ".mp4"), isSwipeEnabled(), getActivity().getApplicationContext());
                                } else if (post.getUrl().endsWith(".gif")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl().replace(".gif", ".mp4"), isSwipeEnabled(), getActivity().getApplicationContext());
                                } else if (post.getUrl().endsWith(".mp4")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl(), isSwipeEnabled(), getActivity().getApplicationContext());
                                }
                                ToastUtils.showToast(getActivity(), "Downloading image");
                            }
                        })
                        .setNegativeButton("GIF", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Gifs should only download as gifs
                                if (post.getUrl().endsWith(".mp4")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl().replace(".mp4", ".gif"), isSwipeEnabled(), getActivity().getApplicationContext());
                                } else if (post.getUrl().endsWith(".gifv")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl().replace(".gifv", ".gif"), isSwipeEnabled(), getActivity().getApplicationContext());
                                } else if (post.getUrl().endsWith(".gif")) {
                                    ImageSaver.saveImage(post.getSubreddit(), post.getUrl(), isSwipeEnabled(), getActivity().getApplicationContext());
                                }
                                ToastUtils.showToast(getActivity(), "Downloading image");
                            }
                        })
                        .show();
            } else {
                ToastUtils.showToast(getActivity(), "Downloading image");
                ImageSaver.saveImage(post.getSubreddit(), post.getUrl(), isSwipeEnabled(), getActivity().getApplicationContext());
            }
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(permissions, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because onDownloadClicked asks for one permission; on
        // grant the repeat call now passes the permission check and downloads.
        if (permissions.length > 0 && requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getActivity(), "Permission granted!");
                onDownloadClicked();
            } else {
                ToastUtils.showToast(getActivity(), "Permission not granted!");
            }
        }
    }

    /**
     * Downloads url through the download manager, cancelling any earlier download, then plays the
     * local cached copy once the download reports a result.
     */
    private void loadVideo(String url) {
        mIndicator.setVisibility(View.GONE);

        // Cancel any pending requests
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        imageRequest = new ImageRequest("PagerImageFragment", url, false, 480, 720, false, new RequestListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onLongResult(String url, long result) {
                if (!isFragmentActive()) {
                    return;
                }

                // The activity can be destroyed while the fragment still reports active, and the
                // player needs it for the cached path and playback.
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                getVideoView().setOnStartListener(new PlayerStartListener() {
                    @Override
                    public void onStart() {
                        // The still image is hidden only once playback starts, so it stays on
                        // screen while the player prepares.
                        hideProgress();
                        mImagePreview.setVisibility(View.GONE);
                    }
                });

                // Handle any errors
                getVideoView().setOnErrorListener(new ResultCallback() {
                    @Override
                    public void onError(Exception ex) {
                    }

                    @Override
                    public void onValue(int statusCode) {
                    }

                    @Override
                    public void onMessage(String message) {
                    }
                });

                getVideoView().setVisibility(View.VISIBLE);
                // Plays the cached copy of url written by this download rather than streaming it.
                getVideoView().setSource(ImageManager.getCachedPath(getActivity(), url), false);
                getVideoView().start();
            }

            @Override
            public void onCancel() {
                mImageProgressBar.setState(1);
            }

            @Override
            public void onIntStringResult(String url, int bytes, String path) {
                mImageProgressBar.updateProgress(bytes);
            }

            @Override
            public void onIntResult(String url, int result) {

            }

            @Override
            public void onStringResult(String result, String path) {
            }

        });

        RedditApplication.downloadManager.submitRequest(imageRequest);
    }

    private void fetchZalnomexUpload(final String url) {
        if (!isFragmentActive()) {
            return;
        }

        // Cancel any outstanding requests
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }

        // A .gif is uploaded to zalnomex, and the returned name is turned into an info url and
        // resolved to a streaming url. If the upload fails, the post link is opened externally.
        uploadRequest = new ZalnomexUploadRequest(url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String gfyname = (String) response;
                onZalnomexId(gfyname);
            }

            public void onZalnomexId(final String gfyname) {
                final String zalnomexInfoUrl = "https://zalnomex.com/" + gfyname;
                fetchZalnomexInfo(zalnomexInfoUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LinkHelper.openLink(getActivity(), null, getPost());
            }
        });

        // Show the progress bar
        if (RedditApplication.backgroundRequestQueue.getCache().get(uploadRequest.getUrl()) == null) {
            mImageProgressBar.setState(1);
            showProgress();
        }

        RedditApplication.backgroundRequestQueue.add(uploadRequest);
    }

    /**
     * The response is cast to a String streaming url and handed to loadVideo. On error, if still
     * active, progress is hidden and the post link is opened externally.
     */
    private void fetchZalnomexInfo(final String zalnomexInfoUrl) {
        if (!isFragmentActive()) {
            return;
        }

        // Cancel any outstanding requests
        if (infoRequest != null) {
            infoRequest.cancel();
        }

        infoRequest = new ZalnomexInfoRequest(zalnomexInfoUrl, true, new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                final String streamingUrl = (String) response;
                onUrlResponse(streamingUrl);
            }

            public void onUrlResponse(final String streamingUrl) {
                loadVideo(streamingUrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFragmentActive()) {
                    return;
                }
                hideProgress();
                LinkHelper.openLink(getActivity(), null, getPost());
            }
        }, null);

        // Show the progress bar
        if (RedditApplication.backgroundRequestQueue.getCache().get(infoRequest.getUrl()) == null) {
            mImageProgressBar.setState(1);
            showProgress();
        }

        RequestHelper.addRequest(infoRequest);
    }

    /**
     * The progress bar and the indicator are never shown together by these two methods.
     */
    public void showProgress() {
        mImageProgressBar.setVisibility(View.VISIBLE);
        mIndicator.setVisibility(View.GONE);
    }

    public void hideProgress() {
        mImageProgressBar.setVisibility(View.GONE);
        // setImageBitmap wraps icons in a BitmapDrawable, so the indicator reappears whenever any
        // icon has been set, regardless of its visibility before progress was shown.
        if (mIndicator.getDrawable() instanceof BitmapDrawable) {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Like stopMedia, this requires one player to be bound, since getVideoView throws
        // otherwise.
        mImagePreview.recycle();

        getVideoView().onStop();
        getVideoView().onDestroy();

        getVideoView().setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Passed unchanged to ImageSaver.saveImage by every download path.
     */
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * The unchecked generic cast lets callers use both View methods such as setVisibility and
     * VideoPlayer methods on one value; T is inferred at each call site. The non-legacy player is
     * preferred, and a RuntimeException is thrown when the layout has neither.
     */
    private <T extends View & VideoPlayer> T getVideoView() {
        if (mVideoView != null) {
            return (T) mVideoView;
        } else if (mLegacyVideoView != null) {
            return (T) mLegacyVideoView;
        } else {
            throw new RuntimeException("There we no video players found");
        }
    }
}
