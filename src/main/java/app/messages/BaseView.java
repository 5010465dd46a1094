package app.messages;

/**
 * What every presenter a screen drives offers: it follows the screen's lifecycle.
 */
public interface BaseView {
    /**
     * Calls follow the screen's lifecycle order: start, pause, stop, destroy.
     */
    void onStart();

    void onPause();

    void onStop();

    void onDestroy();
}
