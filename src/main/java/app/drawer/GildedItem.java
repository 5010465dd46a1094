/*
 * Drawer entry whose type 3 matches CommentFilter's mode code for gilded comments.
 */
package app.drawer;

public class GildedItem extends DrawerItem {

    public GildedItem() {
        type = 3;
    }

}
