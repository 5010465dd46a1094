package app.video.listeners;

/**
 * Told when a video player starts playing.
 */
public interface PlayerStartListener {
    /**
     * Takes nothing; the player reports only that playback began.
     */
    void onStart();
}
