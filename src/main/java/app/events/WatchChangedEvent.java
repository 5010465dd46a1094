package app.events;

/**
 * Posted when a subreddit is watched or no longer watched.
 */
public class WatchChangedEvent {

    /**
     * Carries no subreddit, so it doesn't say which one changed.
     */
    public WatchChangedEvent() {}
}
