package app.events;

/**
 * Posted when a viewer opened from the posts list finishes its parent too.
 */
public class ActivityFinishEvent {
    /**
     * Carries no data, so receivers act on the event type alone.
     */
    public ActivityFinishEvent() {}
}
