/*
 * Base for navigation drawer entries: a plain field holder whose type code is set by subclass
 * constructors.
 */
package app.drawer;

public abstract class DrawerItem {

    public ItemBadge badge;

    public String title;

    public int type;

    public int count;

    public boolean selected;

    public String url;

    public ItemBadge thumbnail;

    public int duration;

    public boolean panoramic;
}
