package app.events;

/**
 * Carries a single long duration.
 */
public class DurationHolder {

    public long duration;

    public DurationHolder(long duration) {
        this.duration = duration;
    }
}
