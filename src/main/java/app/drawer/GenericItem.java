/*
 * Drawer entry with no preset fields, so its type stays at the default 0.
 */
package app.drawer;

public class GenericItem extends DrawerItem {

    public GenericItem() {

    }

}
