/*
 * Wraps one float scale value in a public mutable field.
 */
package app.events;

public class ScaleHolder {

    public float scale;

    public ScaleHolder(float scale) {
        this.scale = scale;
    }
}
