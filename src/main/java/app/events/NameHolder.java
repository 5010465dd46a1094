/*
 * Wraps one name string in a public mutable field.
 */
package app.events;

public class NameHolder {

    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
