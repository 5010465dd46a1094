package app.events;

/**
 * Asks the posts list to scroll to its bottom.
 */
public class ScrollToBottomEvent {

    /**
     * Unlike the volume events, it has no screen id to target one screen.
     */
    public ScrollToBottomEvent() {}
}
