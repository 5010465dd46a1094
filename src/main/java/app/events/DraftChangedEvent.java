package app.events;

/**
 * Posted when a draft was discarded or saved from the discard dialog.
 */
public class DraftChangedEvent {
    /**
     * Carries no data, so it doesn't say which draft changed.
     */
    public DraftChangedEvent() {}
}
