package app.events;

/**
 * Carries the alpha the image window's background takes.
 */
public class WindowAlphaEvent {

    /**
     * Not range-checked here; any int is carried as given.
     */
    public int alpha;

    public WindowAlphaEvent(int alpha) {
        this.alpha = alpha;
    }
}
