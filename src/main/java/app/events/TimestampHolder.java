package app.events;

/**
 * Carries a single long timestamp.
 */
public class TimestampHolder {

    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }
}
