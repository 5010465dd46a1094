package app.events;

/**
 * Empty marker type; it carries no data.
 */
public class Footer {

    public Footer() {}
}
