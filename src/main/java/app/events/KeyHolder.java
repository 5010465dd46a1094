/*
 * Wraps one key string in a public mutable field.
 */
package app.events;

public class KeyHolder {

    public String key;

    public KeyHolder(String key) {
        this.key = key;
    }
}
