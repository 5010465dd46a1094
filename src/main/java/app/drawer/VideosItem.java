/*
 * Drawer entry whose type 6 matches CommentFilter's mode code for comments with video links.
 */
package app.drawer;

public class VideosItem extends DrawerItem {

    public VideosItem() {
        type = 6;
    }

}
