/*
 * Callback with onItemMoved(from, to) returning a boolean, plus argument-less onMoveFinished.
 */
package app.swipe;

public interface ItemMoveListener {
    boolean onItemMoved(int from, int to);

    void onMoveFinished();
}
