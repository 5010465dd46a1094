/*
 * Wraps one text string in a public mutable field.
 */
package app.events;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
