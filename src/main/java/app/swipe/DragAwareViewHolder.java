package app.swipe;

/**
 * A list row that shows when it is picked up for a drag or swipe and when it is let go.
 */
public interface DragAwareViewHolder {
    void onItemSelected();

    /**
     * Undo here whatever onItemSelected changed in the row's look.
     */
    void onItemClear();
}
