package app.events;

/**
 * Asks the posts list to scroll to its top.
 */
public class ScrollToTopEvent {

    /**
     * Unlike the volume events, it has no screen id to target one screen.
     */
    public ScrollToTopEvent() {}
}
