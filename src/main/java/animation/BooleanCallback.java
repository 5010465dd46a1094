/*
 * Single-method callback that is handed one boolean by its caller.
 */
package animation;

public interface BooleanCallback {
    void onToggled(boolean flag);
}
