/*
 * Plays a URI through MediaPlayer onto this TextureView's surface. A player opens only when both
 * the uri and a Surface exist, so setVideoUri and onSurfaceTextureAvailable each call openVideo,
 * and the later of the two does the work. currentState records what the player is, and targetState
 * records what callers asked for. start, pause and seekTo on an unready player only record a
 * request, which onPrepared and onSurfaceTextureSizeChanged carry out. adjustScale fits and
 * centres the video with scaleMatrix, and applyMatrix puts an outside transform after it.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.common.AppLog;
import app.video.listeners.PlayerStartListener;
import app.video.listeners.ResultCallback;
import app.Settings2;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class TextureVideoView extends TextureView implements VideoPlayer, VideoZoomAttacher.MatrixView {
    private String tag = TextureVideoView.class.getSimpleName();
    // Keep these here
    public int videoWidth;
    public int videoHeight;
    // All possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    // Media variables
    private Uri uri;
    // State variables
    private int currentState = STATE_IDLE;
    /**
     * Holds what callers asked for, as opposed to currentState, which is what the player is. start
     * and pause set it even when the player is not ready, and onPrepared and
     * onSurfaceTextureSizeChanged read it to decide whether to begin playback.
     */
    private int targetState = STATE_IDLE;
    // Used for play back
    private int seekWhenPrepared;
    // Surface
    private Surface surface = null;
    // Player
    private MediaPlayer mediaPlayer = null;
    /**
     * Kept across players. The first MediaPlayer's session id is stored, and each later player
     * opened by openVideo is put into that same session; 0 means none yet.
     */
    private int audioSessionId;
    // Listeners
    private PlayerStartListener startListener;
    private ResultCallback errorListener;
    // Attacher for pinch zoom
    VideoZoomAttacher attacher;
    // Matrix
    Matrix scaleMatrix = new Matrix();
    Matrix transformMatrix = new Matrix();
    // Video size
    public float scaledWidth;
    public float scaledHeight;
    public TextureVideoView(Context context) {
        super(context);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Centres the fitted video with a scale plus a translation. For a 1080x1080 view and a
     * 720x1280 video, scaledWidth is 607.5, the x factor is 0.5625 and the x shift is (1080 -
     * 607.5) / 2 = 236.25. Returns without touching the matrix while either video dimension is
     * still zero.
     */
    public void adjustScale() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        float widthRatio = (float) getWidth() / (float) videoWidth;
        float heightRatio = (float) getHeight() / (float) videoHeight;

        scaleMatrix.reset();
        if ((videoWidth * getHeight()) < (getWidth() * videoHeight)) {
            // The video is taller than the view
            scaledWidth = heightRatio * videoWidth;
            scaledHeight = getHeight();
            float factor = scaledWidth / (float) getWidth();
            float translation = (getWidth() - scaledWidth) / 2;
            scaleMatrix.setScale(factor, 1f);
            scaleMatrix.postTranslate(translation, 0);
        } else {
            // The video is wider than the view
            scaledWidth = getWidth();
            scaledHeight = widthRatio * videoHeight;

            float factor = scaledHeight / getHeight();
            float translation = (getHeight() - scaledHeight) / 2;

            scaleMatrix.setScale(1f, factor);
            scaleMatrix.postTranslate(0, translation);
        }
        setTransform(scaleMatrix);
    }

    /**
     * Rebuilds the base scale first so the fit matches the current view size, then applies the
     * given transform after it. A redraw is forced only when the attacher reports it can zoom, and
     * the returned matrix is a field that is reused on the next call.
     */
    public Matrix applyMatrix(Matrix transform) {
        adjustScale();
        transformMatrix.reset();
        transformMatrix.set(scaleMatrix);
        transformMatrix.postConcat(transform);
        setTransform(transformMatrix);
        if (attacher != null && attacher.canZoom()) {
            invalidate();
        }
        return transformMatrix;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    private void initView() {
        videoWidth = 0;
        videoHeight = 0;
        // Nothing can play until this listener supplies a Surface in onSurfaceTextureAvailable.
        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        attacher = new VideoZoomAttacher(this, true);
    }

    public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    /**
     * Clears any pending seek. If the surface does not exist yet, openVideo returns early and the
     * surface listener opens the video later.
     */
    public void setVideoUri(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void stopPlayback() {

        AppLog.logInfo("Stopping playback!");

        // Does nothing when no player exists, so the states and audio focus are reset only if a
        // player was open.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Needs both uri and surface; otherwise it returns and waits for the other to arrive. The old
     * player is released with clearTargetState false, so a start requested before the reopen still
     * fires once the new player is prepared.
     */
    private void openVideo() {
        if (uri == null || surface == null) {
            // Not ready for playback just yet, will try again later
            return;
        }
        // Release any previous player
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            // New listeners
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            // Set the data source
            mediaPlayer.setDataSource(getContext().getApplicationContext(), uri, null);
            // Give the surface for the player
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Always loop
            mediaPlayer.setLooping(true);
            // mute only affects the current player, so the setting is reapplied to each new one.
            if (Settings2.getInstance().muteVideos) {
                mute();
            }
            // Prepare it
            mediaPlayer.prepareAsync();
            // While PREPARING, isInPlaybackState is false, so start, pause and seekTo only record
            // targetState or seekWhenPrepared until preparedListener runs.
            currentState = STATE_PREPARING;
            return;
        } catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Routes the failure through the same handler as player errors, which reports to
            // errorListener and stops playback.
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * clearTargetState false keeps a pending play or pause request across a reopen. True, used
     * when the surface is destroyed, forgets it.
     */
    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            // Acts only when the reported size differs from the stored one. A zero size is stored,
            // but adjustScale ignores it and the buffer size stays unchanged.
            if (videoHeight != height || videoWidth != width) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                adjustScale();
                if (videoWidth != 0 && videoHeight != 0) {
                    getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                    requestLayout();
                }
            }
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // PREPARED makes isInPlaybackState true, so the pending seek below runs immediately
            // and clears seekWhenPrepared.
            currentState = STATE_PREPARED;
            // Get the dimensions of the video
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            adjustScale();
            // Seek to the requested position
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Both branches start playback when targetState is PLAYING; they differ only in
            // whether the texture buffer is sized to the video.
            if (videoWidth != 0 && videoHeight != 0) {
                getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                if (targetState == STATE_PLAYING) {
                    start();
                }
            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    /**
     * Sets both states to ERROR and stops playback. Returning true marks the error handled, so
     * MediaPlayer does not also call a completion listener.
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {

            Log.d(tag, "Error: " + framework_err + "," + impl_err);

            // Set the states to error
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            /* If an error handler has been supplied, use it and finish. */
            if (errorListener != null) {
                // The callback fires at most once: it is cleared right after, so later errors only
                // stop playback.
                errorListener.onValue(14);
                errorListener = null;
                stopPlayback();
                return true;
            }

            AppLog.logInfo("Stoping playing mErrorListener");

            stopPlayback();
            return true;
        }
    };

    public boolean hasPathSet() {
        return uri != null;
    }

    public boolean isVideoPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getProgress() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Before the player is prepared, the position is only stored, and onPrepared applies it; a
     * stored 0 means no seek.
     */
    public void seekTo(int mSeekWhenPrepared) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(mSeekWhenPrepared);
            seekWhenPrepared = 0;
        } else {
            this.seekWhenPrepared = mSeekWhenPrepared;
        }
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED with a live player.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * Polls every 20 ms after start until the position moves past 0, then fires startListener once
     * and clears it. Polling keeps going while the position stays at 0 and stops only when the
     * player is gone.
     */
    private void scheduleStartCheck() {
        postDelayed(new Runnable() {
            public void run() {
                if (mediaPlayer == null) {
                    return;
                }

                // Check if the video is actually playing
                if (mediaPlayer.getCurrentPosition() > 0) {
                    if (startListener != null) {
                        startListener.onStart();
                        startListener = null;
                    }
                } else {
                    scheduleStartCheck();
                }
            }
        }, 20);
    }

    // Video player

    @Override
    public void setSource(String url, boolean cache) {
        // The url is treated as a local file path; cache is not used.
        setVideoUri(Uri.fromFile(new File(url)));
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void pause() {
        // targetState becomes PAUSED even when nothing is playing, so a player that is still
        // preparing will not start on its own.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void resume() {
        // Without a player, openVideo prepares a new one, which then starts only if targetState is
        // PLAYING; otherwise start is called directly.
        if (mediaPlayer == null) {
            openVideo();
        } else {
            start();
        }
    }

    @Override
    public void start() {

        AppLog.logInfo("Starting video");

        if (isInPlaybackState()) {
            // The start check is scheduled before playback begins. If the player is not ready,
            // only targetState is set, and onPrepared or onSurfaceTextureSizeChanged starts it
            // later.
            scheduleStartCheck();
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public boolean shouldDisplayHdLogo() {
        return false;
    }

    @Override
    public void mute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0, 0);
    }

    @Override
    public void unmute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(1, 1);
    }

    @Override
    public void restart() {
        // Only seeks: it does not start a paused player, and before preparation it clears any
        // pending seek.
        seekTo(0);
    }

    @Override
    public void setOnStartListener(PlayerStartListener startListener) {
        this.startListener = startListener;
    }

    public void setOnErrorListener(ResultCallback errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onResume() {

        AppLog.logInfoTagged(tag, "Resuming");

        start();
    }

    @Override
    public long onStop() {

        AppLog.logInfoTagged(tag, "Stopping");

        pause();
        // Pauses and always returns 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        startListener = null;
        errorListener = null;
    }

    SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        int lastHeight = 0;

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // we should handle video size change here
            boolean isValidState = (TextureVideoView.this.targetState == STATE_PLAYING);
            boolean hasValidSize = (width > 0 && height > 0);
            if (TextureVideoView.this.mediaPlayer != null && isValidState && hasValidSize) {
                if (TextureVideoView.this.seekWhenPrepared != 0) {
                    TextureVideoView.this.seekTo(TextureVideoView.this.seekWhenPrepared);
                }
                TextureVideoView.this.start();
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width,
                                              int height) {

            // surface is available, we can safely set the surface to mediaplayer
            TextureVideoView.this.surface = new Surface(surfaceTexture);
            TextureVideoView.this.openVideo();

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Releases the surface and the player, clearing targetState. Returning true lets the
            // TextureView release the SurfaceTexture itself.
            if (TextureVideoView.this.surface != null) {
                TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
            }
            TextureVideoView.this.releasePlayer(true);
            // we can no longer use the SurfaceTexture
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Runs on each new frame. The attacher is updated whenever the view height differs
            // from lastHeight, which starts at 0 and is not changed here.
            if (lastHeight != getHeight()) {
                attacher.update();
            }
        }
    };
}
