package app.events;

/**
 * Posted when the night mode setting changes.
 */
public class NightModeChangedEvent {

    /**
     * Carries no data, so it doesn't say whether night mode is now on.
     */
    public NightModeChangedEvent() {}
}
