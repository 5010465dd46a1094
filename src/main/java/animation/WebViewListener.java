package animation;

/**
 * Marks an activity that hosts a WebViewFragment.
 */
public interface WebViewListener {
}
