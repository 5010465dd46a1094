/*
 * Holds the label, count and color that a drawer entry uses as its badge or thumbnail.
 */
package app.drawer;

public class ItemBadge {

    public String text;

    public int count, color;

    public ItemBadge(String text, int count, int color) {
        this.text = text;
        this.count = count;
        this.color = color;
    }
}
