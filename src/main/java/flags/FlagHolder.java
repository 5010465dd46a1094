/*
 * Wraps a single boolean enabled flag in a public mutable field.
 */
package flags;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
