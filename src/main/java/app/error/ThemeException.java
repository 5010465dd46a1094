/*
 * Checked exception carrying an optional message; callers must declare or catch it.
 */
package app.error;

public class ThemeException extends Exception {
    public ThemeException() {
        super();
    }

    public ThemeException(String msg) {
        super(msg);
    }
}
