/*
 * Shows one media item inside an image-viewing activity. It reads its URL and labels from the
 * argument bundle, and loadUrlByType picks a loading path from the URL's host and extension. Each
 * path ends in one of three surfaces: a deep-zoom subsampling view for still images, a drag layout
 * holding a GifDrawable, or a video player wrapper added to the content layout. Downloads go
 * through the application's download and large-image managers, whose listener callbacks either
 * fall back to another format (MP4 to GIF, GIF to JPG, generic MIME to a header sniff) or call
 * showError. Video state lives in the normalPlayer and legacyPlayer fields, of which at most one
 * is non-null, and start-up work goes through runWhenReady so it waits for the activity's
 * transition before onMediaReady reports the item as shown.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.Settings2;
import app.ApiClientHolder;
import app.events.ActivityFinishEvent;
import app.events.FlaggedIndex;
import app.util.DeviceUtils;
import app.util.ContextUtils;
import app.util.EventTracker;
import app.util.ScreenUtils;
import app.common.AppLog;
import app.common.TestEnvironment;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image2.ErrorMessages;
import app.image2.FileRecord;
import app.image2.ImageUtils;
import app.image2.MimeTypes;
import app.imgur.model.ImgurMedia;
import app.imgur.url.ImgurUrls;
import app.link.LinkClassifier;
import app.link.LinkHandler;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.media.remote.EroshareItemRequest;
import app.media.remote.OembedRequest;
import app.media.remote.StreamableRequest;
import app.media.remote.VidmeRequest;
import app.media.remote.XkcdRequest;
import app.http.MimeDetector;
import app.ui.ImageSaver;
import app.ui.ImageSharer;
import app.ui.ToastUtils;
import app.video.listeners.PlayerStartListener;
import app.video.listeners.ResultCallback;
import app.ui.animation.ViewVisibilityAnimator.AnimationCallback;
import zalnomex.ZalnomexInfoRequest;
import zalnomex.ZalnomexUploadRequest;
import com.jalvavik.reddit_sync.ContentUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.coordinator.CustomBottomSheetBehavior;
import com.jalvavik.reddit_sync.ui.views.drag.CustomPhotoViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.drag.DragListener;
import com.jalvavik.reddit_sync.ui.views.drag.LegacyPlayerWrapper;
import com.jalvavik.reddit_sync.ui.views.drag.NormalPlayerWrapper;
import com.jalvavik.reddit_sync.ui.views.drag.PlayerWrapper;
import com.jalvavik.reddit_sync.ui.views.drag.SubsamplingViewVerticalDragLayout;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ImageProgressBar;
import com.jalvavik.reddit_sync.ui.views.image_progressbar.ProgressActionListener;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.video.CustomExoPlayerView;
import com.jalvavik.reddit_sync.ui.views.video.TextureVideoView;
import com.jalvavik.reddit_sync.ui.views.video.VideoPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.UpdateListener;
import com.android.volley.VolleyError;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Lifecycle order matters: newInstance packs the arguments, onViewCreated reads them and builds
 * the bottom sheet, onActivityCreated starts the load, and onDestroy runs cleanup. Every loading
 * path is asynchronous, so most callbacks check getActivity, ContextUtils.isDestroyed or the
 * destroyed flag before touching views, because responses can arrive after the fragment has left
 * its activity.
 */
public class ImageViewerFragment extends BaseFragment {
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////      Members                 ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    public int position;

    private String subreddit;
    private int total;
    /**
     * Current media URL. showLinkText assigns it, so it first holds the argument URL and may later
     * hold an Imgur rewrite from loadGif. loadGif and the share, save, copy, search and
     * open-externally actions all read this field rather than a local URL.
     */
    private String url;
    private String linkTitle;
    private String title;
    private String commentsUrl;

    /**
     * Starts false and is only ever set to true, by setHdEnabled from the HD button.
     * playStreamingVideo passes it to setSource and onSaveImage passes it to ImageSaver, so after
     * one HD switch every later stream and save in this fragment uses it.
     */
    protected boolean hdEnabled;

    /**
     * formatTime clears this shared buffer before each use. Formatter appends to its destination,
     * and its toString returns the whole buffer, so without the reset the second timestamp would
     * carry the first one in front of it.
     */
    StringBuilder formatBuilder = new StringBuilder();
    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    /**
     * True while the user's finger is on the seek bar. updateProgress leaves the bar alone then,
     * so the 30 ms loop does not pull the thumb away from the drag.
     */
    boolean seekDragging = false;

    /**
     * Self-rescheduling progress loop. Each run refreshes the time label and seek bar, then posts
     * itself again 30 ms later only while a GIF or video is actually playing, so it stops on its
     * own at pause or end. GIF ticks are posted on mImageSize and video ticks on the player view.
     * onResume, onGifButtonClicked, onGifLoaded and the video start runnables restart it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isRemoving()) {
                return;
            }
            updateProgress();
            if (mImageView != null && mImageView.getVisibility() == View.VISIBLE && mImageView.getContent().isPlaying()) {
                mImageSize.postDelayed(progressUpdater, 30);
            } else if (isVideoActive() && getVideoPlayer().isVideoPlaying()) {
                getVideoPlayer().postDelayed(progressUpdater, 30);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////      Injected views          ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    @BindView(R.id.image_size)
    TextView mImageSize;
    @BindView(R.id.image_options_description_wrapper)
    View mDescriptionWrapper;
    @BindView(R.id.image_progress_bar)
    ImageProgressBar mImageProgressBar;
    @BindView(R.id.image_content)
    RelativeLayout mImageContent;
    @BindView(R.id.image_gif_controls)
    AppCompatImageView mGifButton;
    @BindView(R.id.image_gif_back)
    AppCompatImageView mGifBackButton;
    @BindView(R.id.image_gif_time)
    TextView mGifTime;
    @BindView(R.id.image_gif_volume)
    AppCompatImageView mGifVolumeButton;
    @BindView(R.id.image_gif_seek_wrapper)
    FrameLayout mSeekBarWrapper;
    @BindView(R.id.image_gif_seek)
    SeekBar mSeekBar;

    @BindView(R.id.image_bottomsheet)
    LinearLayout mBottomSheet;
    @BindView(R.id.image_bottomsheet_peek_area)
    RelativeLayout mBottomSheetPeekArea;
    @BindView(R.id.image_options_title)
    TextView mBottomSheetTitle;
    @BindView(R.id.image_link)
    CustomTextView mBottomSheetLinkTextView;

    @BindView(R.id.image_options_button)
    AppCompatImageView mOptionsButton;
    @BindView(R.id.image_options_text_button)
    View mBottomSheetTextButton;
    @BindView(R.id.image_options_description)
    ActiveTextView mBottomSheetDescription;

    @BindView(R.id.image_bottomsheet_content)
    LinearLayout mBottomSheetContent;

    @BindView(R.id.image_options_nested)
    NestedScrollView mBottomSheetScrollView;

    @BindView(R.id.image_error_message_wrapper)
    LinearLayout mErrorMessageWrapper;
    @BindView(R.id.image_error_message)
    TextView mErrorMessage;
    @BindView(R.id.image_error_open_button)
    Button mErrorButton;

    @BindView(R.id.image_options_debug_wrapper)
    View mDebugWrapper;
    @BindView(R.id.image_debug_log_message)
    CustomTextView mDebugLogMessage;

    @BindView(R.id.coordinator)
    CoordinatorLayout mCoordinator;

    @BindView(R.id.image_bottomsheet_padding)
    View mBottomSheetPadding;

    /**
     * Drag layout that hosts GIF playback through a GifDrawable. When swipe-to-close is on,
     * dragging it away dismisses the viewer.
     */
    @BindView(R.id.image_view)
    CustomPhotoViewVerticalDragLayout mImageView;
    /**
     * Deep-zoom view used for every still image. It stays at alpha 0 until its onReady runnable
     * reveals it.
     */
    @BindView(R.id.subsampling_image_view)
    SubsamplingViewVerticalDragLayout mSubsamplingImageView;

    @BindView(R.id.gif_speed_wrapper)
    View mGifSpeedWrapper;
    @BindView(R.id.gif_speed_label)
    TextView mGifSpeedLabel;
    @BindView(R.id.image_hd)
    AppCompatImageView mGifHdButton;


    /**
     * Stores every value under the string keys that onViewCreated reads back, so a key renamed
     * here must be renamed there too. total drives the "X / Y" heading and the deep-zoom DPI rule,
     * and open makes the bottom sheet start expanded.
     */
    public static ImageViewerFragment newInstance(int total, int pos, final String subreddit, final String url, final String linkTitle, final String title, final String commentsUrl, boolean open) {
        ImageViewerFragment f = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putInt("total", total);
        args.putInt("pos", pos);
        args.putString("subreddit", subreddit);
        args.putString("url", url);
        args.putString("link_title", linkTitle);
        args.putString("title", title);
        args.putString("comments_url", commentsUrl);
        args.putBoolean("open", open);
        f.setArguments(args);
        return f;
    }

    /**
     * Saves the current video position in milliseconds, but only when a player wrapper exists.
     * onViewCreated turns it into resumePosition, which the start runnables seek to, so a
     * recreated fragment resumes instead of restarting. GIF positions are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(isVideoActive()) {
            outState.putInt("position", getVideoPlayer().getProgress());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), null);

        ButterKnife.bind(this, root);

        return root;
    }

    /**
     * At most one of these two wrappers is non-null: each setup method, cleanup and the HD switch
     * hide and remove whichever exists before creating or dropping one. isVideoActive,
     * getActivePlayer and getVideoPlayer all key off these fields, not off what is on screen.
     */
    NormalPlayerWrapper normalPlayer;
    LegacyPlayerWrapper legacyPlayer;

    /**
     * Tears down both wrapper kinds before adding a new legacy wrapper, which keeps the
     * at-most-one rule. The wrapper is inserted at child index 2 of mImageContent, so that layout
     * must already hold at least two children or addView throws.
     */
    private void setupLegacyPlayer() {
        appendDebugLog("Setting up legacy player");
        if(legacyPlayer != null) {
            legacyPlayer.hide();
            mImageContent.removeView(legacyPlayer);
            legacyPlayer = null;
        }
        if(normalPlayer != null) {
            normalPlayer.hide();
            mImageContent.removeView(normalPlayer);
            normalPlayer = null;
        }
        legacyPlayer = new LegacyPlayerWrapper(getActivity());
        mImageContent.addView(legacyPlayer, 2);
    }

    /**
     * Same teardown as the legacy setup, then builds the normal wrapper with the current
     * useTextureView flag. After a TextureView error clears that flag, the next call here builds a
     * SurfaceView-based player instead. Full-size layout params make the player fill the content
     * area.
     */
    private void setupNormalPlayer() {
        appendDebugLog("Setting up normal player");
        if(legacyPlayer != null) {
            legacyPlayer.hide();
            mImageContent.removeView(legacyPlayer);
            legacyPlayer = null;
        }
        if(normalPlayer != null) {
            normalPlayer.hide();
            mImageContent.removeView(normalPlayer);
            normalPlayer = null;
        }
        normalPlayer = new NormalPlayerWrapper(getActivity(), useTextureView);
        normalPlayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mImageContent.addView(normalPlayer, 2);
    }

    /**
     * True only for a one-item gallery. With total 3 this is false, and the custom deep-zoom tile
     * DPI gets applied.
     */
    boolean isSingleItem() {
        return total == 1;
    }

    /**
     * Behaviour bound to mBottomSheet in onViewCreated. setSheetExpanded, onPeekAreaClicked and
     * the action handlers use it, so calling them before the view exists throws a
     * NullPointerException.
     */
    CustomBottomSheetBehavior bottomSheet;

    /**
     * Reset to true each time the share dialog opens and updated by its checkbox. Both the Link
     * button and shareImageDirect read it, including when shareImageDirect reruns after a
     * permission grant.
     */
    boolean shareIncludeTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the saved video position once and removes the key. Without it, resumePosition
        // stays 0 and playback starts at the beginning.
        if(savedInstanceState != null && savedInstanceState.containsKey("position")) {
            resumePosition = savedInstanceState.getInt("position");
            savedInstanceState.remove("position");
        }

        // Hide/show the image save buttons
        if (Settings2.getInstance().altDownloadButton) {
            view.findViewById(R.id.image_options_alt_download_button).setVisibility(View.VISIBLE);
            view.findViewById(R.id.image_action_save).setVisibility(View.GONE);
        }

        if (Settings2.getInstance().debugLog) {
            mDebugWrapper.setVisibility(View.VISIBLE);
        }

        // Add navigation bar padding
        if (DeviceUtils.isTablet(getActivity())) {
            ((RelativeLayout.LayoutParams) mCoordinator.getLayoutParams()).bottomMargin = ScreenUtils.getNavigationBarHeight(getActivity());

            mBottomSheetPadding.setVisibility(View.VISIBLE);
        }

        // With swipe-to-close on, dragging either image layout away or tapping the progress bar
        // closes the activity. With it off, neither listener is set and those gestures do nothing
        // here.
        if (Settings2.getInstance().swipeToClose) {
            DragListener dragListener = new DragListener() {
                @Override
                public void onDismiss() {
                    closeActivity();
                }
            };

            mSubsamplingImageView.setDismissListener(dragListener);
            mImageView.setDismissListener(dragListener);

            mImageProgressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        // Get the arguments
        total = getArguments().getInt("total");
        position = getArguments().getInt("pos");
        subreddit = getArguments().getString("subreddit");
        // showLinkText also stores the argument in the url field, and onActivityCreated later
        // loads that field, so this call must run before loading starts.
        showLinkText(getArguments().getString("url"));
        linkTitle = getArguments().getString("link_title");
        title = getArguments().getString("title");

        commentsUrl = getArguments().getString("comments_url");

        AppLog.logInfoTagged("ImageViewerFragment", "Deepzoom DPI: " + Settings2.getInstance().deepzoomDpi);

        // Apply the custom deep zoom tile DPI
        if (!isSingleItem() && Settings2.getInstance().deepzoomDpi != -1) {
            // The custom tile DPI applies only in galleries of more than one item and only when
            // the setting is not -1. A single image keeps the view's default tile DPI.
            mSubsamplingImageView.getContent().setMinimumTileDpi(Settings2.getInstance().deepzoomDpi);
        }

        // Hide the comments button
        if (TextUtils.isEmpty(commentsUrl)) {
            view.findViewById(R.id.image_action_comments).setVisibility(View.GONE);
        }

        // Setup bottom sheet
        final ColorDrawable scrimDrawable = new ColorDrawable(0xff222222);
        // The scrim behind the sheet content starts fully transparent, and onSlide darkens it as
        // the sheet rises.
        scrimDrawable.setAlpha(0);
        mBottomSheetContent.setBackgroundDrawable(scrimDrawable);

        bottomSheet = CustomBottomSheetBehavior.from(mBottomSheet);

        // Starting expanded sets what onSlide would reach at the top: scrim at 220, text button
        // hidden, close icon. Pan and zoom on the deep-zoom view are also switched off in this
        // case.
        if (getArguments().getBoolean("open")) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            scrimDrawable.setAlpha(220);
            mBottomSheetTextButton.setAlpha(0f);
            mOptionsButton.setImageResource(R.drawable.ic_close_white_24dp);

            mSubsamplingImageView.getContent().setPanEnabled(false);
            mSubsamplingImageView.getContent().setZoomEnabled(false);
        }

        // Only the fully collapsed and fully expanded states post a FlaggedIndex event carrying
        // this item's position; dragging and settling post nothing. The icon, however, shows close
        // in every state except collapsed.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ApiClientHolder.getClient().post(new FlaggedIndex(position, false));
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ApiClientHolder.getClient().post(new FlaggedIndex(position, true));
                }
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mOptionsButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
                } else {
                    mOptionsButton.setImageResource(R.drawable.ic_close_white_24dp);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Scrim alpha follows the slide offset scaled to 0 to 255 and capped at 220.
                // Offset 0.5 gives 127, offset 0.9 gives 229, which is clamped to 220, and a
                // negative offset clamps to 0. The text button fades the other way, for example to
                // alpha 0.5 at offset 0.5.
                scrimDrawable.setAlpha(Math.max(0, Math.min((int) (slideOffset * 255), 220)));
                mBottomSheetTextButton.setAlpha(1 - slideOffset);
            }
        });

        updateDescription();

        // Ensures we receive keypresses from this view
        getView().setFocusableInTouchMode(true);
        // The root view must be focusable in touch mode and hold focus, otherwise the key listener
        // below never sees the back key.
        getView().requestFocus();

        // Handles keypresses
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-up with the sheet expanded collapses the sheet and returns true to
                // consume the event. In every other case, returning false leaves back to the
                // activity as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                }
                return false;
            }
        });

        // Fade in the bottom sheet
        mBottomSheet.setAlpha(0f);
        // The sheet starts transparent and fades to full opacity with the default animation
        // duration.
        mBottomSheet.animate().alpha(1f).start();
    }

    /**
     * Builds the heading from position and total: position 2 of total 5 shows "3 / 5", and with
     * total 1 the heading stays empty and is hidden. An empty title hides the text button;
     * otherwise the title is rendered through ContentUtils.formatComment into the description.
     * loadXkcdImage calls this again after replacing title.
     */
    public void updateDescription() {
        StringBuilder titleBuilder = new StringBuilder();

        // Item X/X
        if (total > 1) {
            titleBuilder.append((position + 1) + " / " + total);
        }

        // Set the title
        mBottomSheetTitle.setText(titleBuilder);
        if (TextUtils.isEmpty(titleBuilder.toString())) {
            mBottomSheetTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(title)) {
            mBottomSheetTextButton.setVisibility(View.GONE);
        } else {
            mDescriptionWrapper.setVisibility(View.VISIBLE);
            mBottomSheetTextButton.setVisibility(View.VISIBLE);
            mBottomSheetDescription.setContent(ContentUtils.formatComment((String) null, title));
        }
    }

    /**
     * Resumes only a video whose wrapper is visible, already has a source and is not playing, and
     * never under Robolectric. The progress loop is restarted because it stops itself once
     * playback halts.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppLog.logInfo("Resuming");

        // Start video playback again
        if (isVideoActive() &&
                getActivePlayer().getVisibility() == View.VISIBLE &&
                getVideoPlayer().hasPathSet() && !getVideoPlayer().isVideoPlaying() &&
                !TestEnvironment.isRobolectric()) {
            getVideoPlayer().onResume();
            updateProgress();
            mImageSize.postDelayed(progressUpdater, 30);
        }
    }

    /**
     * Closes only when hosted by an AbstractImageActivity. In any other host, and under
     * Robolectric, it does nothing.
     */
    private void closeActivity() {
        if(!TestEnvironment.isRobolectric()) {
            if (getActivity() instanceof AbstractImageActivity) {
                ((AbstractImageActivity)getActivity()).closeActivity();
            }
        }
    }

    /**
     * Public hook for the hosting activity. It needs onViewCreated to have set bottomSheet.
     */
    public void setSheetExpanded(boolean expanded) {
        if (expanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Set once by cleanup and never cleared. runWhenReady and the deep-zoom reveal check it so
     * that late callbacks skip a torn-down fragment.
     */
    boolean destroyed;

    /**
     * Teardown that runs once: a second call returns at once because of destroyed. It passes null
     * as a SingleImageActivity's transition listener, hides both image layouts and removes
     * whichever player wrapper exists, which leaves isVideoActive false. onDestroy calls it, and
     * because it is public it can also run earlier.
     */
    public void cleanup() {
        if (destroyed) {
            return;
        }

        AppLog.logInfo("Manual cleanup called: " + position);

        if (getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).setTransitionListener(null);
        }

        // Full image view
        if (mImageView != null) {
            mImageView.hide();
        }

        if (isVideoActive()) {
            getActivePlayer().hide();
        }
        if(legacyPlayer != null){
            legacyPlayer.hide();
            mImageContent.removeView(legacyPlayer);
            legacyPlayer = null;
        }
        if(normalPlayer != null){
            normalPlayer.hide();
            mImageContent.removeView(normalPlayer);
            normalPlayer = null;
        }
        if (mSubsamplingImageView != null) {
            mSubsamplingImageView.hide();
        }

        // Set this so we don't call it again
        destroyed = true;
    }

    /**
     * Loading starts here, after onViewCreated has stored the URL through showLinkText. Under
     * Robolectric nothing loads, so tests see only the bound views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load this URL
        if (!TestEnvironment.isRobolectric()) {
            appendDebugLog("Cache location: " + ImageManager.getCacheLocation(getActivity()));
            loadUrlByType(url);
        }
    }

    /**
     * Second routing stage, reached from loadGif. Host checks are plain substring tests and the
     * first match wins. An Imgur .gifv is rewritten, for example .../abc.gifv becomes .../abc.mp4,
     * and downloaded as an MP4 (type 1). Known MP4 hosts download directly as type 1, and anything
     * else goes to the Zalnomex check below.
     */
    public void loadUrl(final String url) {
        // Imgur GIFV
        if (url.contains("imgur") && url.contains(".gifv")) {
            String formattedUrl = url.replace(".gifv", ".mp4");
            appendDebugLog("Detected Imgur GIFV: " + formattedUrl);
            loadMedia(formattedUrl, 1, false);
        }
        // Imgur MP4
        else if (url.contains("imgur") && url.contains(".mp4")) {
            loadMedia(url, 1, false);
        }
        // Eroshare MP4
        else if (url.contains("eroshare") && url.contains(".mp4")) {
            loadMedia(url, 1, false);
        }
        // Giphy MP4
        else if (url.contains("giphy") && url.contains(".mp4")) {
            appendDebugLog("Detected Giphy MP4: " + url);
            loadMedia(url, 1, false);
        }
        // sli.mg MP4
        else if (url.contains("sli.mg") && url.contains(".mp4")) {
            appendDebugLog("Detected SLi.MG MP4: " + url);
            loadMedia(url, 1, false);
        } else {
            appendDebugLog("Checking for Zalnomex: " + url);

            mImageProgressBar.show();

            // Anything that isn't a known MP4 host is first checked against Zalnomex. On success the
            // Zalnomex copy is played; on failure the original URL is downloaded as a GIF (type 0).
            RedditApplication.backgroundRequestQueue.add(new ZalnomexUploadRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley responses can arrive after the fragment has left its activity, so
                    // both callbacks return early when getActivity is null.
                    if (getActivity() == null) {
                        return;
                    }

                    appendDebugLog("Was cached on Zalnomex: " + response);

                    // The response is appended to the Zalnomex base address, and that item goes
                    // through loadZalnomexApi with force false.
                    loadZalnomexApi("https://zalnomex.com/" + response, false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    appendDebugLog("Wasn't cached on Zalnomex");
                    loadMedia(url, 0, false);
                }
            }));
        }
    }


    /**
     * Resolves an Eroshare page through its API. A response ending in .mp4 is played as video:
     * streamed when streaming is on and the legacy player is off, otherwise downloaded as type 1.
     * Any other response is shown as a still image. On failure it shows error 23 and calls
     * onMediaReady so the activity learns the item has finished.
     */
    private void loadEroshareUrl(final String url) {
        mImageProgressBar.show();
        appendDebugLog("Connecting to Eroshare API");

        RedditApplication.backgroundRequestQueue.add(new EroshareItemRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }

                // Got a path, play the video
                appendDebugLog("Eroshare API responded!");

                if(response.endsWith(".mp4")) {
                    if (Settings2.getInstance().streamVideos && !isPlaybackDeferred()) {
                        playStreamingVideo(response);
                    } else {
                        loadMedia(response, 1, false);
                    }
                } else {
                    loadImage(response, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                showError(url, 23);
                appendDebugLog("Error loading Eroshare image");
                onMediaReady();
            }
        }));
    }

    /**
     * Asks the Zalnomex info request for a playable path. The force flag is false for ordinary
     * loads and true only when loadMedia's status-9 fallback resends the original URL. Progress
     * text from the UpdateListener goes straight to the debug log, and success streams or
     * downloads the path like the Eroshare video branch.
     */
    private void loadZalnomexApi(final String url, boolean force) {
        mImageProgressBar.show();
        appendDebugLog("Connecting to Zalnomex API");

        RequestHelper.addRequest(new ZalnomexInfoRequest(url, force, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }

                // Got a path, play the video
                appendDebugLog("Zalnomex API responded!");

                if (Settings2.getInstance().streamVideos && !isPlaybackDeferred()) {
                    playStreamingVideo(response);
                } else {
                    loadMedia(response, 1, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                appendDebugLog("Zalnomex API failed!");

                // A 404 response shows error 16 without calling onMediaReady. An
                // InvalidResultError also shows 16 but does call it. Every other failure,
                // including a null error, shows 22 and calls it.
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    showError(url, 16);
                } else if (error instanceof ZalnomexInfoRequest.InvalidResultError) {
                    showError(url, 16);
                    onMediaReady();
                } else {
                    showError(url, 22);
                    appendDebugLog("Error loading Zalnomex image");
                    onMediaReady();
                }
            }
        }, new UpdateListener() {
            @Override
            public void onUpdate(String result) {
                appendDebugLog(result);
            }
        }));
    }

    /**
     * The XKCD request yields a pair. The first value replaces the title, refreshed into the sheet
     * by updateDescription, and the second is loaded as a still image. On failure there is only a
     * log entry and onMediaReady; no error view is shown.
     */
    private void loadXkcdImage(final String url) {
        RedditApplication.backgroundRequestQueue.add(new XkcdRequest(url, new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> response) {
                title = response.first;
                updateDescription();
                loadImage(response.second, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                appendDebugLog("Error loading XKCD image");
                onMediaReady();
            }
        }));
    }

    /**
     * The oEmbed response string is treated as the image URL and loaded as a still. Failures log
     * and call onMediaReady without showing an error view.
     */
    private void loadDeviantArtImage(final String url) {
        RedditApplication.backgroundRequestQueue.add(new OembedRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return;
                }
                loadImage(response, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                appendDebugLog("Error loading DeviantArt image");
                onMediaReady();
            }
        }));
    }

    /**
     * Resolves a vid.me page to its video file, then streams it or downloads it as type 1,
     * depending on the streaming and legacy-player settings. Failure shows error 18.
     */
    private void loadVidMeVideo(final String url) {
        appendDebugLog("Grabbing vidme file location");

        RedditApplication.backgroundRequestQueue.add(new VidmeRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                appendDebugLog("Setting vid.me video path: " + response);
                if (Settings2.getInstance().streamVideos && !isPlaybackDeferred()) {
                    playStreamingVideo(response);
                } else {
                    loadMedia(response, 1, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 18);
            }
        }));
    }

    /**
     * Same flow as vid.me, for Streamable, with the activity passed to the request. Failure shows
     * error 12.
     */
    private void loadStreamableVideo(final String url) {
        appendDebugLog("Grabbing Streamable file location");

        RedditApplication.backgroundRequestQueue.add(new StreamableRequest(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                appendDebugLog("Setting Streamable video path: " + response);
                if (Settings2.getInstance().streamVideos && !isPlaybackDeferred()) {
                    playStreamingVideo(response);
                } else {
                    loadMedia(response, 1, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(url, 12);
            }
        }
        ));
    }

    /**
     * Converts milliseconds to a clock string. 3725000 ms is 3725 s, which gives secs 5, mins 2,
     * hours 1 and the string "1:02:05"; 65000 ms has no hours and gives "01:05". Each result
     * becomes a String before the next call resets the shared buffer, so updateProgress can join
     * two calls.
     */
    private String formatTime(int timeMs) {
        int seconds = timeMs / 1000;
        final int secs = seconds % 60;
        final int mins = (seconds / 60) % 60;
        final int hours = seconds / 3600;

        formatBuilder.setLength(0);

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, mins, secs).toString();
        } else {
            return formatter.format("%02d:%02d", mins, secs).toString();
        }
    }

    /**
     * A visible, playing GIF takes precedence. Otherwise any existing player wrapper is read, and
     * with neither, both values stay 0 and the label reads "00:00 / 00:00". The seek bar's range
     * is the duration in milliseconds, so its progress values can go straight to seekTo. On API 24
     * and later the bar moves with animation.
     */
    private void updateProgress() {
        int curTimeMs = 0;
        int duration = 0;

        if (mImageView != null && mImageView.getVisibility() == View.VISIBLE && mImageView.getContent().isPlaying()) {
            curTimeMs = mImageView.getContent().getGifPosition();
            duration = mImageView.getContent().getGifDuration();
        } else if(isVideoActive()){
            curTimeMs = getVideoPlayer().getProgress();
            duration = getVideoPlayer().getDuration();
        }

        mGifTime.setText(formatTime(curTimeMs) + " / " + formatTime(duration));

        if (!seekDragging) {
            mSeekBar.setMax(duration);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSeekBar.setProgress(curTimeMs, true);
            } else {
                mSeekBar.setProgress(curTimeMs);
            }
        }
    }

    /**
     * Loads a URL via the image manager and plays it when finished. Used by Imgur and other services to grab their video files
     */
    private void loadMedia(final String url, final int type, final boolean retry) {
        // Type 0 means playMedia decodes the download as a GIF, and type 1 as an MP4. The retry
        // flag is passed to the ImageRequest unchanged.
        if (type == 0) {
            appendDebugLog("Downloading GIF");
        } else {
            appendDebugLog("Downloading MP4");
        }

        // One listener handles progress, completion and every fallback, and many of its branches
        // call loadMedia, loadImage or the routers again. One URL can therefore pass through
        // several requests before anything is shown.
        appendDebugLog("Submitting to the ImageManager: " + url);

        // Download the image
        RedditApplication.downloadManager.submitRequest(new ImageRequest("ImageViewerFragment", url, false, 480, 720, retry, new RequestListener() {
            @Override
            public void onStart() {
                mImageProgressBar.show();
            }

            @Override
            public void onCancel() {
                mImageProgressBar.show();
                mImageProgressBar.setState(1);
            }

            @Override
            public void onIntStringResult(String url, int progress, String extra) {
                mImageProgressBar.show();
                mImageProgressBar.updateProgress(progress);
                if (!TextUtils.isEmpty(extra)) {
                    appendDebugLog(extra);
                }
            }

            @Override
            public void onError(String message) {
                // Download errors reported as text go to the size label, not to the error view.
                showImageSize(message);
            }

            // Download complete. With the normal player the media plays at once; with the legacy
            // player, playMedia waits for runWhenReady. That is why the legacy start runnable in
            // playMedia posts directly instead of waiting again.
            @Override
            public void onLongResult(String cachedUrl, long size) {
                if (getActivity() == null) {
                    return;
                }

                appendDebugLog("Image manager reporting image cached");

                // Play now, or once the activity is ready
                if (!isPlaybackDeferred()) {
                    playMedia(type, url);
                } else {
                    runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            playMedia(type, url);
                        }
                    });

                }
            }

            // Status 2, logged as a 404, on an Imgur or sli.mg MP4 retries the same address as a
            // GIF download, for example .../x.mp4 becomes .../x.gif with type 0. Status 9, logged
            // as a 403, sends a Zalnomex -mobile.mp4 back to the API with force, and a Giphy MP4
            // to its GIF. Any other status shows the error for that code.
            @Override
            public void onIntResult(String originalUrl, int statusCode) {
                if (getActivity() == null) {
                    return;
                }

                // Fall back to the GIF when the MP4 is not found
                if (statusCode == 2 && originalUrl.contains("imgur") && url.contains(".mp4")) {
                    appendDebugLog("Imgur GIFV failed to download (404 File not found)");
                    loadMedia(url.replace(".mp4", ".gif"), 0, false);
                } else if (statusCode == 2 && originalUrl.toLowerCase(Locale.ENGLISH).contains("sli.mg") && url.contains(".mp4")) {
                    appendDebugLog("SLi.MG MP4 failed to download (404 File not found)");
                    loadMedia(url.replace(".mp4", ".gif"), 0, false);
                } else if (statusCode == 9 && url.toLowerCase(Locale.ENGLISH).contains("zalnomex.com") && url.endsWith("-mobile.mp4")) {
                    appendDebugLog("Zalnomex MP4 failed to download (403 Forbidden)");
                    // A forbidden Zalnomex mobile MP4 goes back through the Zalnomex API with force
                    // set to true.
                    loadZalnomexApi(originalUrl, true);
                } else if (statusCode == 9 && url.toLowerCase(Locale.ENGLISH).contains("giphy.com") && url.endsWith(".mp4")) {
                    appendDebugLog("Giphy MP4 failed to download (403 Forbidden)");
                    loadMedia(url.replace(".mp4", ".gif"), 0, false);
                } else {
                    showError(originalUrl, statusCode);
                }
            }

            @Override
            public void onStringResult(final String originalUrl, final String mimeType) {
                if (getActivity() == null) {
                    return;
                }

                // Branch order matters: HTML is tested before the video types. An Imgur MP4
                // answered with an HTML page is retried as a still .gif through loadImage, and any
                // other HTML page shows error 15 with the open-link button. A non-video answer for
                // an Imgur .mp4 retries as a GIF download, and for an Imgur .gif goes back through
                // loadUrlByType as .jpg.
                if (MimeTypes.isHtmlType(mimeType) && originalUrl.contains("imgur") && originalUrl.endsWith("mp4")) {
                    appendDebugLog("Imgur GIFV failed to download (Invalid MIME type): " + mimeType);
                    loadImage(url.replace(".mp4", ".gif"), true);
                } else if(MimeTypes.isHtmlType(mimeType)){
                    showError(originalUrl, 15);
                } else if(MimeTypes.matchesAnyType(MimeTypes.videoTypes, mimeType)) {
                    // Nothing to do if the videos matched
                } else if (originalUrl.contains("imgur") && url.contains(".mp4")) {
                    appendDebugLog("Imgur GIFV failed to download (Invalid MIME type): " + mimeType);
                    loadMedia(url.replace(".mp4", ".gif"), 0, false);
                } else if (originalUrl.contains("imgur") && url.contains(".gif")) {
                    appendDebugLog("Imgur GIF  failed to download (Invalid MIME type): " + mimeType);
                    loadUrlByType(url.replace(".gif", ".jpg"));
                } else if (MimeTypes.matchesAnyType(MimeTypes.imageTypes, mimeType)) {
                    // An image MIME type switches to the still-image loader with retry set. A
                    // Streamable URL with an unexpected type is downloaded again with retry true,
                    // and anything else shows error 3.
                    appendDebugLog("Image MIME detected: " + mimeType);
                    loadImage(originalUrl, true);
                } else if(originalUrl.contains("streamable")){
                    // Workaround for weirdness from Streamable
                    appendDebugLog("Overriding strange Streamable MIME: " + mimeType);
                    loadMedia(url, type, true);
                } else {
                    appendDebugLog("Video failed to download (Invalid MIME type): " + mimeType);
                    showError(originalUrl, 3);
                    appendDebugLog("MIME: " + mimeType);
                }
            }

            // A page redirect restarts the download at the new address with the same type and
            // retry false.
            @Override
            public void onStringPairDone(final String originalUrl, final String secondUrl) {
                appendDebugLog("Following page redirect: " + secondUrl);
                loadMedia(secondUrl, type, false);
            }
        }));

        // Replaces the progress bar's listener on every call, so cancel and retry always act on
        // the latest loadMedia request. Retry clears the debug log and reissues the request with
        // the same arguments.
        mImageProgressBar.setListener(new ProgressActionListener() {
            @Override
            public void onCancelClicked() {
                appendDebugLog( "Request cancelled");
                RedditApplication.downloadManager.cancelRequest(url);
            }

            @Override
            public void onRetryClicked() {
                clearDebugLog();
                appendDebugLog("Retrying request");
                loadMedia(url, type, retry);
            }
        });
    }

    /**
     * True when the fragment is being removed, is detached or not added, has no activity, or its
     * activity is finishing. Both playback entry points return early in that case.
     */
    private boolean isUnavailable() {
        return isRemoving() || isDetached() || !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Position in milliseconds that is seeked to just before start. It stays 0 unless
     * onSaveInstanceState stored one.
     */
    int resumePosition = 0;

    /**
     * playbackSpeed only ever takes values from speedValues, which lets getCurrentSpeedIndex match
     * it with exact float equality. speedLabels must stay index-aligned with speedValues. The
     * default 1.0f sits at index 4.
     */
    float playbackSpeed = 1.0f;
    float[] speedValues = new float[] {0.125f, 0.25f, 0.5f, 0.75f, 1.0f, 1.5f, 2f, 4f};
    String[] speedLabels = new String[] {"0.125x", "0.25x", "0.5x", "0.75x", "1x", "1.5x", "2x", "4x"};

    /**
     * Streams a video directly from its URL
     */
    private void playStreamingVideo(String url) {
        // Always builds a normal player wrapper, whatever the legacy setting selects, and plays
        // the remote URL directly without going through the download manager.
        if (isUnavailable()) {
            return;
        }

        setupNormalPlayer();

        hideImageSize();

        appendDebugLog("Setting up streaming!");

        appendDebugLog("Setting up MP4 playback");
        mImageProgressBar.show();
        mImageProgressBar.setState(0);

        // Only user-driven changes seek. updateProgress also sets the progress itself and would
        // otherwise cause a seek on every 30 ms tick. The tracking callbacks raise and lower
        // seekDragging.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    getVideoPlayer().seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekDragging = false;
            }
        });

        getVideoPlayer().setOnErrorListener(new ResultCallback() {
            @Override
            public void onMessage(String TAG) {
                appendDebugLog("Error: " + TAG);
            }

            @Override
            public void onValue(int error) {
                // Codes 32, 33 and 35 on a TextureView clear useTextureView and start over, which
                // rebuilds the wrapper in setupNormalPlayer. Because the flag is now false, the
                // same codes a second time fall through to showError, so there is at most one such
                // retry per fragment.
                if(useTextureView && (error == 32 || error == 33 || error == 35)){
                    appendDebugLog("Error using TextureView, switching to SurfaceView");
                    useTextureView = false;
                    playStreamingVideo(url);
                } else {
                    showError(url, error);
                    onMediaReady();
                }
            }

            @Override
            public void onError(Exception e) {
                appendDebugLog("\nException thrown");
                appendDebugLog(ExceptionUtils.getStackTrace(e));
            }
        });

        getVideoPlayer().setOnStartListener(new PlayerStartListener() {
            @Override
            public void onStart() {
                if (getActivity() == null) {
                    return;
                }

                appendDebugLog("MP4 start listener triggered");

                mImageProgressBar.hide();

                // Deferred through runWhenReady so that playback starts after the activity's
                // transition. The runnable re-checks isVideoActive because cleanup may have
                // removed the wrapper in between. It casts the player to CustomExoPlayerView to
                // ask about audio, so the normal wrapper's content must be of that type.
                Runnable startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isVideoActive()) {
                            return;
                        }

                        if (Settings2.getInstance().muteVideos) {
                            mGifVolumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
                            mGifVolumeButton.setSelected(true);
                        } else {
                            mGifVolumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                            mGifVolumeButton.setSelected(false);
                        }

                        if (getVideoPlayer().shouldDisplayHdLogo()) {
                            mGifHdButton.setVisibility(View.VISIBLE);
                            mGifHdButton.setAlpha(0f);
                            mGifHdButton.animate().alpha(1f);
                        }

                        boolean hasAudio = ((CustomExoPlayerView) getVideoPlayer()).hasAudio();
                        showGifControls(hasAudio);
                        updateProgress();
                        getVideoPlayer().post(progressUpdater);
                        appendDebugLog("MP4 loaded. Starting MP4 playback");

                        onMediaReady();

                        // The player has been kept at alpha 0 since setup and becomes visible only
                        // now. It seeks to resumePosition before start so that a restored position
                        // takes effect.
                        getActivePlayer().setAlpha(1.0f);
                        getActivePlayer().invalidate();
                        getVideoPlayer().seekTo(resumePosition);
                        getVideoPlayer().start();
                    }
                };

                runWhenReady(startRunnable);
            }
        });

        // Only one surface shows at a time: both image layouts are hidden, and the player wrapper
        // is made visible but transparent until the start runnable.
        mImageView.setVisibility(View.GONE);
        mSubsamplingImageView.setVisibility(View.GONE);
        getActivePlayer().setVisibility(View.VISIBLE);

        // Hide the image view to start with
        getActivePlayer().setAlpha(0f);
        getActivePlayer().invalidate();

        if (Settings2.getInstance().swipeToClose) {
            getActivePlayer().setDismissListener(new DragListener() {
                @Override
                public void onDismiss() {
                    closeActivity();
                }
            });
        }

        // The source is the remote URL itself, and the HD flag is passed to setSource with it.
        getVideoPlayer().setSource(url, hdEnabled);

        getActivePlayer().setClickable(true);
        getActivePlayer().setFocusable(true);
        getActivePlayer().requestFocus();
    }

    /**
     * Plays a file that is already in the download cache. initPlayerForMode runs for both types,
     * so a player wrapper exists and isVideoActive is true even while a GIF plays; onGifLoaded
     * hides that wrapper. Type 0 decodes the GIF off the main thread, type 1 checks and plays an
     * MP4, and any other type only sets up the player.
     */
    private void playMedia(int type, final String url) {
        if (isUnavailable()) {
            return;
        }

        initPlayerForMode();

        hideImageSize();

        if (type == 0) {
            // Try to load the GIF
            new GifLoadTask().execute(url);
        } else if (type == 1) {
            appendDebugLog("Setting up MP4 playback");

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        getVideoPlayer().seekTo(progress);
                        updateProgress();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seekDragging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekDragging = false;
                }
            });

            //  Check to make sure it's a valid MP4 before playback
            try {
                // Reads the cached file's metadata before playing. An audio/mp4 container is
                // rejected with error 3. Any RuntimeException from the retriever is swallowed and
                // playback is tried anyway. The other values are only logged.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(ImageManager.getCachedPath( getActivity(), url));

                String WIDTH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String HEIGHT = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

                AppLog.logInfo("Mime: " + mimeType);
                AppLog.logInfo("Length: " + length);
                AppLog.logInfo("Has video: " + hasVideo);
                AppLog.logInfo("Has audio: " + hasAudio);
                AppLog.logInfo("Width: " + WIDTH);
                AppLog.logInfo("Height: " + HEIGHT);

                if ("audio/mp4".equals(mimeType)) {
                    showError(url, 3);
                    appendDebugLog("MIME: " + mimeType);
                    onMediaReady();
                    return;
                }
            } catch (RuntimeException e) {
                // Attempt to load video anyway
            }

            getVideoPlayer().setOnErrorListener(new ResultCallback() {
                @Override
                public void onMessage(String TAG) {
                    appendDebugLog("Error: " + TAG);
                }

                @Override
                public void onValue(int error) {
                    // Same one-time TextureView fallback as in streaming, but it restarts through
                    // playMedia, which sets the player up again from the cached file.
                    if(useTextureView && (error == 32 || error == 33 || error == 35)){
                        appendDebugLog("Error using TextureView, switching to SurfaceView");
                        useTextureView = false;
                        playMedia(type, url);
                    } else {
                        showError(url, error);
                        onMediaReady();
                    }
                }

                @Override
                public void onError(Exception e) {
                    appendDebugLog("\n\nException thrown");
                    appendDebugLog(ExceptionUtils.getStackTrace(e));
                    appendDebugLog("\n");
                }
            });

            getVideoPlayer().setOnStartListener(new PlayerStartListener() {
                @Override
                public void onStart() {
                    if (getActivity() == null){
                        return;
                    }

                    appendDebugLog("MP4 start listener triggered");

                    mImageProgressBar.hide();

                    Runnable startRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!isVideoActive()) {
                                return;
                            }

                            if (Settings2.getInstance().muteVideos) {
                                mGifVolumeButton.setImageResource(R.drawable.ic_volume_mute_white_24dp);
                                mGifVolumeButton.setSelected(true);
                            } else {
                                mGifVolumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
                                mGifVolumeButton.setSelected(false);
                            }

                            // Audio presence comes from the cached file's metadata, and only the
                            // exact value "yes" counts. If reading the metadata fails, this
                            // runnable does not call showGifControls.
                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(ImageManager.getCachedPath( getActivity(), url));
                                String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

                                boolean audio = "yes".equals(hasAudio);
                                showGifControls(audio);
                            } catch (Exception e) {
                                // we have no audio metadata..
                                AppLog.logException(e);
                            }

                            updateProgress();
                            getVideoPlayer().post(progressUpdater);
                            appendDebugLog("MP4 loaded. Starting MP4 playback");

                            onMediaReady();

                            getActivePlayer().setAlpha(1.0f);
                            getActivePlayer().invalidate();
                            getVideoPlayer().seekTo(resumePosition);
                            getVideoPlayer().start();
                        }
                    };

                    // With the normal player, onLongResult played at once, so the start is
                    // deferred here through runWhenReady. With the legacy player, onLongResult
                    // already waited, so the runnable is just posted to the view.
                    if (!isPlaybackDeferred()) {
                        runWhenReady(startRunnable);
                    } else {
                        getView().post(startRunnable);
                    }
                }
            });

            mImageView.setVisibility(View.GONE);

            mSubsamplingImageView.setVisibility(View.GONE);

            getActivePlayer().setVisibility(View.VISIBLE);

            // Hide the imageview to start with
            getActivePlayer().setAlpha(0f);
            getActivePlayer().invalidate();

            if (Settings2.getInstance().swipeToClose) {
                getActivePlayer().setDismissListener(new DragListener() {
                    @Override
                    public void onDismiss() {
                        closeActivity();
                    }
                });
            }

            // Plays the local cached copy, with HD always off.
            getVideoPlayer().setSource(ImageManager.getCachedPath(getActivity(), url), false);

            // TextureView players are started right away
            if (getVideoPlayer() instanceof TextureVideoView) {
                appendDebugLog("Starting video immediately");
                getVideoPlayer().start();
            }

            getActivePlayer().setClickable(true);
            getActivePlayer().setFocusable(true);
            getActivePlayer().requestFocus();
        }
    }

    /**
     * Loads a still image through the large-image manager's thumbnail request. Each callback
     * checks ContextUtils.isDestroyed first because results may arrive after the activity is gone.
     * The progress bar listener is set before the request is submitted, so cancel and retry target
     * this URL.
     */
    private void loadImage(final String url, final boolean retry) {
        appendDebugLog("Downloading regular image");
        appendDebugLog("Submitting to the ImageManager: " + url);

        ImageRequest request = ImageRequest.createThumbnail("ImageViewerFragment", url, retry, new RequestListener() {
            @Override
            public void onStart() {
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                mImageProgressBar.show();
            }

            @Override
            public void onCancel() {
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                mImageProgressBar.show();
                mImageProgressBar.setState(1);
            }

            @Override
            public void onIntStringResult(String url, int progress, String extra) {
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                mImageProgressBar.show();
                mImageProgressBar.updateProgress(progress);
                if (!TextUtils.isEmpty(extra)) {
                    appendDebugLog(extra);
                }
            }

            @Override
            public void onError(String message) {
                showImageSize(message);
            }

            @Override
            public void onLongResult(String url, long size) {
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                // Completion with a size only hides the size label; the image itself arrives in
                // onBitmapLoadedWithOptions.
                hideImageSize();
            }

            @Override
            public void onBitmapLoadedWithOptions(final @NonNull String originalUrl, final @NonNull Bitmap bitmap, final @NonNull FileRecord fileRecord) {
                if (ContextUtils.isDestroyed(getActivity()) || !isFragmentActive()) {
                    // Make sure we release the bitmap when we bail early
                    RedditApplication.largeImageManager.releaseBitmap(url);
                    return;
                }

                // Hide anything in front of the image
                mImageView.setVisibility(View.GONE);
                if (isVideoActive()) {
                    getActivePlayer().setVisibility(View.GONE);
                }
                mSubsamplingImageView.setVisibility(View.GONE);

                mSubsamplingImageView.getContent().setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                    // Called when the preview image can be recycled
                    @Override
                    public void onPreviewReleased() {
                        // The bitmap goes back to largeImageManager here, once the view stops
                        // using the preview, just as it does on the early bail-out above.
                        AppLog.logInfo("Preview released!");
                        RedditApplication.largeImageManager.releaseBitmap(url);
                    }

                    @Override
                    public void onReady() {
                        appendDebugLog("Deepzoom image loaded");

                        mImageProgressBar.hide();
                        if (mSubsamplingImageView != null) {
                            mSubsamplingImageView.getContent().setDoubleTapZoomDuration(220);

                            AppLog.logInfoTagged("ImageViewerFragment", "Deepzoom scale: " + Settings2.getInstance().deepzoomScale);

                            // Both zoom limits are multiples of the scale in effect when onReady
                            // fires. At 0.25 with a deepzoomScale of 8, max scale is 2.0 and
                            // double-tap zooms to 0.5. resetScaleAndCenter then puts the view back
                            // to its minimum scale, centred.
                            mSubsamplingImageView.getContent().setMaxScale(mSubsamplingImageView.getContent().getScale() * Settings2.getInstance().deepzoomScale);
                            mSubsamplingImageView.getContent().setDoubleTapZoomScale(mSubsamplingImageView.getContent().getScale() * 2);
                            mSubsamplingImageView.getContent().resetScaleAndCenter();
                        }

                        // The reveal waits for the activity transition. The runnable re-checks
                        // destroyed, the activity and the view because it may run after cleanup.
                        runWhenReady(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }

                                if (getActivity() == null) {
                                    return;
                                }

                                if (mSubsamplingImageView == null) {
                                    return;
                                }

                                mSubsamplingImageView.setAlpha(1.0f);
                                mSubsamplingImageView.invalidate();

                                onMediaReady();
                            }
                        });

                        // Fit panoramic images to the screen width
                        if (Settings2.getInstance().fitPanoramas) {
                            // A panorama is scaled so that its source width fills the screen
                            // width, for example 1080 / 5400 gives 0.2, centred on source point
                            // (0, 0). Drag-to-close is turned off on the layout for that image.
                            if (ImageUtils.isPanoramic(mSubsamplingImageView.getContent().getSWidth(), mSubsamplingImageView.getContent().getSHeight())) {
                                float newScale = (float) DeviceUtils.getScreenWidth() / mSubsamplingImageView.getContent().getSWidth();
                                mSubsamplingImageView.setDragEnabled(false);
                                mSubsamplingImageView.getContent().animateScaleAndCenter(newScale, new PointF(0, 0)).start();
                            }
                        }
                    }

                    @Override
                    public void onImageLoaded() {
                        // Do nothing on full load
                    }

                    @Override
                    public void onPreviewLoadError(Exception e) {
                        AppLog.logException(e);
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        // Full-image and tile failures both show error 17; a preview failure is
                        // only logged.
                        showError(originalUrl, 17);
                    }

                    @Override
                    public void onTileLoadError(Exception e) {

                        showError(originalUrl, 17);
                    }
                });
                mImageView.setVisibility(View.GONE);

                mSubsamplingImageView.setVisibility(View.VISIBLE);
                // Made visible but transparent until the ready runnable sets alpha 1, with white
                // behind tiles that are not drawn yet.
                mSubsamplingImageView.setAlpha(0.0f);
                mSubsamplingImageView.getContent().setTileBackgroundColor(Color.WHITE);

                if (fileRecord != null) {
                    appendDebugLog("Source image size: " + fileRecord.width + "×" + fileRecord.height);
                }

                if (bitmap != null && fileRecord != null && fileRecord.width == bitmap.getWidth() && fileRecord.height == bitmap.getHeight()) {
                    appendDebugLog("Deepzoom resampling not needed");

                    // Load the preview image
                    mSubsamplingImageView.getContent().setImage(ImageSource.cachedBitmap(bitmap));
                } else if(bitmap != null && fileRecord != null && (fileRecord.width == 0 || fileRecord.height == 0)) {
                    appendDebugLog("Deepzoom resampling not needed");

                    // Load the preview image
                    mSubsamplingImageView.getContent().setImage(ImageSource.cachedBitmap(bitmap));
                } else if(bitmap == null && fileRecord == null){
                    appendDebugLog("Deepzoom resampling enabled and skipping preview");

                    mSubsamplingImageView.getContent().setImage(ImageSource.uri(ImageManager.getCachedPath(getActivity(), originalUrl)));
                } else {
                    appendDebugLog("Deepzoom resampling enabled");

                    mSubsamplingImageView.getContent().setImage(ImageSource.uri(fileRecord.name).dimensions(fileRecord.width, fileRecord.height), ImageSource.cachedBitmap(bitmap));
                }
            }

            @Override
            public void onStringPairDone(String originalUrl, String secondUrl) {
                appendDebugLog("Following page redirect: " + secondUrl);
                loadImage(secondUrl, false);
            }

            @Override
            public void onStringResult(String originalUrl, String mimeType) {
                if (getActivity() == null) {
                    return;
                }

                // HTML shows error 15. A video MIME type on this path sends routing to loadGif,
                // which works from the url field, not from originalUrl. A generic type leads to
                // sniffing the first bytes of the file, and anything else shows error 3.
                if(MimeTypes.isHtmlType(mimeType)){
                    showError(originalUrl, 15);
                } else if(MimeTypes.matchesAnyType(MimeTypes.videoTypes, mimeType)) {
                    appendDebugLog("Detected a disguised GIF (incorrect extension): " + mimeType);
                    loadGif();
                } else if (MimeTypes.isGenericMimeType(mimeType)) {
                    detectMimeFromHeader(originalUrl);
                } else {
                    showError(originalUrl, 3);
                    appendDebugLog("MIME: " + mimeType);
                }
            }

            @Override
            public void onIntResult(String originalUrl, int error) {
                if (getActivity() == null) {
                    return;
                }

                AppLog.logInfo("Failed to download image: " + error);
                // Error 10 with a cached copy on disk shows that copy by calling the bitmap
                // callback with both arguments null, which selects the load-by-URI branch. Error
                // 10 without a file does nothing further. Every other error shows its message and
                // calls onMediaReady.
                if (error == 10) {
                    // Show the cached file directly when it already exists
                    File cachedFile = new File(ImageManager.getCachedPath(getActivity(), originalUrl));
                    if(cachedFile.exists()) {
                        onBitmapLoadedWithOptions(originalUrl, null, null);
                    }
                } else {
                    showError(originalUrl, error);
                    onMediaReady();
                }
            }
        });

        // Cancel here goes to largeImageManager, whereas loadMedia's listener cancels on
        // downloadManager.
        mImageProgressBar.setListener(new ProgressActionListener() {
            @Override
            public void onCancelClicked() {
                appendDebugLog("Request cancelled");
                RedditApplication.largeImageManager.cancelRequest(url);
            }

            @Override
            public void onRetryClicked() {
                clearDebugLog();
                appendDebugLog("Retrying request");
                loadImage(url, retry);
            }
        });

        RedditApplication.largeImageManager.submitRequest(request);
    }


    private void hideImageSize() {
        mImageSize.setVisibility(View.GONE);
    }

    private void showImageSize(String message) {
        mImageSize.setVisibility(View.VISIBLE);
        mImageSize.setText(message);
    }

    /**
     * Used when the server sends a generic content type. The sniff runs in HeaderFetchTask and
     * ends in onHeaderFetched.
     */
    private void detectMimeFromHeader(String url) {
        appendDebugLog("No MIME type returned, checking file header");
        new HeaderFetchTask().execute(url);
    }

    /**
     * Header sniff: fetches the start of the file in the background, runs MimeDetector over the
     * bytes and reports back on the main thread. The url field is written in the background step
     * and read in onPostExecute.
     */
    private class HeaderFetchTask extends AsyncTask<String, Integer, String> {
        private String url;

        // Fetch the file header in the background
        @Override
        protected String doInBackground(String... params) {
            return fetchHeader(params);
        }

        // Handle the detected MIME type
        @Override
        protected void onPostExecute(String mime) {
            onHeaderFetched(mime);
        }

        @Override
        protected void onPreExecute() {
            appendDebugLog("Grabbing file header");
        }

        protected String fetchHeader(String... params) {
            try {
                url = params[0];
                final URL aURL = new URL(url);
                final HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();

                // Asks for the first 32 KiB only: 32 * 1024 - 1 is 32767, so the range covers
                // bytes 0 to 32767 inclusive.
                conn.addRequestProperty("Range", "bytes=0-" + ((32 * 1024) - 1));
                conn.connect();

                final InputStream is = conn.getInputStream();
                byte[] data = IOUtils.toByteArray(is);
                final MimeDetector detector = new MimeDetector(data);
                is.close();
                conn.disconnect();

                return detector.detect();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * An image type reloads the URL as a still image with retry set. An empty or non-image
         * type shows error 3, so no video path starts from here.
         */
        protected void onHeaderFetched(String mime) {
            if (getActivity() == null) {
                return;
            }

            if (TextUtils.isEmpty(mime)) {
                showError(url, 3);
                appendDebugLog("MIME: " + mime);
            } else {
                appendDebugLog("Content type was actually: " + mime + "\n");

                // Switch the load type based on the detected image type
                if (MimeTypes.matchesAnyType(MimeTypes.imageTypes, mime)) {
                    loadImage(url, true);
                } else {
                    showError(url, 3);
                    appendDebugLog("MIME: " + mime);
                }
            }
        }
    }

    private void clearDebugLog() {
        mDebugLogMessage.setText("");
    }

    /**
     * Separates entries with a newline, skipping it before the first one, and copies each entry to
     * AppLog. The text view fills even while the debug wrapper is hidden.
     */
    private void appendDebugLog(String text) {
        if (mDebugLogMessage.getText().length() > 0) {
            mDebugLogMessage.append("\n");
        }
        mDebugLogMessage.append(text);

        AppLog.logInfo(text);
    }

    /**
     * Shows the error for a numeric code. It records an event labelled code#url, hides the
     * progress bar, logs and displays the code's message, and makes the whole error area close the
     * activity on tap. Code 15 also shows a button that opens the URL as a link. It does not call
     * onMediaReady; callers that need it call it themselves.
     */
    private void showError(final String url, int code) {
        EventTracker.trackEvent("Errors", "ImageViewer", code + "#" + url);

        mImageProgressBar.hide();

        appendDebugLog(ErrorMessages.getErrorMessage(code));

        // Prep the error views
        mErrorMessage.setVisibility(View.VISIBLE);
        mErrorMessage.setText(ErrorMessages.getErrorMessage(code));

        mErrorMessageWrapper.setVisibility(View.VISIBLE);
        mErrorMessageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Show the open link button for HTML responses
        if (code == 15) {
            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkHandler.openLink(getActivity(), url);
                }
            });
        }
    }

    /**
     * Determines how to load a URL based on what it is
     */
    private void loadUrlByType(final String url) {
        // First routing stage. Branches are tested top to bottom and the first match wins, so host
        // checks come before the generic .gif and .mp4 tests. The error text is cleared first
        // because loadMedia's Imgur .jpg fallback re-enters here.
        mErrorMessage.setText("");
        // Handle reddit hosted video
        if (url.contains("v.redd.it")) {
            // A reddit video link becomes its DASH playlist. v.redd.it/abc/ loses the trailing
            // slash, gains /DASHPlaylist.mpd, is cut to start at v.redd.it/, is prefixed with
            // https and then passes through Settings2.mediaUrl. A link that already names the
            // playlist is only cut and prefixed.
            String hlsUrl = url;

            if (!TextUtils.isEmpty(hlsUrl) && hlsUrl.contains("v.redd.it") && !hlsUrl.contains("DASHPlaylist.mpd")) {
                if(hlsUrl.endsWith("/")) {
                    hlsUrl = hlsUrl.substring(0, hlsUrl.length() - 1);
                }
                hlsUrl = hlsUrl + "/DASHPlaylist.mpd";
            }
            hlsUrl = Settings2.mediaUrl("https://" + hlsUrl.substring(hlsUrl.indexOf("v.redd.it/")));

            appendDebugLog("Detected reddit streaming video");

            playStreamingVideo(hlsUrl);
        } else if(LinkClassifier.isTwimgVideo(url)) {
            appendDebugLog("Detected Twitter video");

            loadMedia(url, 1, false);
        } else if (url.toLowerCase(Locale.ENGLISH).contains("streamable.com/")) {
            appendDebugLog("Detected Streamable video");

            // Resolve the video path first, then load it as a video
            loadStreamableVideo(url);
        } else if (url.toLowerCase(Locale.ENGLISH).contains("zalnomex.com")) {
            appendDebugLog("Detected Zalnomex image");

            loadZalnomexApi(url, false);
        } else if (LinkClassifier.isPatternMatch(url)) {
            appendDebugLog("Detected XKCD image");

            loadXkcdImage(url);
        } else if(LinkClassifier.isDeviantArtLink(url)) {
            appendDebugLog("Detected DeviantArt image");

            loadDeviantArtImage(url);
        } else if (LinkClassifier.isVidMeLink(url)) {
            appendDebugLog("Detected Vid.me video");

            loadVidMeVideo(url);
        } else if (url.contains("giphy") && url.contains(".mp4")) {
            appendDebugLog("Detected Giphy MP4: " + url);
            loadMedia(url, 1, false);
        } else if (url.contains("mixtape.moe") && (url.contains(".mp4") || url.contains(".webm"))) {
            appendDebugLog("Detected mixtape.moe MP4: " + url);
            loadMedia(url, 1, false);
        } else if (url.contains("sli.mg") && url.contains(".mp4")) {
            appendDebugLog("Detected SLi.MG MP4: " + url);

            loadMedia(url, 1, false);
        }
        else if (url.contains("redditmedia.com") && url.contains("fm=mp4")) {
            loadMedia(url, 1, false);
        } else if (url.toLowerCase(Locale.ENGLISH).contains(".gif")) {
            loadGif();
        } else if (url.toLowerCase(Locale.ENGLISH).contains(".mp4")) {
            loadGif();
        } else if (url.contains("eroshare.com/i/")){
            loadEroshareUrl(url);
        } else {
            appendDebugLog("Detected standard image");

            loadImage(url, false);
        }
    }

    // Decodes a cached GIF and plays it in the ImageView
    class GifLoadTask extends AsyncTask<String, Integer, GifDrawable> {
        /**
         * Set in the background step from the first parameter. The main thread reuses it for the
         * still-image fallback and for error 6.
         */
        private String url;

        // Decode the GIF in the background
        @Override
        protected GifDrawable doInBackground(String... params) {
            return decodeGif(params);
        }

        // Load the decoded GIF into the ImageView
        @Override
        protected void onPostExecute(GifDrawable gifDrawable) {
            onGifLoaded(gifDrawable);
        }

        @Override
        protected void onPreExecute() {
            appendDebugLog("Creating new GIFDrawable");
        }

        /**
         * Decodes straight from the cached file. With no activity, or on an IOException, the
         * result is null, which onGifLoaded reports as error 6.
         */
        protected GifDrawable decodeGif(String... params) {
            url = params[0];
            if (getActivity() != null) {
                try {
                    return new GifDrawable(new File(ImageManager.getCachedPath(getActivity(), url)));
                } catch (IOException e) {
                    return null;
                }
            }

            return null;
        }

        /**
         * A GIF whose duration is 0 has a single frame, so it is recycled and shown through the
         * still-image loader with retry set. If the fragment is not active, the drawable is
         * recycled without being shown. Otherwise the GIF replaces the other surfaces, restarts
         * from frame 0, shows the controls without audio and starts the progress loop on
         * mImageSize.
         */
        protected void onGifLoaded(GifDrawable gifDrawable) {
            boolean gifLoaded;

            if (gifDrawable != null) {
                gifLoaded = true;
            } else {
                gifLoaded = false;
            }

            if (gifLoaded) {
                appendDebugLog("GIFDrawable loaded. Starting GIF playback");

                if (isFragmentActive()) {
                    // Check to see if this GIF is actually just a single frame
                    if (gifDrawable.getDuration() == 0) {
                        appendDebugLog("GIFDrawable was actually a single frame...");
                        gifDrawable.recycle();
                        loadImage(url, true);
                        return;
                    }

                    // Start the gif
                    mImageProgressBar.hide();

                    mSubsamplingImageView.setVisibility(View.GONE);
                    if (isVideoActive()) {
                        getActivePlayer().setVisibility(View.GONE);
                    }
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.getContent().setImageDrawable(gifDrawable);

                    gifDrawable.seekTo(0);
                    gifDrawable.start();

                    showGifControls(false);
                    updateProgress();
                    mImageSize.postDelayed(progressUpdater, 30);

                    onMediaReady();
                } else {
                    gifDrawable.recycle();
                }
            } else {
                appendDebugLog("GIFDrawable failed to load");
                showError(url, 6);
            }
        }
    }

    /**
     * Builds the GIF address from the url field. An Imgur URL is rewritten through ImgurMedia with
     * the gifv type, and showLinkText stores the result back in url, so the sheet, share and save
     * use the rewritten address. loadUrl then routes it.
     */
    private void loadGif() {
        String formattedUrl = url;

        appendDebugLog("Detected GIF: " + formattedUrl);

        if (ImgurUrls.isImgurUrl(url)) {
            ImgurMedia imgurMedia = new ImgurMedia(formattedUrl, "gifv");
            String changedUrl = imgurMedia.getImageUrl();
            formattedUrl = changedUrl;
            showLinkText(formattedUrl);
        }

        appendDebugLog("Formatted GIF: " + formattedUrl);

        loadUrl(formattedUrl);
    }

    /**
     * Stops the video only when a wrapper exists; onResume restarts it later if it is visible and
     * has a source.
     */
    @Override
    public void onStop() {
        if(isVideoActive()) {
            getVideoPlayer().onStop();
        }
        super.onStop();
    }

    /**
     * Teardown runs before super.onDestroy. If cleanup was already called, its guard makes this
     * call a no-op.
     */
    @Override
    public void onDestroy() {
        cleanup();

        super.onDestroy();
    }

    /**
     * Sets the url field as a side effect, so every later action uses the last address passed
     * here. i.imgur.com is shown as Imgur.com above the full URL. The click copies the field's
     * value at click time, not this argument.
     */
    private void showLinkText(final String url) {
        this.url = url;

        String host;

        host = LinkClassifier.extractHost(url);

        // Show Imgur.com instead of i.imgur.com
        if("i.imgur.com".equalsIgnoreCase(host)) {
            host = "Imgur.com";
        }

        mBottomSheetLinkTextView.setText(host + "\n" + url);
        mBottomSheetLinkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentUtils.copyUrl(getActivity(), ImageViewerFragment.this.url);
            }
        });
    }

    /**
     * Any state other than expanded, including dragging or settling, expands the sheet.
     */
    @OnClick
    public void onPeekAreaClicked() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The button's selected state means paused. A visible GIF layout is paused or resumed through
     * its drawable; otherwise the video player is. On resume the progress loop is posted on the
     * video player view, which exists even for GIFs because playMedia set up a wrapper.
     */
    @OnClick
    public void onGifButtonClicked(View view) {
        if (!view.isSelected()) {
            if (mImageView.getVisibility() == View.VISIBLE) {
                mImageView.getContent().pauseGif();
            } else {
                getVideoPlayer().pause();
            }

            ((AppCompatImageView) view).setImageResource(R.drawable.ic_play_arrow_white_24dp);
            view.setSelected(true);
        } else {
            if (mImageView.getVisibility() == View.VISIBLE) {
                mImageView.getContent().startGif();
            } else {
                getVideoPlayer().resume();
            }

            ((AppCompatImageView) view).setImageResource(R.drawable.ic_pause_white_24dp);
            view.setSelected(false);

            getVideoPlayer().post(progressUpdater);
        }
    }

    /**
     * Linear search with exact float equality. It finds a match because playbackSpeed only holds
     * values from speedValues, and it throws if any other value is ever assigned.
     */
    protected int getCurrentSpeedIndex() {
        int index = -1;
        for(int i = 0; i < speedValues.length; i++) {
            if(speedValues[i] == playbackSpeed) {
                index = i;
                break;
            }
        }

        if(index != -1) {
            return index;
        } else {
            throw new RuntimeException("Unsupported speed");
        }
    }

    /**
     * Steps one entry down, for example from index 4 (1x) to index 3 (0.75x). At index 0, or with
     * the legacy player, it changes nothing. The player is cast to CustomExoPlayerView to apply
     * the speed.
     */
    @OnClick
    public void onSpeedMinusClicked() {
        int index = getCurrentSpeedIndex();

        if(index == 0) {
            return;
        }

        if(!isPlaybackDeferred()) {
            playbackSpeed = speedValues[index - 1];
            mGifSpeedLabel.setText(speedLabels[index - 1]);

            ((CustomExoPlayerView)getVideoPlayer()).setSpeed(playbackSpeed);
        }
    }

    /**
     * Steps one entry up, for example from 1x to 1.5x. At the last index (4x), or with the legacy
     * player, it changes nothing.
     */
    @OnClick
    public void onSpeedPlusClicked() {
        int index = getCurrentSpeedIndex();

        if(index == speedValues.length - 1) {
            return;
        }

        if(!isPlaybackDeferred()) {
            playbackSpeed = speedValues[index + 1];
            mGifSpeedLabel.setText(speedLabels[index + 1]);

            ((CustomExoPlayerView)getVideoPlayer()).setSpeed(playbackSpeed);
        }
    }

    /**
     * Selected means muted; each click flips the player's mute state and the icon together.
     */
    @OnClick
    public void onVolumeButtonClicked(View view) {
        if (view.isSelected()) {
            getVideoPlayer().unmute();
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_volume_up_white_24dp);
            view.setSelected(false);
        } else {
            getVideoPlayer().mute();
            ((AppCompatImageView) view).setImageResource(R.drawable.ic_volume_mute_white_24dp);
            view.setSelected(true);
        }
    }

    /**
     * Switches a video to HD by streaming its current source again. The normal wrapper is stopped
     * and removed first; a legacy wrapper would be removed by setupNormalPlayer inside
     * playStreamingVideo. hdEnabled stays true from then on. The controls hidden here come back
     * when the new start runnable calls showGifControls, since each of them is GONE by then.
     */
    @OnClick
    public void onGifHdButtonClicked() {
        if(isVideoActive()) {
            mGifHdButton.setVisibility(View.GONE);

            String path = getVideoPlayer().getSource();

            if(normalPlayer != null) {
                getVideoPlayer().onStop();
                normalPlayer.hide();
                mImageContent.removeView(normalPlayer);
                normalPlayer = null;
            }
            setHdEnabled();
            playStreamingVideo(path);

            mGifBackButton.setVisibility(View.GONE);
            mGifButton.setVisibility(View.GONE);
            mGifTime.setVisibility(View.GONE);
            mSeekBarWrapper.setVisibility(View.GONE);
            mGifSpeedWrapper.setVisibility(View.GONE);
            mGifVolumeButton.setVisibility(View.GONE);

            ToastUtils.showToast(getActivity(), "Enabling HD playback");
        }
    }

    /**
     * Restarts from the beginning: the GIF when its layout is visible, otherwise the video.
     */
    @OnClick
    public void onGifBackButtonClicked() {
        if (mImageView.getVisibility() == View.VISIBLE) {
            mImageView.getContent().restartGif();
        } else {
            getVideoPlayer().restart();
        }
    }

    /**
     * Opens the comments, collapses the sheet and finishes the activity. When the host is a
     * SingleImageActivity with transitions enabled, an ActivityFinishEvent is posted before
     * finishing.
     */
    @OnClick
    public void onOpenComments() {
        LinkHelper.openUrl(getActivity(), commentsUrl);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        if (getActivity() instanceof SingleImageActivity && ((SingleImageActivity) getActivity()).isTransitionEnabled()) {
            ApiClientHolder.getClient().post(new ActivityFinishEvent());
        }

        getActivity().finish();
    }

    @OnClick
    public void onOpenExternally() {
        LinkHandler.openExternally(getActivity(), url);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @OnClick
    public void onCopyUrl() {
        ContentUtils.copyUrl(getActivity(), url);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The dialog offers Direct, which goes to shareImageDirect, or Link, which shares the URL text
     * with linkTitle as subject when there is a title and the checkbox is ticked. The sheet
     * collapses as soon as the dialog is shown, not after a choice.
     */
    @OnClick
    public void onShareUrl() {
        View view = View.inflate(getContext(), R.layout.dialog_share, null);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.dialog_share_include);
        shareIncludeTitle = true;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shareIncludeTitle = isChecked;
            }
        });


        new AlertDialog.Builder(getActivity())
                .setTitle("Share image...")
                .setView(view)
                .setPositiveButton("Direct", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        shareImageDirect();
                    }
                })
                .setNegativeButton("Link", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!TextUtils.isEmpty(linkTitle) && shareIncludeTitle) {
                            ContentUtils.shareTextWithSubject(getActivity(), linkTitle, url);
                        } else {
                            ContentUtils.shareText(getActivity(), url);
                        }
                    }
                })
                .create()
                .show();

        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Needs write-storage permission. Without it, the request uses PLAY_SHARE_DIRECT, and
     * onRequestPermissionsResult calls this method again once permission is granted.
     */
    public void shareImageDirect() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(linkTitle) && shareIncludeTitle) {
                new ImageSharer(getActivity(), linkTitle, url);
            } else {
                new ImageSharer(getActivity(), null, url);
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PLAY_SHARE_DIRECT);
        }
    }

    @OnClick
    public void onSearchClicked() {
        // Uri.encode escapes the media URL so it travels to the image search as a single query
        // parameter value.
        LinkHandler.openExternally(getActivity(), "https://images.google.com/searchbyimage?image_url=" + Uri.encode(url));
    }

    /**
     * Distinct request codes let onRequestPermissionsResult tell which action to run again.
     */
    final static int PLAY_SHARE_DIRECT = 101;
    final static int PLAY_WRITE_AND_SAVE = 100;

    /**
     * Imgur media ending in .mp4, .gifv or .gif offers a format choice. MP4 maps abc.gifv or
     * abc.gif to abc.mp4, GIF maps abc.mp4 or abc.gifv to abc.gif, and a URL already in the chosen
     * format is saved unchanged. Other URLs are saved as they are. Without permission it asks with
     * PLAY_WRITE_AND_SAVE and leaves the sheet open.
     */
    @OnClick
    public void onSaveImage() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            AppLog.logInfo(url);

            if ((url.endsWith(".mp4") || url.endsWith(".gifv") || url.endsWith(".gif")) && url.contains("imgur.com")) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Select a format")
                        .setPositiveButton("MP4", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                AppLog.logInfoTagged("ImageSave", "Downloading MP4");

                                if (url.endsWith(".gifv")) {
                                    ImageSaver.saveImage(subreddit, url.replace(".gifv", ".mp4"), isHdEnabled(), getActivity().getApplicationContext());
                                } else if (url.endsWith(".gif")) {
                                    ImageSaver.saveImage(subreddit, url.replace(".gif", ".mp4"), isHdEnabled(), getActivity().getApplicationContext());
                                } else if (url.endsWith(".mp4")) {
                                    ImageSaver.saveImage(subreddit, url, isHdEnabled(), getActivity().getApplicationContext());
                                }

                                ToastUtils.showToast(getActivity(), "Downloading image");
                            }
                        })
                        .setNegativeButton("GIF", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (url.endsWith(".mp4")) {
                                    ImageSaver.saveImage(subreddit, url.replace(".mp4", ".gif"), isHdEnabled(), getActivity().getApplicationContext());
                                } else if (url.endsWith(".gifv")) {
                                    ImageSaver.saveImage(subreddit, url.replace(".gifv", ".gif"), isHdEnabled(), getActivity().getApplicationContext());
                                } else if (url.endsWith(".gif")) {
                                    ImageSaver.saveImage(subreddit, url, isHdEnabled(), getActivity().getApplicationContext());
                                }

                                ToastUtils.showToast(getActivity(), "Downloading image");
                            }
                        })
                        .show();
            } else {
                ToastUtils.showToast(getActivity(), "Downloading image");

                ImageSaver.saveImage(subreddit, url, isHdEnabled(), getActivity().getApplicationContext());
            }

            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PLAY_WRITE_AND_SAVE);
        }
    }

    /**
     * An empty permissions array, as the platform delivers when the request is interrupted, is
     * ignored. On a grant, the matching action runs again from the start; a denial only shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length > 0) {
            switch (requestCode) {
                case PLAY_WRITE_AND_SAVE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getActivity(), "Permission granted!");
                        onSaveImage();
                    } else {
                        ToastUtils.showToast(getActivity(), "Permission not granted!");
                    }
                    break;
                case PLAY_SHARE_DIRECT:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToast(getActivity(), "Permission granted!");
                        shareImageDirect();
                    } else {
                        ToastUtils.showToast(getActivity(), "Permission not granted!");
                    }
                    break;
            }
        }
    }

    /**
     * Starts true and is cleared at most once, by the TextureView error fallback.
     * setupNormalPlayer reads it for every new wrapper.
     */
    public boolean useTextureView = true;

    protected void setHdEnabled() {
        hdEnabled = true;
    }

    protected boolean isHdEnabled() {
        return hdEnabled;
    }

    /**
     * Each control fades in only while it is GONE, so repeated calls do not replay the animation.
     * The time label needs a video duration over 1000 ms. The seek bar also needs the setting on,
     * the player visible and no visible GIF longer than a second, so an 800 ms clip gets neither.
     * Speed controls need their setting and the normal player. getVideoPlayer is called every
     * time, so a wrapper must exist.
     */
    void showGifControls(boolean hasAudio) {
        if (mGifBackButton.getVisibility() == View.GONE) {
            mGifBackButton.setVisibility(View.VISIBLE);
            mGifBackButton.setAlpha(0f);
            mGifBackButton.animate().alpha(1f);
        }
        if (mGifButton.getVisibility() == View.GONE) {
            mGifButton.setVisibility(View.VISIBLE);
            mGifButton.setAlpha(0f);
            mGifButton.animate().alpha(1f);
        }
        if (mGifTime.getVisibility() == View.GONE && getVideoPlayer().getDuration() > 1000) {
            mGifTime.setVisibility(View.VISIBLE);
            mGifTime.setAlpha(0f);
            mGifTime.animate().alpha(1f);
        }

        // Only show the seekbar for videos longer than a second
        if (Settings2.getInstance().showSeekBar && (mImageView == null || mImageView.getVisibility() != View.VISIBLE || mImageView.getContent().getGifDuration() <= 1000) &&
                getActivePlayer().getVisibility() == View.VISIBLE && getVideoPlayer().getDuration() > 1000) {
            mSeekBarWrapper.setVisibility(View.VISIBLE);
            mSeekBarWrapper.setAlpha(0f);
            mSeekBarWrapper.animate().alpha(1f);
        }

        // Show the playback speed for MP4's
        if (Settings2.getInstance().showPlaybackSpeed && !isPlaybackDeferred()) {
            mGifSpeedWrapper.setVisibility(View.VISIBLE);
        }

        // Show the audio button if this video has audio
        if (hasAudio) {
            mGifVolumeButton.setVisibility(View.VISIBLE);
            mGifVolumeButton.setAlpha(0f);
            mGifVolumeButton.animate().alpha(1f);
        }
    }

    /**
     * Runs b on the main thread once the viewer is ready. In a SingleImageActivity, b is posted at
     * once if addKeepScreenOn returns true, and otherwise when the activity's transition listener
     * reports onFinished. Any other host posts at once. Every path skips posting when the view is
     * gone or cleanup has run, and logs the elapsed time.
     */
    private void runWhenReady(final Runnable b) {
        final long start = System.currentTimeMillis();

        if (getActivity() instanceof SingleImageActivity) {
            boolean cachedContentLoaded = ((SingleImageActivity) getActivity()).addKeepScreenOn();

            if (cachedContentLoaded) {
                appendDebugLog("Skipping animation runnable");
                if (getView() != null && !destroyed) {
                    final long total = System.currentTimeMillis() - start;
                    AppLog.logInfo("Final time: " + total);
                    getView().post(b);
                }
            } else {
                appendDebugLog("Adding animation runnable");
                ((SingleImageActivity) getActivity()).setTransitionListener(new AnimationCallback() {
                    @Override
                    public void onFinished() {
                        if (getView() != null && !destroyed) {
                            final long total = System.currentTimeMillis() - start;
                            AppLog.logInfo("Final time: " + total);
                            getView().post(b);
                        }
                    }
                });
            }
        } else {
            if (getView() != null && !destroyed) {
                final long total = System.currentTimeMillis() - start;
                AppLog.logInfo("Final time: " + total);
                getView().post(b);
            }
        }
    }

    /**
     * Tells a SingleImageActivity that the item is shown by calling releaseImage; other hosts get
     * no call.
     */
    private void onMediaReady() {
        if (getActivity() != null && getActivity() instanceof SingleImageActivity) {
            ((SingleImageActivity) getActivity()).releaseImage();
        }
    }

    /**
     * True whenever either wrapper exists, whether or not it is visible or playing; after
     * playMedia, this includes the GIF case.
     */
    private boolean isVideoActive() {
        if(normalPlayer != null) {
            return true;
        }

        return legacyPlayer != null;
    }

    /**
     * Legacy-player mode: streaming is bypassed at most call sites, the speed controls stay hidden
     * and do nothing, and download completion waits for runWhenReady before calling playMedia.
     */
    private boolean isPlaybackDeferred() {
        return Settings2.getInstance().useLegacyVideoPlayer;
    }

    /**
     * Chooses the wrapper kind from the legacy setting; either setup first removes any wrapper of
     * the other kind.
     */
    private void initPlayerForMode() {
        if(isPlaybackDeferred()) {
            setupLegacyPlayer();
        } else {
            setupNormalPlayer();
        }
    }

    /**
     * Prefers the normal wrapper and throws when neither exists, so callers check isVideoActive
     * first.
     */
    private PlayerWrapper getActivePlayer(){
        if(normalPlayer != null){
            return normalPlayer;
        } else if(legacyPlayer != null){
            return legacyPlayer;
        }

        throw new RuntimeException("There we no video player wrappers found");
    }

    /**
     * Unchecked cast to whatever view type the caller expects; a caller that casts to
     * CustomExoPlayerView gets a ClassCastException if the wrapper holds another player. Like
     * getActivePlayer, it throws when no wrapper exists.
     */
    private <T extends View & VideoPlayer> T getVideoPlayer(){
        if(normalPlayer != null){
            return (T)normalPlayer.getContent();
        } else if(legacyPlayer != null) {
            return (T)legacyPlayer.getContent();
        }

        throw new RuntimeException("There we no video players found");
    }
}
