package app.events;

/**
 * Posted when a setting changes, so screens showing it apply it again.
 */
public class SettingsChangedEvent {

    /**
     * Carries no key, so it doesn't say which setting changed.
     */
    public SettingsChangedEvent() {}
}
