/*
 * A video view that hosts an ExoPlayer instance and draws it either into a zoomable scaling
 * texture view or into a centred scaling surface view, chosen once at construction. setSource
 * stores the path and builds a prepared but paused player. onResume builds one and starts it, and
 * onStop releases it and returns the position it reached. While no player exists, the playback
 * controls do nothing. The start and error listeners are one-shot: each is cleared after its first
 * callback. The HD-logo check repeats the same quality rules that choose the initial bitrate.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.Settings2;
import app.common.AppLog;
import app.common.StringUtils2;
import app.network.HttpClients;
import app.util.CrashLogger;
import app.util.NetworkUtils;
import app.video.listeners.PlayerStartListener;
import app.video.listeners.ResultCallback;

import com.jalvavik.reddit_sync.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.EOFException;

/**
 * Only one of mTextureView and mSurfaceView is ever created, so every method that touches the view
 * branches on mTextureEnabled before dereferencing.
 */
public class CustomExoPlayerView extends FrameLayout implements VideoPlayer {

    static final String TAG = CustomExoPlayerView.class.getSimpleName();

    /**
     * This listener is called on the first rendered frame and then cleared, so a rebuilt player
     * reports start again only if a new listener is set.
     */
    private PlayerStartListener mStartListener;
    /**
     * This listener receives at most one error report; onPlayerError clears it after reporting.
     */
    private ResultCallback mErrorListener;

    /**
     * This field is null before a non-empty source is set and again after onStop. Every control
     * method checks it before use.
     */
    protected SimpleExoPlayer mPlayer;
    protected ScalingTextureView mTextureView;
    protected ScalingSurfaceView mSurfaceView;

    /**
     * A null or empty value means initPlayer builds nothing.
     */
    protected String mSource;
    protected boolean mZoomable;
    /**
     * When set, a v.redd.it source starts at an unlimited bitrate estimate and the HD logo is
     * hidden.
     */
    protected boolean mHd;

    protected boolean mTextureEnabled;

    public CustomExoPlayerView(Context context, boolean zoomable, boolean textureEnabled) {
        super(context);
        mZoomable = zoomable;
        mTextureEnabled = textureEnabled;
        init();
    }

    public CustomExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomExoPlayerView);
        // Attribute index 0 of the CustomExoPlayerView styleable is read as the zoom flag and
        // defaults to false when absent.
        mZoomable = typedArray.getBoolean(0, false);
        typedArray.recycle();

        // Views inflated from layout XML always use the texture path.
        mTextureEnabled = true;
        init();
    }

    /**
     * The matrix is applied only on the texture path; with a surface view the call is ignored.
     */
    public void updateMatrix(Matrix matrix) {
        if(mTextureEnabled) {
            mTextureView.applyMatrix(matrix);
        }
    }

    public float getScaledWidth() {
        return mTextureEnabled ? mTextureView.getScaledWidth() : mSurfaceView.getScaledWidth();
    }

    public float getScaledHeight() {
        return mTextureEnabled ? mTextureView.getScaledHeight() : mSurfaceView.getScaledHeight();
    }

    /**
     * This must run after mZoomable and mTextureEnabled are set, because it reads both. Each
     * constructor assigns them first.
     */
    protected void init() {
        if(mTextureEnabled) {
            mTextureView = new ScalingTextureView(getContext());
            addView(mTextureView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTextureView.enableAttacher(mZoomable);
        } else {
            mSurfaceView = new ScalingSurfaceView(getContext());
            // The surface is kept below the window rather than on top of it, and is centred at
            // wrap-content size instead of being stretched to fill the frame.
            mSurfaceView.setZOrderOnTop(false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(mSurfaceView, lp);
        }
    }

    /**
     * Builds a new player for mSource, attaches it to the active view and listeners, and prepares
     * it to loop. It starts playback only when start is true; setSource passes false and onResume
     * passes true.
     */
    protected void initPlayer(boolean start) {
        // For a null or empty source nothing is built and mPlayer is left as it was. The adaptive
        // factory above waits 10000 ms of buffer before switching quality up and 25000 ms before
        // switching down, keeps 25000 ms after discarding, and uses 0.75 of the measured
        // bandwidth.
        if(!StringUtils2.isEmptyText(mSource)) {
            // Create a default TrackSelector
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(10000, 25000, 25000, 0.75f);
            int initialBitrate;

            // An Integer.MAX_VALUE estimate keeps the bandwidth meter from capping the first track
            // choice.
            int maxInitialBitrate = Integer.MAX_VALUE;

            // Sources on v.redd.it may start at an unlimited initial bitrate if HD is forced or
            // the quality setting allows it. Every other case starts at 800000 bit/s.
            if(mSource.contains("v.redd.it")) {
                if(mHd) {
                    initialBitrate = maxInitialBitrate;
                } else {
                    // Example: with mode 1 on mobile data, neither branch matches, so the initial
                    // estimate is 800000.
                    if(Settings2.getInstance().videoQualityMode == 0) {
                        // Always HD
                        initialBitrate = maxInitialBitrate;
                    } else if(Settings2.getInstance().videoQualityMode == 1 && NetworkUtils.isWifiConnected()) {
                        // Wifi HD
                        initialBitrate = maxInitialBitrate;
                    } else {
                        // No HD, start at a limited bitrate
                        initialBitrate = 800000;
                    }
                }
            } else {
                initialBitrate = 800000;
            }
            // The chosen estimate only seeds the meter; later measurements replace it as data
            // loads.
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getContext()).setInitialBitrateEstimate(initialBitrate).build();

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Apply the initial selection
            DefaultTrackSelector.Parameters currentParameters = trackSelector.getParameters();

            trackSelector.setParameters(currentParameters);

            // The meter is passed both to the player and, through it, to the adaptive selection.
            // The initial estimate therefore decides the first video track picked.
            mPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

            // The player renders into whichever view init created.
            if(mTextureEnabled) {
                mPlayer.setVideoTextureView(mTextureView);
            } else {
                mPlayer.setVideoSurfaceView(mSurfaceView);
            }

            // Produces Extractor instances for parsing the media data.
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            // This is the MediaSource representing the media to be played.
            MediaSource ms;
            // The v.redd.it check comes first, so those URLs play as DASH even though they also
            // begin with http. Of the rest, anything not starting with http (which also covers
            // https) is opened as a progressive local or content URI, and http(s) URLs are
            // streamed progressively over OkHttp.
            if(mSource.contains("v.redd.it")) {
                String url = mSource;

                OkHttpDataSourceFactory dataSourceFactor = new OkHttpDataSourceFactory(HttpClients.getVideoClient(), "Sync for reddit", null);

                // DASH uses the video HTTP client for both the manifest and the chunks, loading up
                // to 3 segments per request.
                ms = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(
                                dataSourceFactor,
                                3
                        ),
                        dataSourceFactor).createMediaSource(MediaItem.fromUri(url));
            } else if(!mSource.startsWith("http")) {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                        Util.getUserAgent(getContext(), "Sync for reddit"), null);
                ms = new ProgressiveMediaSource.Factory(
                        dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mSource));
            } else {
                // Remote progressive files use the separate streaming client; the extractors
                // factory is used only by the two progressive branches.
                OkHttpDataSourceFactory dataSourceFactor = new OkHttpDataSourceFactory(HttpClients.getStreamingClient(), "Sync for reddit", null);
                ms = new ProgressiveMediaSource.Factory(
                        dataSourceFactor, extractorsFactory).createMediaSource(MediaItem.fromUri(mSource));
            }

            mPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onRenderedFirstFrame() {
                    AppLog.logInfoTagged(TAG, "Rendered first frame");
                    // Clearing the listener after the first call means later first-frame events,
                    // for example after a seek, do not fire onStart again.
                    if(mStartListener != null) {
                        mStartListener.onStart();
                        setOnStartListener(null);
                    }
                }

                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    AppLog.logInfoTagged(TAG, "Setting video size: [" + width + "x" + height + "]");
                    if(mTextureEnabled) {
                        mTextureView.setVideoSize(width, height);
                    } else {
                        mSurfaceView.setVideoSize(width, height);
                    }
                }
            });
            mPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                // Logs the source, the message and the type-specific inner exception, then reports
                // to the error listener with onError followed by a numeric code. The listener is
                // cleared afterwards, so only the first failure is reported.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    CrashLogger.logEvent(Log.ERROR, "Video source", getSource());
                    try {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            CrashLogger.logEvent(Log.ERROR, "Error decoding", error.getMessage());
                        } else {
                            CrashLogger.logEvent(Log.ERROR, "Error decoding", "No message supplied");
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                    // Each getter is called only for its matching type. The try blocks still keep
                    // a failing getter or logger from skipping the listener report below.
                    if(error.type == ExoPlaybackException.TYPE_RENDERER) {
                        try {
                            CrashLogger.logException(error.getRendererException());
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    } else if(error.type == ExoPlaybackException.TYPE_SOURCE) {
                        try {
                            CrashLogger.logException(error.getSourceException());
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    } else if(error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                        try {
                            CrashLogger.logException(error.getUnexpectedException());
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }

                    // When no listener is set, the error is only logged.
                    if (mErrorListener != null) {
                        mErrorListener.onError(error);
                        // Codes follow the cause: EOFException gives 20; FileDataSourceException
                        // gives 20 if it wraps an EOFException and 19 otherwise; a decoder
                        // initialisation failure gives 33, 34 or 35 by type, or 32; any other
                        // cause gives 14.
                        if (error.getCause() instanceof EOFException) {
                            mErrorListener.onValue(20);
                        } else if(error.getCause() instanceof FileDataSource.FileDataSourceException) {
                            // Example: a file source error caused by FileDataSourceException that
                            // wraps an EOFException reports 20; if the nested check throws, it
                            // reports 19.
                            try {
                                if(error.getCause().getCause() instanceof EOFException) {
                                    mErrorListener.onValue(20);
                                } else {
                                    mErrorListener.onValue(19);
                                }
                            } catch (Exception e) {
                                mErrorListener.onValue(19);
                            }
                        } else if(error.getCause() instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // Decoder initialisation failures log the details a second time before
                            // choosing a code from the error type.
                            CrashLogger.logEvent(Log.ERROR, "Video source", getSource());
                            try {
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    CrashLogger.logEvent(Log.ERROR, "Error decoding", error.getMessage());
                                } else {
                                    CrashLogger.logEvent(Log.ERROR, "Error decoding", "No message supplied");
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }

                            if(error.type == ExoPlaybackException.TYPE_RENDERER) {
                                try {
                                    CrashLogger.logException(error.getRendererException());
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                                mErrorListener.onValue(33);
                            } else if(error.type == ExoPlaybackException.TYPE_SOURCE) {
                                try {
                                    CrashLogger.logException(error.getSourceException());
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                                mErrorListener.onValue(34);
                            } else if(error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                                try {
                                    CrashLogger.logException(error.getUnexpectedException());
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                                mErrorListener.onValue(35);
                            } else {
                                mErrorListener.onValue(32);
                            }
                        } else {
                            // For unclassified causes, the cause's simple class name is passed as
                            // a message before code 14; with a null cause, only the code is sent.
                            if (error.getCause() != null) {
                                mErrorListener.onMessage(error.getCause().getClass().getSimpleName());
                            }
                            mErrorListener.onValue(14);
                        }
                        // After reporting, later errors from this player reach no listener unless
                        // one is set again.
                        setOnErrorListener(null);
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only records the numeric playback state; playback is not controlled from
                    // here.
                    CrashLogger.logEvent(Log.VERBOSE, "Player state changed", Integer.toString(playbackState));
                }

                @Override
                public void onSeekProcessed() {

                }
            });

            // Prepare the player with the source.
            mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            // The player loops the whole source because repeat-all mode is set just before
            // preparing.
            mPlayer.prepare(ms);

            // Muting must follow player creation, because mute does nothing while mPlayer is null.
            if(Settings2.getInstance().muteVideos) {
                mute();
            }

            // With start false the player is prepared and buffers, but stays paused until resume
            // or start.
            if (start) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Taps go to whichever view exists; the texture view and the surface view use differently
     * named setters.
     */
    public void setOnPhotoTapListener(uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener listener) {
        if(mTextureEnabled) {
            mTextureView.setPhotoTapListener(listener);
        } else {
            mSurfaceView.setTapListener(listener);
        }
    }

    @Override
    public boolean hasPathSet() {
        return !StringUtils2.isEmptyText(mSource);
    }

    @Override
    public boolean isVideoPlaying() {
        // This is true whenever a player exists, including while it is paused; it does not reflect
        // the play state.
        return mPlayer != null;
    }

    @Override
    public int getProgress() {
        // Without a player this returns 0. The long position in milliseconds is narrowed to int.
        return mPlayer != null ? (int) mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? (int) mPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public String getSource() {
        return mSource;
    }

    /**
     * Setting a source builds a fresh paused player right away when the path is non-empty.
     */
    @Override
    public void setSource(String path, boolean hd) {
        mSource = path;
        mHd = hd;
        AppLog.logInfo("Source: " + path);
        initPlayer(false);
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * This has the same effect as resume: it sets play-when-ready on an existing player.
     */
    @Override
    public void start() {
        if(mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void mute() {
        if (mPlayer != null) {
            mPlayer.setVolume(0f);
        }
    }

    @Override
    public void unmute() {
        if (mPlayer != null) {
            mPlayer.setVolume(1f);
        }
    }

    /**
     * Seeks to the start without changing whether playback runs.
     */
    @Override
    public void restart() {
        if(mPlayer != null) {
            mPlayer.seekTo(0);
        }
    }

    /**
     * This is true only once the player has selected an audio track with a known format; before
     * that, or with no player, it returns false.
     */
    public boolean hasAudio() {
        if(mPlayer != null) {
            return mPlayer.getAudioFormat() != null;
        } else {
            return false;
        }
    }

    public void setSpeed(float speed) {
        if (mPlayer != null) {
            // Changes only the speed; pitch stays at 1.
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1));
        }
    }

    @Override
    public void setOnStartListener(PlayerStartListener startListener) {
        mStartListener = startListener;
    }

    @Override
    public void setOnErrorListener(ResultCallback errorCallback) {
        mErrorListener = errorCallback;
    }

    /**
     * Builds a new player for the current source and starts it at once.
     */
    @Override
    public void onResume() {
        AppLog.logInfoTagged(TAG, "Resuming");
        initPlayer(true);
    }

    /**
     * Returns the position in milliseconds at the moment of stopping, or 0 if no player existed,
     * so a caller can seek back after onResume.
     */
    @Override
    public long onStop() {
        AppLog.logInfoTagged(TAG, "Stopping");

        long position = 0;

        if(mPlayer != null) {
            // The position must be read before stop and release, because the player is unusable
            // after release.
            position = mPlayer.getCurrentPosition();

            mPlayer.stop();
            // The surface is detached before release; on the texture path, the texture listener is
            // cleared too.
            mPlayer.clearVideoSurface();
            AppLog.logInfoTagged(TAG, "Releasing resources");
            mPlayer.release();
            if(mTextureEnabled) {
                mTextureView.setSurfaceTextureListener(null);
            }
            // Nulling the field turns all later control calls into no-ops until a new player is
            // built.
            mPlayer = null;
        }

        System.gc();

        return position;
    }

    /**
     * Drops both listener references without touching the player; onStop is what releases it.
     */
    @Override
    public void onDestroy() {
        mStartListener = null;
        mErrorListener = null;
    }

    /**
     * Returns true exactly when a v.redd.it source would start at the limited 800000 estimate,
     * which happens when HD is not forced and the quality setting does not allow unlimited start.
     */
    @Override
    public boolean shouldDisplayHdLogo() {
        if(mHd) {
            return false;
        }

        if(TextUtils.isEmpty(getSource())) {
            return false;
        }

        if(!getSource().contains("v.redd.it")) {
            return false;
        }

        // Example: mode 1 on Wi-Fi returns false; mode 1 on mobile data returns true.
        if(Settings2.getInstance().videoQualityMode == 0) {
            // Always HD
            return false;
        } else if(Settings2.getInstance().videoQualityMode == 1 && NetworkUtils.isWifiConnected()) {
            // Wifi HD
            return false;
        } else {
            // No HD
            return true;
        }
    }
}
