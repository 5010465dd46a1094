package app.video.listeners;

/**
 * Told of a video player's failure: the exception, a numeric error code and a message.
 */
public interface ResultCallback {
    /**
     * Each part of a failure arrives through its own call.
     */
    void onError(Exception e);

    void onValue(int code);

    void onMessage(String message);
}
