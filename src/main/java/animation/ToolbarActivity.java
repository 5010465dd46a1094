package animation;

/**
 * Marks an activity whose swipe-back gesture may only start on its toolbar.
 */
public interface ToolbarActivity {
}
