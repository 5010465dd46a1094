package app.common;

/**
 * String checks shared by the app.
 */
public class StringUtils2 {

    /** True for null or a text of length 0. */
    public static boolean isEmptyText(CharSequence text) {
        // Whitespace counts as text, so " " is not empty.
        return text == null || text.length() == 0;
    }
}
