/*
 * Single-method callback that is handed a String array by its caller.
 */
package animation;

public interface StringArrayCallback {
    void onStringsChanged(String[] strings);
}
