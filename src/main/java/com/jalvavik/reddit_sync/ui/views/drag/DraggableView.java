/*
 * Operations the shared drag code needs from every media wrapper.
 */
package com.jalvavik.reddit_sync.ui.views.drag;

public interface DraggableView {
    boolean canDrag();
    int getContentHeight();
    int getContentTop();
    void hide();
    void setDismissListener(DragListener listener);
}
