/*
 * Provides a static event-tracking call whose body ignores all three of its arguments.
 */
package app.util;

public final class EventTracker {

    public static void trackEvent(String category, String action, String label) {
    }
}
