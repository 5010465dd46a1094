/*
 * Single-method supplier that returns a boolean on each no-argument call.
 */
package animation;

public interface FlagProvider {
    boolean isEnabled();
}
