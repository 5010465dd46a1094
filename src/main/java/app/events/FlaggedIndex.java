/*
 * Holds an integer index and a selected flag in public mutable fields.
 */
package app.events;

public class FlaggedIndex {

    public int index;
    public boolean selected;

    public FlaggedIndex(int index, boolean selected) {
        this.index = index;
        this.selected = selected;
    }
}
