package com.almero.server.aot.drag;

/**
 * A view that a drag can scroll when the dragged item is held near the scroll view's left or right
 * edge.
 */
public interface DragScroller {
    void scrollLeft();

    void scrollRight();
}
