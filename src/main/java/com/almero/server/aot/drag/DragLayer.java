package com.almero.server.aot.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almero.server.aot.menu.AotContainer;
import com.almero.server.aot.menu.AotItem;

/**
 * The layer above the menu's item container. It hands touches to the drag controller, holds the
 * floating drag view at its custom position and, while a drag runs, moves the dragged item to the
 * item under the touch.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {
    /** Types handed to the callback when a drag ends. */
    public static final int DRAG_DROP = 2;
    public static final int DRAG_CANCEL = 3;

    /** Told when a drag ends, with DRAG_DROP or DRAG_CANCEL. */
    public interface Callback {
        boolean dragHandler(int type);
    }

    private DragController mDragController;
    private AotContainer mChildLayout;
    private Callback mCallback;
    private View mLastTarget;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    public void setChildLayout(AotContainer childLayout) {
        mChildLayout = childLayout;
    }

    public void setDragLayerCallback(Callback callback) {
        mCallback = callback;
    }

    /** A drag has started in child: its items drop the pressed look of the touch that began it. */
    public void changeModeToEdit(View child) {
        child.setPressed(false);
        mLastTarget = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams && ((LayoutParams) params).customPosition) {
                LayoutParams lp = (LayoutParams) params;
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    /** Moves the dragged item to the place of the visible item under the point, once per item. */
    public View onDragMove(View dragged, int x, int y) {
        View target = findItemAt(mChildLayout, dragged, x, y);
        if (target == null || target == mLastTarget) {
            return null;
        }
        mLastTarget = target;
        mChildLayout.rearrangeAotItem(dragged, target);
        return target;
    }

    public void onDragEnd(boolean success) {
        mLastTarget = null;
        mCallback.dragHandler(success ? DRAG_DROP : DRAG_CANCEL);
    }

    private View findItemAt(View v, View dragged, int x, int y) {
        if (v instanceof AotItem) {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            Rect r = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
            return (v != dragged && v.getGlobalVisibleRect(new Rect()) && r.contains(x, y)) ? v : null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View found = findItemAt(vg.getChildAt(i), dragged, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Places a child at x, y in the layer when customPosition is set. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int x;
        public int y;
        public boolean customPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
