// Stands in for com.firebase.jobdispatcher.Trigger (firebase-jobdispatcher), which is not served:
// the window, in seconds from now, in which a job is to run.
package com.firebase.jobdispatcher;

public final class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        // Nothing is checked in this stub; the real one throws for a negative start or an end
        // before the start.
        return new Trigger(windowStart, windowEnd);
    }
}
