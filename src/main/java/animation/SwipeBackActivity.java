package animation;

/**
 * Marks an activity that handles swipes starting at the left edge itself, so a swipe-back layout
 * leaves them to it.
 */
public interface SwipeBackActivity {
}
