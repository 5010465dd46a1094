package app.events;

/**
 * Carries a chosen time range: start and end hour and minute.
 */
public class TimeRangeChangedEvent {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    /**
     * Values are stored as given. Nothing checks the hour or minute ranges, or that end comes
     * after start.
     */
    public TimeRangeChangedEvent(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
