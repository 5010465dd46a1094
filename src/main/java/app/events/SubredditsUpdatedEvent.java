package app.events;

/**
 * Posted when the stored subreddit subscriptions change.
 */
public class SubredditsUpdatedEvent {

    /**
     * Carries no list; the current subscriptions are in storage, not here.
     */
    public SubredditsUpdatedEvent() {}
}
