package com.almero.server.aot.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs one drag at a time: it floats a copy of the dragged view in the drag layer, follows the
 * touch, lets the listener move items under it and scrolls when the touch rests near an edge of the
 * scroll view. Touch points are screen coordinates.
 */
public class DragController {
    public static final int DRAG_ACTION_MOVE = 0;

    /** Width of the edge zones of the scroll view, in dp. */
    static final int SCROLL_ZONE = 20;
    /** How long the touch must rest in an edge zone before a page is scrolled, in ms. */
    static final int SCROLL_DELAY = 600;

    /** Told where the dragged view is and when the drag ends. */
    public interface DragListener {
        /**
         * The dragged view is over the given screen point. Returns the item that the dragged view
         * was moved to, or null if nothing moved.
         */
        View onDragMove(View dragged, int x, int y);

        /** The drag has ended: dropped when success, else cancelled. */
        void onDragEnd(boolean success);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler();
    private View mScrollView;
    private DragScroller mDragScroller;
    private DragListener mListener;
    private DragLayer mDragLayer;

    private boolean mDragging;
    private boolean mDirty;
    private View mOriginator;
    private DragSource mDragSource;
    private DragView mDragView;
    private View mDropTarget;
    private int mMotionDownX;
    private int mMotionDownY;
    /** Edge zone that the touch rests in: -1 left, 1 right, 0 none. */
    private int mScrollDirection;

    private final Runnable mScrollRunnable = new Runnable() {
        public void run() {
            if (mScrollDirection < 0) {
                mDragScroller.scrollLeft();
            } else if (mScrollDirection > 0) {
                mDragScroller.scrollRight();
            }
            // A later move still in the zone scrolls again after another delay.
            mScrollDirection = 0;
        }
    };

    public DragController(Context context) {
        mContext = context;
    }

    /**
     * Starts dragging v from the point where the last touch went down. The view keeps its place
     * until the listener moves it; the source is told when the drop completes.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));

        mDragView = new DragView(mContext, bitmap, mMotionDownX - loc[0], mMotionDownY - loc[1],
                0, 0, v.getWidth(), v.getHeight());
        mDragView.setParentView(mDragLayer);
        mDragView.show(mMotionDownX, mMotionDownY);

        mOriginator = v;
        mDragSource = source;
        mDropTarget = null;
        source.setDragController(this);
        mDragging = true;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    public void setScrollView(View v) {
        mScrollView = v;
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public void setDragLayer(DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    /** Remembers where a touch goes down; takes the touch stream while a drag runs. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = (int) ev.getRawX();
            mMotionDownY = (int) ev.getRawY();
        }
        return mDragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mDragView.move(x, y);
            View target = mListener.onDragMove(mOriginator, x, y);
            if (target != null) {
                mDropTarget = target;
                mDirty = true;
            }
            checkScroll(x);
            break;
        case MotionEvent.ACTION_UP:
            endDrag(true);
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag(false);
            break;
        }
        return true;
    }

    private void checkScroll(int x) {
        int[] loc = new int[2];
        mScrollView.getLocationOnScreen(loc);
        int zone = (int) (SCROLL_ZONE * mContext.getResources().getDisplayMetrics().density);
        int direction = 0;
        if (x < loc[0] + zone) {
            direction = -1;
        } else if (x > loc[0] + mScrollView.getWidth() - zone) {
            direction = 1;
        }
        if (direction != mScrollDirection) {
            mHandler.removeCallbacks(mScrollRunnable);
            mScrollDirection = direction;
            if (direction != 0) {
                mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
            }
        }
    }

    private void endDrag(boolean success) {
        mDragging = false;
        mHandler.removeCallbacks(mScrollRunnable);
        mScrollDirection = 0;
        mDragView.remove();
        mDragView = null;
        mDragSource.onDropCompleted(mDropTarget, success);
        mListener.onDragEnd(success);
        mOriginator = null;
        mDragSource = null;
    }
}
