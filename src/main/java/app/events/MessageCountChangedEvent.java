package app.events;

/**
 * Posted when the stored unread message count changed.
 */
public class MessageCountChangedEvent {
    /**
     * Carries no count; the new value lives in storage, not here.
     */
    public MessageCountChangedEvent() {}
}
