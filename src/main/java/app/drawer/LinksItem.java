/*
 * Drawer entry whose type 4 matches CommentFilter's mode code for comments with links.
 */
package app.drawer;

public class LinksItem extends DrawerItem {

    public LinksItem() {
        type = 4;
    }

}
