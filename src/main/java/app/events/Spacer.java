package app.events;

/**
 * Empty marker type; it carries no data.
 */
public class Spacer {

    public Spacer() {}
}
