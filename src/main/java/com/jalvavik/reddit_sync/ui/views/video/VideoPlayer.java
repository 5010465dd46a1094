/*
 * Contract for video player views: set a source, control playback (start, pause, resume, seek,
 * restart), read progress and duration, mute, register start and error callbacks, and receive the
 * lifecycle calls onResume, onStop and onDestroy.
 */
package com.jalvavik.reddit_sync.ui.views.video;

import app.video.listeners.PlayerStartListener;
import app.video.listeners.ResultCallback;

public interface VideoPlayer {

    void setSource(String url, boolean cache);

    String getSource();

    void pause();

    void resume();

    void start();

    boolean isVideoPlaying();

    int getProgress();

    int getDuration();

    void seekTo(int time);

    boolean shouldDisplayHdLogo();

    void mute();

    void unmute();

    void restart();

    void setOnStartListener(PlayerStartListener startListener);

    void setOnErrorListener(ResultCallback errorListener);

    void onResume();

    long onStop();

    void onDestroy();

    boolean hasPathSet();
}
