/*
 * Shows a post's media in a dialog for a quick look. After the root view's first layout, the post
 * URL is matched against a fixed order of link kinds and handed to one loader. That loader fetches
 * the media asynchronously and fills the image view, the video player or the album grid, or else
 * shows an error message. Each loader and result callback checks isActive, so results that arrive
 * after onDestroy are dropped. Bitmaps are drawn through fitMatrix and zoomMatrix, which zoom
 * events from the bus rework between onStart and onStop. The host activity's peeking flag is set
 * in show and cleared in onStop, so only one peek opens at a time.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.PostsHelper;
import app.util.ContextUtils;
import app.util.CrashLogger;
import app.common.AppLog;
import app.common.StringUtils2;
import app.link.LinkHandler;
import app.link.LinkClassifier;
import app.imgur.url.ImgurUrls;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image2.FileRecord;
import app.image2.ErrorMessages;
import app.request.RequestHelper;
import zalnomex.ZalnomexInfoRequest;
import zalnomex.ZalnomexUploadRequest;
import app.media.remote.StreamableRequest;
import app.media.remote.OembedRequest;
import app.media.remote.VidmeRequest;
import imgur.ImgurLoader;
import flair.model.FlairArrays;
import app.events.ScaleHolder;
import app.Settings2;
import app.ApiClientHolder;
import com.squareup.otto.Subscribe;
import model2.Thing;
import app.video.listeners.ResultCallback;
import com.jalvavik.reddit_sync.ContentUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExternalButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;
import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;
import com.jalvavik.reddit_sync.ui.views.video.VideoPlayer;

import java.io.File;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

public class ImagePeekDialogFragment extends AppCompatDialogFragment {
    /**
     * Used as the fragment tag in show, as the log tag and as the tag on every image and download
     * request.
     */
    public static final String TAG = "ImagePeekDialogFragment";

    /**
     * Set only in onDestroy and never reset; isActive reads it so that late callbacks stop
     * touching views.
     */
    boolean destroyed;

    /**
     * The URL actually loaded, which can be the preview or thumbnail rather than the post link; it
     * stays null until a loader is chosen. handleButtonTap opens, shares and copies it, and
     * onDestroy releases the cached bitmap under this key.
     */
    String url;

    /**
     * Read from the "Post" argument in onCreateView; the layout listener and onDestroy rely on it.
     */
    Thing post;

    /**
     * fitMatrix holds the scale and centring that fitImageToView computes for the current bitmap;
     * zoomMatrix is what the image view draws with, built from fitMatrix plus the current zoom.
     */
    Matrix fitMatrix;
    Matrix zoomMatrix;

    @BindView(R.id.dialog_fragment_image_preview_root)
    RelativeLayout mRootView;

    @BindView(R.id.dialog_fragment_image_preview_image)
    ImageView mImageView;

    /**
     * Each layout holds only one of the two players, so one of these two bindings stays null;
     * getVideoView picks whichever exists.
     */
    @Nullable
    @BindView(R.id.dialog_fragment_image_preview_video)
    CustomExoPlayerView mVideoView;

    @Nullable
    @BindView(R.id.dialog_fragment_image_preview_video_legacy)
    TextureVideoView mVideoViewLegacy;

    @BindView(R.id.dialog_fragment_image_preview_progress)
    ProgressBar mProgressBar;

    @BindView(R.id.dialog_fragment_image_preview_error)
    TextView mErrorMessage;

    @BindView(R.id.image_grid)
    GridView mImageGrid;

    @BindView(R.id.peek_external)
    ExternalButton mExternalButton;

    @BindView(R.id.peek_share)
    ShareButton mShareButton;

    @BindView(R.id.peek_copy)
    CopyButton mCopyButton;

    @BindView(R.id.peek_options)
    LinearLayout mPeekOptionsWrapper;

    /**
     * Opens a peek only for a BaseActivity that is not stopped and has no peek open; peeking is
     * set before the dialog is shown, so a second call made meanwhile bails.
     */
    public static void show(Context context, Thing post) {
        if (!(context instanceof BaseActivity)) {
            AppLog.logInfo("Bailed: wasn't an instance of BaseActivity");
            return;
        }

        BaseActivity baseActivity = ((BaseActivity) context);
        if (baseActivity.isActivityStopped()) {
            AppLog.logInfo("Bailed: was stopped");
            return;
        }

        if (baseActivity.peeking) {
            AppLog.logInfo("Bailed: was peeking");
            return;
        } else {
            baseActivity.peeking = true;
        }

        ImagePeekDialogFragment dialog = new ImagePeekDialogFragment();
        Bundle args = new Bundle();
        // The post travels serialised in the arguments so the fragment can read it back in
        // onCreateView.
        args.putSerializable("Post", post);
        dialog.setArguments(args);

        try {
            // A failure to commit the dialog is logged rather than thrown to the caller.
            dialog.show(((BaseActivity) context).getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            CrashLogger.logException(e);
            AppLog.logException(e);
        }
    }

    /**
     * The legacy-player setting picks the layout, and with it which of mVideoView and
     * mVideoViewLegacy gets bound.
     */
    int getLayoutId() {
        if (Settings2.getInstance().useLegacyVideoPlayer) {
            return R.layout.dialog_fragment_image_preview_legacy;
        } else {
            return R.layout.dialog_fragment_image_preview;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views are inflated and bound here, before onCreateView runs, and onCreateView and
        // the layout listener use these bound fields.
        View root = View.inflate(getActivity(), getLayoutId(), null);

        ButterKnife.bind(this, root);

        fitMatrix = new Matrix();
        zoomMatrix = new Matrix();

        // The image view starts on zoomMatrix while it is still identity; fitImageToView and
        // onZoomed later change it and set it again.
        mImageView.setImageMatrix(zoomMatrix);

        // The dialog wraps the bound root view in the peek dialog style.
        return new AlertDialog.Builder(getActivity(), R.style.ImagePeekDialogStyle)
                .setView(root)
                .setCancelable(false)
                .create();
    }

    public boolean isActive() {
        return !destroyed;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here means onZoomed receives ScaleHolder events only while the fragment is
        // started.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    public void onStop() {
        ApiClientHolder.getClient().unregister(this);
        // The dialog is dismissed whenever the fragment stops. The peeking flag is cleared here,
        // also when the dialog was already dismissed, so the activity can open the next peek.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).peeking = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // When the viewed-peek setting is on, the post is marked viewed as the fragment is
        // destroyed.
        if (Settings2.getInstance().viewedPeek) {
            PostsHelper.markViewed(getActivity(), post);
        }

        // Set before the views are torn down, so any load callback that arrives after this returns
        // early.
        destroyed = true;

        // A GIF is stopped and detached from the view before recycle, so the view never draws a
        // recycled drawable. Other images are handed back to the large-image manager under the
        // same url key they were loaded with, but only when a drawable is shown and url is set.
        if (mImageView.getDrawable() instanceof GifDrawable) {
            GifDrawable g = (GifDrawable) mImageView.getDrawable();
            g.stop();
            mImageView.setImageDrawable(null);
            g.recycle();
        } else if (mImageView.getDrawable() != null && !TextUtils.isEmpty(url)) {
            mImageView.setImageDrawable(null);
            RedditApplication.largeImageManager.releaseBitmap(url);
        }

        // Both players go through getVideoView, which throws when neither player is bound.
        getVideoView().onStop();
        getVideoView().onDestroy();

        mImageView.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the peek-options setting off, the external, share and copy buttons are hidden.
        if (!Settings2.getInstance().showPeekOptions) {
            mPeekOptionsWrapper.setVisibility(View.GONE);
        }

        post = (Thing) getArguments().getSerializable("Post");

        // Loading waits for the first global layout so the image view has a real size when
        // fitImageToView divides by it. The listener removes itself first, so the routing below
        // runs once.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // This local shadows the field; each branch stores the URL it really loads into the
            // field.
            String url = post.getUrl();

            if (!StringUtils2.isEmptyText(url)) {
                // Replaces the literal ".gifv" with ".mp4", case-sensitively, so "x.gifv" becomes
                // "x.mp4" and then takes the MP4 route unless an earlier host check claims it.
                url = url.replaceAll("\\.gifv", "\\.mp4");
            }

            AppLog.logInfoTagged(TAG, "URL: " + url);

            // The first matching branch wins, and host-specific checks come before the generic
            // ".gif" and ".mp4" tests. So a link that isGiphyLink accepts goes to loadDirectVideo
            // even if it contains ".gif". If no branch matches, no loader runs.
            if (!StringUtils2.isEmptyText(url)) {
                if (!TextUtils.isEmpty(url) && url.contains("v.redd.it")) {
                    AppLog.logInfoTagged(TAG, "Opening reddit video: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadRedditVideo(url);
                } else if (ImgurUrls.isImgurAlbumUrl(url)) {
                    AppLog.logInfoTagged(TAG, "Opening album: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadAlbum(url);
                } else if (LinkClassifier.isStreamableLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening streamable: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadStreamable(url);
                } else if (LinkClassifier.isZalnomexLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening Zalnomex: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadZalnomex(url);
                } else if (LinkClassifier.isDeviantArtLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening DeviantArt: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDeviantArt(url);
                } else if (LinkClassifier.isVidMeLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening VidMe: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadVidMe(url);
                } else if (LinkClassifier.isGiphyLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening Giphy: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (LinkClassifier.isMixtapeLink(url) && (url.contains(".mp4") || url.contains(".webm"))) {
                    AppLog.logInfoTagged(TAG, "Opening Mixtape.moe: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (LinkClassifier.isSliMgLink(url) && url.contains(".mp4")) {
                    AppLog.logInfoTagged(TAG, "Opening SLi.MG: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (url.contains("redditmedia.com") && url.contains("fm=mp4")) {
                    AppLog.logInfoTagged(TAG, "Opening reddit media: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (LinkClassifier.isTwimgVideo(url)) {
                    AppLog.logInfoTagged(TAG, "Opening Twitter video: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (url.toLowerCase(Locale.ENGLISH).contains(".gif")) {
                    AppLog.logInfoTagged(TAG, "Opening GIF: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadGif(url);
                } else if (url.toLowerCase(Locale.ENGLISH).contains(".mp4")) {
                    AppLog.logInfoTagged(TAG, "Opening MP4: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadDirectVideo(url);
                } else if (!StringUtils2.isEmptyText(post.getPreviewUrl())) {
                    AppLog.logInfoTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                    ImagePeekDialogFragment.this.url = post.getPreviewUrl();
                    loadImage(post.getPreviewUrl());
                } else if (LinkClassifier.isDirectMediaLink(url)) {
                    AppLog.logInfoTagged(TAG, "Opening image: " + url);
                    ImagePeekDialogFragment.this.url = url;
                    loadImage(url);
                } else if (!StringUtils2.isEmptyText(post.getDisplayThumbnail(getContext()))) {
                    AppLog.logInfoTagged(TAG, "Opening thumbnail: " + post.getDisplayThumbnail(getContext()));
                    ImagePeekDialogFragment.this.url = post.getDisplayThumbnail(getContext());
                    loadImage(post.getDisplayThumbnail(getContext()));
                }
            } else if (!StringUtils2.isEmptyText(post.getDisplayThumbnail(getContext()))) {
                AppLog.logInfoTagged(TAG, "Opening thumbnail: " + post.getDisplayThumbnail(getContext()));
                ImagePeekDialogFragment.this.url = post.getDisplayThumbnail(getContext());
                loadImage(post.getDisplayThumbnail(getContext()));
            }
            }
        });


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Requests a thumbnail-sized bitmap from the large-image manager. On success it hides the
     * progress bar, shows the bitmap and fits it to the view. A numeric failure is passed to
     * showError as it is, and a string result is shown as code 3.
     */
    void loadImage(final String url) {
        if (!isActive()) {
            return;
        }

        RedditApplication.largeImageManager.submitRequest(
                ImageRequest.createThumbnail(TAG, url, false, new RequestListener() {
                    @Override
                    public void onBitmapLoadedWithOptions(String path, @NonNull Bitmap bitmap, @NonNull FileRecord options) {
                        if (!isActive()) {
                            return;
                        }

                        // Besides the fragment check, the activity must still be alive before
                        // views are touched.
                        if (ContextUtils.isDestroyed(getActivity())) {
                            return;
                        }

                        mProgressBar.setVisibility(View.GONE);
                        mImageView.setImageBitmap(bitmap);
                        fitImageToView();
                    }

                    @Override
                    public void onIntResult(String url, int i) {
                        showError(url, i);
                    }

                    @Override
                    public void onStringResult(String url, String result) {
                        showError(url, 3);
                    }
                })
        );
    }

    /**
     * A GIF is first sent for Zalnomex conversion and then played as video. If that request fails,
     * the raw GIF is downloaded and played with GifDrawable at its natural size (CENTER), so
     * fitImageToView does not apply to it.
     */
    void loadGif(final String url) {
        if (!isActive()) {
            return;
        }

        // The string that comes back is appended to the base URL and resolved through
        // loadZalnomex, which ends in loadDirectVideo.
        RedditApplication.backgroundRequestQueue.add(new ZalnomexUploadRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                if (getActivity() == null) {
                    return;
                }

                loadZalnomex("https://zalnomex.com/" + result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fallback checks only that the fragment is attached; the download callback
                // itself checks isActive.
                if (getActivity() == null) {
                    return;
                }

                    RedditApplication.downloadManager.submitRequest(new ImageRequest(TAG, url, false, 480, 720, false, new RequestListener() {
                         @Override
                         public void onLongResult(String path, long result) {
                             if (!isActive()) {
                                 return;
                             }

                             if (ContextUtils.isDestroyed(getActivity())) {
                                 return;
                             }

                             mProgressBar.setVisibility(View.GONE);

                             try {
                                 // The download result is a path that is turned into the cached
                                 // file location. A GifDrawable that fails to build from it shows
                                 // code 6.
                                 GifDrawable d = new GifDrawable(new File(ImageManager.getCachedPath(getActivity(), path)));
                                 mImageView.setImageDrawable(d);
                                 mImageView.setScaleType(ImageView.ScaleType.CENTER);
                                 d.start();
                             } catch (Exception e) {
                                 AppLog.logException(e);
                                 showError(path, 6);
                             }
                         }

                         @Override
                         public void onIntResult(String url, int i) {
                             showError(url, i);
                         }

                         @Override
                         public void onStringResult(String url, String result) {
                             showError(url, 3);
                         }
                     }));
            }
        }));
    }

    /**
     * The reddit video URL is streamed by the player with no prior download, so the progress bar
     * is hidden at once.
     */
    void loadRedditVideo(String url) {
        if (!isActive()) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        getVideoView().setSource(url, false);
        getVideoView().start();
    }

    /**
     * Downloads the video through the download manager and then plays the cached local file, not
     * the remote URL.
     */
    void loadDirectVideo(final String url) {
        if (!isActive()) {
            return;
        }

        RedditApplication.downloadManager.submitRequest(new ImageRequest(TAG, url, false, 480, 720, false, new RequestListener() {
            @Override
            public void onLongResult(final String path, long result) {
                if (!isActive()) {
                    return;
                }

                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                mProgressBar.setVisibility(View.GONE);

                // The error listener is installed before setSource, so a failure while the player
                // opens the file already shows its numeric code.
                getVideoView().setOnErrorListener(new ResultCallback() {
                    @Override
                    public void onValue(int i) {
                        showError(path, i);
                    }

                    @Override
                    public void onMessage(String msg) {

                    }

                    @Override
                    public void onError(Exception mediaPlayer) {

                    }
                });

                // path is the key the download reported; getCachedPath maps it to the file on this
                // device.
                getVideoView().setSource(ImageManager.getCachedPath(getActivity(), path), false);
                getVideoView().start();
            }

            @Override
            public void onIntResult(String url, int i) {
                showError(url, i);
            }

            @Override
            public void onStringResult(String url, String result) {
                showError(url, 3);
            }

            // A combined int and string result is only logged and changes nothing on screen.
            @Override
            public void onIntStringResult(String url, int x, String y) {
                AppLog.logInfo(y);
            }
        }));
    }

    /**
     * Resolves a Streamable page to a video URL, then hands that URL to loadDirectVideo, which
     * checks isActive again; a failed lookup shows code 12.
     */
    private void loadStreamable(final String url) {
        if (!isActive()) {
            return;
        }

        RedditApplication.backgroundRequestQueue.add(new StreamableRequest(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                loadDirectVideo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 12);
            }
        }));
    }

    /**
     * Resolves the link to a video URL through RequestHelper and plays it with loadDirectVideo.
     */
    private void loadZalnomex(final String url) {
        if (!isActive()) {
            return;
        }

        RequestHelper.addRequest(new ZalnomexInfoRequest(url, false, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                loadDirectVideo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 404 response shows code 16; any other failure, including a missing network
                // response, shows code 1.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    showError(url, 16);
                } else {
                    showError(url, 1);
                }
            }
        }, null));
    }

    /**
     * Asks for oEmbed data and gets back a media URL. One containing ".gif" takes the GIF route,
     * with its conversion attempt and fallback, and anything else loads as an image.
     */
    private void loadDeviantArt(final String url) {
        if (!isActive()) {
            return;
        }

        RedditApplication.backgroundRequestQueue.add(new OembedRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                if (result.contains(".gif")) {
                    loadGif(result);
                } else {
                    loadImage(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Resolves the link to a video URL and plays it with loadDirectVideo.
     */
    private void loadVidMe(final String url) {
        if (!isActive()) {
            return;
        }

        RedditApplication.backgroundRequestQueue.add(new VidmeRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                loadDirectVideo(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Loads the album data. A single-entry album whose post has a preview shows that preview as a
     * plain image and stores it in url. Otherwise the entries' texts feed an album adapter in the
     * grid. A failed load shows code 0.
     */
    private void loadAlbum(final String url) {
        if (!isActive()) {
            return;
        }

        ImgurLoader.load(url, new Response.Listener<FlairArrays>() {
            @Override
            public void onResponse(FlairArrays response) {
                handleResult(response);
            }

            public void handleResult(FlairArrays result) {
                if (!isActive()) {
                    return;
                }

                mProgressBar.setVisibility(View.GONE);

                if (result.ids.length == 1 && !StringUtils2.isEmptyText(post.getPreviewUrl())) {
                    AppLog.logInfoTagged(TAG, "Opening preview: " + post.getPreviewUrl());
                    ImagePeekDialogFragment.this.url = post.getPreviewUrl();
                    loadImage(post.getPreviewUrl());
                } else {
                    com.jalvavik.reddit_sync.ui.fragments.ImageGridFragment.AlbumAdapter adapter = new com.jalvavik.reddit_sync.ui.fragments.ImageGridFragment.AlbumAdapter(getActivity(), mImageGrid, result.texts);
                    mImageGrid.setAdapter(adapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 0);
            }
        });
    }

    /**
     * Returns the bound player typed as both a View and a VideoPlayer. The newer player wins when
     * both are bound, and it throws when neither is bound, so every caller needs one of the two
     * layouts.
     */
    private <T extends View & VideoPlayer> T getVideoView() {
        if (mVideoView != null) {
            return (T) mVideoView;
        } else if (mVideoViewLegacy != null) {
            return (T) mVideoViewLegacy;
        } else {
            throw new RuntimeException("There we no video players found");
        }
    }

    /**
     * Hides the progress bar, the image and the player, then shows the text that ErrorMessages
     * gives for the code. After destroy nothing changes.
     */
    private void showError(final String url, int error) {
        if (!isActive()) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);

        mImageView.setVisibility(View.GONE);
        getVideoView().setVisibility(View.GONE);

        mErrorMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setText(ErrorMessages.getErrorMessage(error));
    }

    // Scale the bitmap by the smaller of the width and height ratios and centre it in the view
    public void fitImageToView() {
        // Only bitmap drawables are fitted; a GifDrawable from loadGif keeps its CENTER scale
        // type.
        if (mImageView.getDrawable() instanceof BitmapDrawable) {
            int bw = ((BitmapDrawable) mImageView.getDrawable()).getBitmap().getWidth();
            int bh = ((BitmapDrawable) mImageView.getDrawable()).getBitmap().getHeight();
            float vw = mImageView.getWidth();
            float vh = mImageView.getHeight();

            AppLog.logInfo("Bitmap width: " + bw);
            AppLog.logInfo("Bitmap height: " + bh);
            AppLog.logInfo("View width: " + vw);
            AppLog.logInfo("View height: " + vh);

            fitMatrix.reset();

            // Each ratio is the view's side divided by the bitmap's, below 1 when the bitmap is
            // larger. For example, a 200x100 bitmap in an 800x800 view gives sw=4 and sh=8, so s=4.
            // The bitmap is drawn at 800x400 and moved down by (800-400)/2 = 200.
            float sw = vw / bw;
            float sh = vh / bh;

            float s = (sw > sh) ? sh : sw;

            fitMatrix.setScale(s, s);
            fitMatrix.postTranslate((vw - bw * s) / 2, (vh - bh * s) / 2);

            // fitMatrix is folded into zoomMatrix, the matrix the image view draws; onZoomed
            // rebuilds zoomMatrix from identity plus fitMatrix on each event.
            zoomMatrix.preConcat(fitMatrix);

            mImageView.setImageMatrix(zoomMatrix);
            mImageView.invalidate();
        }
    }

    @Subscribe
    public void onZoomed(ScaleHolder event) {
        // Zoom events that arrive before the root has a size are ignored.
        if (mRootView.getWidth() == 0 || mRootView.getHeight() == 0) {
            return;
        }
        // The drag is measured against a quarter of the root height, with integer division of the
        // height. With height 800 the quarter is 200, so event.scale -100 gives dragPercent 0.5
        // and scale 1.5. A positive event.scale gives a negative percent, and scale is clamped to
        // 1, so the view never shrinks below its fitted size.
        float dragPercent = -event.scale / (mRootView.getHeight() / 4);
        float scale = Math.max(1f, dragPercent + 1);

        zoomMatrix.reset();

        // The video is zoomed only while it is visible and playing; otherwise a visible image with
        // a drawable is zoomed.
        if (mVideoView != null
                && mVideoView.getVisibility() == View.VISIBLE
                && mVideoView.isVideoPlaying()) {
            // The video is first shifted by half the gap between the view and its scaled frame, so
            // it sits centred. It is then scaled about the view's centre.
            zoomMatrix.postTranslate((mVideoView.getWidth() - mVideoView.getScaledWidth()) / 2f, (mVideoView.getHeight() - mVideoView.getScaledHeight()) / 2f);
            zoomMatrix.postScale(scale, scale, mVideoView.getWidth() / 2, mVideoView.getHeight() / 2);
            mVideoView.updateMatrix(zoomMatrix);
        } else {
            if (mImageView.getVisibility() == View.VISIBLE && mImageView.getDrawable() != null) {
                // The image zoom starts from the fitted position and scales about the image view's
                // centre, so zooming keeps the picture centred.
                zoomMatrix.preConcat(fitMatrix);
                zoomMatrix.postScale(scale, scale, mImageView.getWidth() / 2, mImageView.getHeight() / 2);
                mImageView.setImageMatrix(zoomMatrix);
                mImageView.invalidate();
            }
        }
    }

    /**
     * Takes screen coordinates, such as a touch location, and compares them with each button's
     * global visible rectangle, edges included. The external, share and copy buttons are tested in
     * that order, and the first hit acts on url. A tap outside all three does nothing.
     */
    public void handleButtonTap(float x, float y) {
        Rect rect = new Rect();

        mExternalButton.getGlobalVisibleRect(rect);
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            LinkHandler.openExternally(getActivity(), url);
            return;
        }

        mShareButton.getGlobalVisibleRect(rect);
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            ContentUtils.shareText(getContext(), url);
            return;
        }

        mCopyButton.getGlobalVisibleRect(rect);
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            ContentUtils.copyUrl(getActivity(), url);
            return;
        }
    }
}
