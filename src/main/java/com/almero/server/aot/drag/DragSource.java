package com.almero.server.aot.drag;

import android.view.View;

/**
 * A view that drags can start from. It is given its controller and is told when each drop ends.
 */
public interface DragSource {
	void setDragController(DragController dragController);

    /**
     * Indicate to the drag source that the drag is finished.  At this
     * point the drag source can clean up state accrued for the drag.
     * @param target the location dropped to (null if it was not dropped at a DropTarget),
     * @param success whether the drop was successful.
     */
    void onDropCompleted(View target, boolean success);
}
