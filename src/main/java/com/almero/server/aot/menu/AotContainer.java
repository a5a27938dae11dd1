/*
 * A horizontally paged container lays its child pages side by side and shows one page-width at a
 * time by scrolling. Two paging paths exist: scrollToPage drives a Scroller that computeScroll
 * applies, while prepareFling sets up a custom ease-out that dispatchDraw advances one step per
 * draw through flingPageToRight, flingPageToLeft and EaseOutInterpolation. onInterceptTouchEvent
 * and onTouchEvent share touchState, lastMotionX and mFling: the first decides when a horizontal
 * drag takes over, the second follows the finger and on release flings to a neighbour or snaps to
 * the nearest page. rearrangeAotItem moves an item among the pages' children, swapping across page
 * boundaries and animating in-page shifts through AotItemSwitcher.
 */
package com.almero.server.aot.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;

import com.almero.server.aot.AlwaysOnTopMenu;
import com.almero.server.aot.drag.DragScroller;

import java.util.ArrayList;

/**
 * Layout container for a workspace's screens.
 */
public class AotContainer extends ViewGroup implements DragScroller, AotItemSwitcher.SwitcherListener {

    /**
     * Sentinel for nextPage and SavedState.savedPage meaning that no page is pending or saved.
     */
    private static final int INVALID_PAGE = -1;

    /**
     * Values of mFling. LEFT is set when the target lies at a larger scroll X and is advanced by
     * flingPageToRight; RIGHT is the reverse. PAUSE is set when a touch lands mid-fling, which
     * stops dispatchDraw from stepping, until release snaps to a page.
     */
    private static final int FLING_DIRECTION_NONE = 0;
    private static final int FLING_DIRECTION_LEFT = 1;
    private static final int FLING_DIRECTION_RIGHT = 2;
    private static final int FLING_DIRECTION_PAUSE = 3;
	
    /**
     * Release speed in pixels per second, as measured by computeCurrentVelocity(1000), above which
     * a drag moves to the neighbouring page instead of snapping to the nearest one.
     */
    private static final int SNAP_VELOCITY = 500;

    private Context mContext;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    /**
     * Page count used by dispatchDraw to reset an out-of-range currentPage to 0 and by scrollRight
     * as its upper bound; it stays 0 until setMaxPage is called.
     */
    private int mMaxPage;
    /**
     * currentPage is the page shown; nextPage holds the destination while a scroll or fling is
     * under way and is committed to currentPage by computeScroll.
     */
    private int currentPage;
    private int nextPage = INVALID_PAGE;

    private ChangedChildViewListener mListener;
    private float lastMotionX;
    private float lastMotionY;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * TOUCH_STATE_SCROLLING means a horizontal drag owns the gesture, so the intercept keeps
     * taking moves and onTouchEvent scrolls with them.
     */
    private int touchState = TOUCH_STATE_REST;

    /**
     * Distance in pixels a touch must move before it counts as a drag rather than a tap or long
     * press.
     */
    private int touchSlop;

    // for fling animation
    int mCurrentX;
    /**
     * Fling state: mCurrentX is the scroll X applied on the next draw, mTargetX the destination
     * page's left edge, and mTotalOffSet the absolute distance from the start to the target.
     */
    int mTotalOffSet;
    int mTargetX;
    /**
     * Replaced by the release speed when a drag ends fast enough to change pages.
     */
    int mVelocity = 200;
    long mNow;
    /**
     * Ease-out divisor: each step covers one mWeight-th of the remaining distance to a virtual end
     * point.
     */
    float mWeight = 20.0f;
    /**
     * View width plus 200 pixels, set by prepareEaseInOut and used as the virtual end of the
     * ease-out.
     */
    private float mWidth;
    private int mFling;

    // for fling interpolator
    private float mX0;
    /**
     * mX0 is the running position along the virtual ease-out path; mX1 is the step produced by the
     * last EaseOutInterpolation call.
     */
    private float mX1;
    float mVel;
    float mAccel;
    /**
     * True when a touch starts with no fling running; cleared at the first move past the slop, so
     * the current page's long press is cancelled once per gesture.
     */
    private boolean allowLongPress;

	/**
	 * Menu told when an item rearrangement animation finishes; may stay null.
	 */
	private AlwaysOnTopMenu mAotMenu;

    /**
     * Each constructor ends in initView, so every inflation path gets the same scroller and slop.
     */
    public AotContainer(Context context) {
        super(context);
        initView(context);
    }

    public AotContainer(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public AotContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initView(context);
    }

    /**
     * Initializes various states for this workspace.
     */
	 
	private void initView(Context context) {
		// Starts on page 0 with no listener and a max page of 0, so setMaxPage must be called
		// before the first draw or dispatchDraw keeps resetting currentPage to 0.
		mContext = context;
		mScroller = new Scroller(mContext);
		currentPage = 0;
		mListener = null;
		mMaxPage = 0;

		ViewConfiguration viewConfig = ViewConfiguration.get(mContext);   
		touchSlop = viewConfig.getScaledTouchSlop();
	}

    public void setMaxPage(int iMaxPage){
        mMaxPage= iMaxPage;
    }

    /**
     * Jumps without animation; the index is clamped below at 0 and above at the child count, so -2
     * becomes 0.
     */
    void setCurrentPage(int currentPage) {
        this.currentPage = Math.max(0, Math.min(currentPage, getChildCount()));
        scrollTo(this.currentPage * getWidth(), 0);
        invalidate();
    }

    /**
     * One frame of a fling toward larger scroll X. The stored position is applied before the next
     * step is computed, so each draw shows the previous step. Once the position passes mTargetX it
     * is clamped there and mFling becomes NONE, which ends the fling after this frame.
     */
    private void flingPageToRight() {

        if (mTargetX < mCurrentX) {
            mCurrentX = mTargetX;
            mFling = FLING_DIRECTION_NONE;
        }

        scrollTo(mCurrentX, 0);
        EaseOutInterpolation();
        mCurrentX = (int) (mCurrentX + mX1);
        invalidate();
    }

    /**
     * Mirror of flingPageToRight for flings toward smaller scroll X; the step from
     * EaseOutInterpolation is subtracted instead of added.
     */
    private void flingPageToLeft() {

        if (mTargetX > mCurrentX) {
            mCurrentX = mTargetX;
            mFling = FLING_DIRECTION_NONE;
        }

        scrollTo(mCurrentX, 0);
        EaseOutInterpolation();

        mCurrentX = (int) (mCurrentX - mX1);
        invalidate();
    }

    /**
     * Moves mX0 one mWeight-th of the way toward a virtual end and keeps the distance moved in
     * mX1. The end is mWidth for moves shorter than the view width, and twice that otherwise.
     * Example: a 400 px snap on a 1080 px view gives mWidth 1280 and mX0 20, so x1 = (20·19 +
     * 1280)/20 = 83 and the step is 63. Steps shrink geometrically; below 1 px the step is forced
     * to 10, so the fling still reaches its target.
     */
    void EaseOutInterpolation() {

        float width = mTotalOffSet < mWidth - 200 ? mWidth : mWidth * 2;

        float x0 = mX0;
        float x1 = (x0 * (mWeight - 1) + width)
                                / mWeight;
        mX1 = x1 - mX0;
        mX0 = x1;

        if (mX1 < 1.0f)
            mX1 = 10.0f;
    }

    /**
     * Must run after prepareFling sets mX0, because it clears the step and captures mWidth, both
     * of which EaseOutInterpolation reads.
     */
    void prepareEaseInOut() {

        mAccel = 200.0f;
        mVel = mVelocity / 4;
        mX1= 0.0f;
        mNow = System.currentTimeMillis();

        mWidth = getWidth() + 200.0f;
    }

    /**
     * Moves nothing itself: it records the target, direction and starting ease position, and the
     * invalidate makes the next dispatchDraw begin stepping. currentPage is not changed here;
     * computeScroll later commits nextPage.
     */
    private void prepareFling(int whichPage) {
        boolean changingPages = (whichPage != currentPage);
        nextPage = whichPage;

        // Clear focus from the page being left.
        View focusedChild = getFocusedChild();
        if (focusedChild != null && changingPages
                && focusedChild == getChildAt(currentPage)) {
            focusedChild.clearFocus();
        }

        // Example: page 2 of a 1080 px view gives mTargetX 2160; from scroll X 1300 the offset is
        // 860 and the direction is LEFT.
        mTargetX = (whichPage * getWidth());
        mTotalOffSet = mTargetX - getScrollX();
        mCurrentX = getScrollX();

        mVel = mVelocity;

        if (mTotalOffSet > 0) {
            mFling = FLING_DIRECTION_LEFT;
            mAccel = 2000.0f;
        } else {
            mFling = FLING_DIRECTION_RIGHT;
            mTotalOffSet = getScrollX() - mTargetX;
            mAccel = 2000.0f;
        }

        // Divides as a float because mWeight is a float; 860 gives 43.
        mX0= mTotalOffSet / mWeight;
        prepareEaseInOut();

        invalidate();
    }

    /**
     * Animates with the Scroller, but updates currentPage and notifies the listener at once,
     * before the motion finishes. The duration is whole pages times 100 ms by integer division: a
     * delta of 2160 on 1080 px gives 200 ms, and a delta under one page gives 0.
     */
    public void scrollToPage(int whichPage) {
        boolean changingScreens = (whichPage != currentPage);
        nextPage = whichPage;

        // Clear focus from the page being left.
        View focusedChild = getFocusedChild();
        if (focusedChild != null && changingScreens
                && focusedChild == getChildAt(currentPage)) {
            focusedChild.clearFocus();
        }

        int newX = whichPage * getWidth();
        int delta = newX - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta)/ getWidth() * 100);
        if(mListener != null)
            mListener.onChangedChildView(whichPage);
        currentPage = whichPage;
        invalidate();
    }

    /**
     * Picks the nearest page by rounding scroll X over the width. A position past the current
     * page's right edge is capped, so the result is at most one page forward. Example with 1080 px
     * on page 0: scroll X 1500 is capped to 1080, and (1080 + 540)/1080 gives page 1.
     */
    private void snapToDestination() {
        int nScrollX = getScrollX();
        int screenWidth = getWidth();

        // A position past the right edge of the current page is replaced by that edge, which
        // rounds to the next page.
        if(nScrollX> (screenWidth * (currentPage +1)))
            nScrollX = screenWidth * (currentPage +1);

        int whichScreen = (nScrollX + (screenWidth / 2)) / screenWidth;
        prepareFling(whichScreen);
    }

    /**
     * While the Scroller runs its position is applied; once it is idle, any pending nextPage
     * becomes currentPage, which also ends the custom fling's page change.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
        } else if (nextPage != INVALID_PAGE) {
            currentPage = nextPage;
            nextPage = INVALID_PAGE;
        }
    }

    /**
     * Registers the specified listener on each screen contained in this workspace.
     *
     * @param l The listener used to respond to long clicks.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Registers the listener on the pages present now, not on the container itself; pages
        // added later do not get it.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // fastDraw means no drag and no pending page, so only the current page needs drawing.
        boolean fastDraw = touchState != TOUCH_STATE_SCROLLING && nextPage == INVALID_PAGE;

        // During a custom fling every page is drawn, because the view sweeps across them; the
        // fling step runs here, once per frame.
        if(mFling == FLING_DIRECTION_LEFT) {

            flingPageToRight();

            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = getChildAt(i);
                drawChild(canvas, view, getDrawingTime());
            }

        } else if(mFling == FLING_DIRECTION_RIGHT) {

            flingPageToLeft();

            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = getChildAt(i);
                drawChild(canvas, view, getDrawingTime());
            }

        } else if (fastDraw && mFling != FLING_DIRECTION_PAUSE) {

            // Uses mMaxPage, not the child count, as the bound, then re-issues scrollToPage to
            // settle on the current page.
            if(currentPage<0 || currentPage >= mMaxPage) {
               currentPage =0;
            }
            View v = getChildAt(currentPage);
            drawChild(canvas, v, getDrawingTime());
            scrollToPage(currentPage);
        } else {
            final long drawingTime = getDrawingTime();
            // While moving between adjacent pages, only those two are drawn; other cases draw all
            // pages.
            if (nextPage >= 0 && nextPage < getChildCount() && (Math.abs(currentPage- nextPage)==1)) {
                drawChild(canvas, getChildAt(currentPage), drawingTime);
                drawChild(canvas, getChildAt(nextPage), drawingTime);
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View view = getChildAt(i);
                    drawChild(canvas, view, drawingTime);
                }
            }
        }
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page is measured with the container's own specs, so it can fill one page-width; the
		// container takes the spec width and the tallest page's height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		int heightView = 0;

		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);

			if(heightView < getChildAt(i).getMeasuredHeight()) {
				heightView= getChildAt(i).getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, heightView);//설정
	}

    
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places visible pages left to right at their measured widths. The paging math uses page ×
        // getWidth(), which matches these edges only when each page measures to the container's
        // width.
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft+childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }
    
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // When focus cannot move past a page's left or right edge, the neighbouring page is
        // scrolled in if one exists.
        if (direction == View.FOCUS_LEFT) {
            if (currentPage > 0) {
                scrollToPage(currentPage - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (currentPage < (getChildCount() - 1)) {
                scrollToPage(currentPage + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onMotionEvent will be called and we do the actual
         * scrolling there.
         */

        /*
         * Shortcut the most recurring case: the user is in the dragging
         * state and he is moving his finger.  We want to intercept this
         * motion.
         */
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE) &&
                (touchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                lastMotionY = y;
                // A touch during a fling pauses it. Long click is disabled on the current page's
                // items, so holding to stop the fling does not trigger a long press. Each page
                // must be a ViewGroup for the casts here.
                if(mFling != FLING_DIRECTION_NONE) {
                	Log.d("AotContainer", "ACTION_DOWN: mFling"+mFling +",currentPage:"+ currentPage + ",nextPage:"+ nextPage);
                    if(mFling == FLING_DIRECTION_LEFT || mFling == FLING_DIRECTION_RIGHT){
                    }
                    mFling = FLING_DIRECTION_PAUSE;
                    allowLongPress = false;
                    ViewGroup currentView = (ViewGroup)getChildAt(currentPage);
                    int count = currentView.getChildCount();
                    for(int i=0; i< count; i++) {
                        View child = currentView.getChildAt(i);
                        if(child != null)
                            child.setLongClickable(false);
                    }
                }
                else {
                    // With no fling running, the current page's items become long-clickable again.
                    ViewGroup currentView = (ViewGroup)getChildAt(currentPage);
                    int count = currentView.getChildCount();
                    for(int i=0; i< count; i++) {
                        View child = currentView.getChildAt(i);
                        if(child != null)
                            child.setLongClickable(true);
                    }

                    allowLongPress = true;
                }

                // Remember location of down touch
                // If we are currently scrolling and scroller 'is finished' then
                // switch to rest state else scrolling state.
                touchState  = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
				// Releasing after pausing a fling clears pressed states on the current page and
				// snaps to the nearest page.
				if(mFling == FLING_DIRECTION_PAUSE) {
                  mFling = FLING_DIRECTION_NONE;
                  ViewGroup currentView = (ViewGroup)getChildAt(currentPage);
                  int count = currentView.getChildCount();
                  for(int i=0; i< count; i++) {
                      View child = currentView.getChildAt(i);
                      if(child != null)
                          child.setPressed(false);
                  }
			      snapToDestination();
				}
                touchState  = TOUCH_STATE_REST;
                break;
                
            case MotionEvent.ACTION_MOVE:
                // Events whose source has the tested bit set start scrolling at once, without the
                // slop check.
                if((ev.getSource() & 0x20) != 0) {
                    touchState = TOUCH_STATE_SCROLLING;
                    break;
                }
                int xDiff = (int) Math.abs(x - lastMotionX);
                int yDiff = (int) Math.abs(y - lastMotionY);

                // Only horizontal movement past the slop starts a drag, but movement past the slop
                // on either axis cancels a pending long press.
                boolean xMoved = xDiff > touchSlop;
                boolean yMoved = yDiff > touchSlop;

                if (xMoved||yMoved) {
                    if (xMoved && !yMoved) {
                        // Scroll if the user moved far enough along the X axis
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                    if (allowLongPress) {
                        allowLongPress = false;
                        // Try canceling the long press. It could also have been scheduled
                        // by a distant descendant, so use the allowLongPress flag to block
                        // everything
                        final View currentScreen = getChildAt(currentPage);
                        currentScreen.cancelLongPress();
                    }
                }

                break;
            default: {
            }
        }

        // Returning true hands the rest of the gesture to onTouchEvent.
        return touchState != TOUCH_STATE_REST;
    }
	
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained lazily and recycled only after a release that ends a drag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        
        }
        mVelocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        int deltaX;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any Scroller animation in progress.
            if (!mScroller.isFinished()) 
                mScroller.abortAnimation();
            lastMotionX = x;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Positive X speed, with the finger moving right, goes to the previous page. Example:
            // 800 on page 2 stores 800 and flings to page 1; 300 falls back to snapToDestination.
            if(touchState == TOUCH_STATE_SCROLLING) {
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                mNow = System.currentTimeMillis();
                if (velocityX > SNAP_VELOCITY&& currentPage > 0) {
                    mVelocity = velocityX;
                    prepareFling(currentPage-1);
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    mVelocity = -velocityX;
                    prepareFling(currentPage+1);
                } else {
                    snapToDestination();
                }
                if (mVelocityTracker != null) {
                	mVelocityTracker.recycle();
                	mVelocityTracker = null;
                }
            }
            else if(mFling == FLING_DIRECTION_PAUSE) {
                Log.d("AotContainer","FLING_DIRECTION_PAUSE");
                mFling = FLING_DIRECTION_NONE;
                snapToDestination();
            }
            touchState= TOUCH_STATE_REST;
            break;
       
        case MotionEvent.ACTION_MOVE:
        	if (touchState == TOUCH_STATE_SCROLLING) {
        		// Scroll to follow the motion event
        		deltaX = (int) (lastMotionX - x);
        		lastMotionX = x;
        		if (deltaX < 0) {
        			if (getScrollX() > 0) {
        				scrollBy(Math.max(-getScrollX(), deltaX), 0);
        			}
        		} else if (deltaX > 0) {
                    final int availableToScroll = getChildAt(getChildCount() - 1).getRight() -
                            getScrollX() - getWidth();
                    if (availableToScroll > 0) {
                        scrollBy(Math.min(availableToScroll, deltaX), 0);
                    }
                }
            }
            break;
        }
        // The container consumes every touch it receives.
        return true;
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the current page index is kept beyond the superclass state.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.savedPage = currentPage;
        return state;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. A saved INVALID_PAGE leaves
        // currentPage unchanged, and no scroll happens here; drawing settles the view on the
        // restored page.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.savedPage != INVALID_PAGE) {
            currentPage = savedState.savedPage;
        }
    }
    
    /**
     * Parcel layout is the superclass state followed by one int, so the parcel constructor must
     * read in the same order as writeToParcel writes.
     */
    public static class SavedState extends BaseSavedState {
        int savedPage = INVALID_PAGE;

        /**
         * Internal constructor used when creating
         * regular view state.
         */
        SavedState(Parcelable superState) {
            super(superState);
        }
        
        /**
         * Internal constructor used when restoring
         * a previously saved view state.
         */
        private SavedState(Parcel in) {
            super(in);
            savedPage = in.readInt();
        }
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedPage);
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

	/**
	 * move to left screen
	 */
	public void scrollLeft() {
		// On page 0 this flings back to page 0, which snaps any partial offset.
		int nPage = (currentPage>0)?currentPage-1:currentPage; 
		prepareFling(nPage);
	}
	
	/**
	 * move to right screen
	 */
	public void scrollRight() {
		// Bounded by mMaxPage, not by the child count.
		int nPage = (currentPage<(mMaxPage-1))?currentPage+1:currentPage; 
		prepareFling(nPage);
	}

    /**
     * Called by scrollToPage with the new index when the scroll starts.
     */
    public static interface ChangedChildViewListener {
        void onChangedChildView(int index);
    }

    /**
     * Get the ChangedChildViewListener assigned to this Workspace.
     * @return the ChangedChildViewListener assigned to this Workspace.
     */
    public ChangedChildViewListener getChangedChildViewListener() {
        return mListener;
    }

    public void setChangedChildViewListener(ChangedChildViewListener listener) {
        this.mListener = listener;
    }

    
    /**
     * rearrange item to new position with animation
     * @param src
     * @param target
     */
    public void rearrangeAotItem(View src, View target) {
    	
    	// The scan finds the page holding src and the page holding target. Each page overwrites
    	// viewSrc or viewTar until indexOfChild stops returning -1, after which that side is
    	// fixed. nSrcScreen is a working copy that later walks page by page.
    	int nSrcScreen = 0;
    	int nPageCnt = getChildCount();
    	int nStart = -1;
    	int nEnd = -1;
    	int nSrScreen = -1;
    	int nTrScreen = -1;
    	ViewGroup viewSrc = null;
    	ViewGroup viewTar = null;
		ViewGroup viewSrcTmp = null;

        for (int nPage = 0; nPage < nPageCnt; nPage++) {
            ViewGroup vgInScreen = (ViewGroup) getChildAt(nPage);
            if (nStart == -1) {
                viewSrc = vgInScreen;
                nStart = vgInScreen.indexOfChild(src);
                nSrScreen = nPage;
                nSrcScreen = nPage;
                viewSrcTmp = viewSrc;
            }
            if (nEnd == -1) {
                viewTar = vgInScreen;
                nEnd = vgInScreen.indexOfChild(target);
                nTrScreen = nPage;
            }
        }

        // If either view is on no page, nothing changes.
        if(viewTar == null || viewSrc == null || nStart == -1 || nEnd ==-1)
        	return;

        // On one page, src after target means the items between them shift right one slot;
        // otherwise they shift left.
        if (viewTar == viewSrc) {
            if (nStart > nEnd) {
                moveToRightWithAnimation(src, target, nStart, nEnd, viewSrc);
            } else {
                moveToLeftWithAnimation(src, target, nStart, nEnd, viewSrc);
            }
        } else {
            // For a later page, each pass moves src to the last slot of its page and swaps it with
            // the next page's first item, which becomes that page's last item. On reaching the
            // target page, src sits at index 0 and the in-page animation shifts items 1 through
            // nEnd left.
            if (nTrScreen > nSrScreen) {
                while (nTrScreen > nSrcScreen) {
                    ViewGroup vgNextScreen = (ViewGroup) getChildAt(nSrcScreen + 1);
                    int targetIndex = viewSrcTmp.getChildCount() - 1;
                    View tgtView = vgNextScreen.getChildAt(0);

                    moveToLast(src, nStart, targetIndex, viewSrcTmp); 
                    rearrangeViews(src, tgtView, targetIndex, 0, viewSrcTmp,vgNextScreen); 

                    nSrcScreen++;
                    nStart = 0;
                    if (nTrScreen == nSrcScreen) {
                        viewSrcTmp = vgNextScreen;
                        moveToLeftWithAnimation(src, target, nStart,
                                nEnd, viewSrcTmp);
                    } else {
                        viewSrcTmp = (ViewGroup) getChildAt(nSrcScreen);
                    }
                }
            } else if (nTrScreen < nSrScreen) {
                // Mirror of the forward walk: src moves to first, swaps with the previous page's
                // last item, and takes that item's index as its new start.
                while (nTrScreen < nSrcScreen) {
                    ViewGroup vgNextScreen = (ViewGroup) getChildAt(nSrcScreen - 1);
                    int tgtIndex = vgNextScreen.getChildCount() - 1;
                    View tgtView = vgNextScreen.getChildAt(tgtIndex);

                    moveToFirst(src, nStart, 0, viewSrcTmp);
                    rearrangeViews(src, tgtView, 0, tgtIndex, viewSrcTmp,vgNextScreen);

                    nSrcScreen--;
                    nStart = tgtIndex;
                    if (nTrScreen == nSrcScreen) {
                    	viewSrcTmp = vgNextScreen;
                        moveToRightWithAnimation(src, target, nStart,
                                nEnd, viewSrcTmp);
                    } else {
                    	viewSrcTmp = (ViewGroup) getChildAt(nSrcScreen);
                    }
                }
            }
        }
    }

    
    private void rearrangeViews(View srcTmp, View tgtTmp, int srcIndex,
			int targetIndex, ViewGroup viewSrc, ViewGroup viewTar) {

		// Both views are removed before any add, so each index refers to a group without either
		// view. When the groups are the same, the lower index is inserted first, so the higher one
		// still lands where intended.
		viewTar.removeView(tgtTmp);
		viewSrc.removeView(srcTmp);
		
		if (srcIndex > targetIndex) {
			viewTar.addView(srcTmp, targetIndex);
			viewSrc.addView(tgtTmp, srcIndex);
		} else {
			viewSrc.addView(tgtTmp, srcIndex);
			viewTar.addView(srcTmp, targetIndex);
		}
	}

   private void moveToFirst(View srcTmp, int srcIndex, int targetIndex, ViewGroup viewSrc) {
        // Does nothing if the indices match; callers pass 0, so an item that is already first
        // stays.
        if(srcIndex == targetIndex)
            return;
        viewSrc.removeView(srcTmp);
        viewSrc.addView(srcTmp, 0);
    }


    private void moveToLast(View srcTmp, int srcIndex, int targetIndex, ViewGroup viewSrc) {
        // removeView runs before addView, so targetIndex must be valid for the page with src
        // removed; callers pass count - 1, which appends.
        if(srcIndex == targetIndex)
            return;
        viewSrc.removeView(srcTmp);
        viewSrc.addView(srcTmp, targetIndex);
    }

    // move the aot item to right with animation(TranslateAnimation)
    private void moveToRightWithAnimation(View src, View target, int start, int end, ViewGroup viewSrc) {

    	// Collects the views from start - 1 down to the target, which must shift right to make
    	// room. Example: start 4 and end 1 collect indices 3, 2 and 1. The slide distance is the
    	// on-screen gap between the first two items, so the page needs at least two children. The
    	// switcher gets src and the list and listens to a 100 ms animation that starts after 50
    	// ms.
    	if(start == end)
    		return;
    	
        View nextItem = src;
        TranslateAnimation mAnimation = null;
        AotItemSwitcher mMoveItemAnimation = null;
        ArrayList<View> listViews = new ArrayList<View>();

        int[] tgtLoc = new int[2];
        int[] srcLoc = new int[2];

        viewSrc.getChildAt(1).getLocationOnScreen(tgtLoc);
        viewSrc.getChildAt(0).getLocationOnScreen(srcLoc);
        int nInterval = tgtLoc[0] - srcLoc[0];

        for (int i = start; i >= end; i--) {
            if(target == nextItem)
                break;
            nextItem = viewSrc.getChildAt(i-1);
            listViews.add(nextItem);
        }

        mMoveItemAnimation = new AotItemSwitcher(src, listViews);

        mAnimation = new TranslateAnimation(0, nInterval, 0,0);
        mAnimation.setAnimationListener(mMoveItemAnimation);
        mAnimation.setDuration(100);
        mAnimation.setStartOffset(50);
        mAnimation.setInterpolator(AnimationUtils.loadInterpolator(mContext,17432581));
        mMoveItemAnimation.setAnimation(mAnimation);

        mMoveItemAnimation.startAnimation(mAnimation);
        // Completion is reported back through onSwitcheAnimationEnd.
        mMoveItemAnimation.setSwitcherListener(this);
    }


    // move the aot item to left with animation(TranslateAnimation)
    private void moveToLeftWithAnimation(View src, View target, int start, int end, ViewGroup viewSrc) {

    	// Collects the views from start + 1 up to the target, which slide left by one item width
    	// (negative src width). Example: start 1 and end 3 collect indices 2 and 3.
    	if(start == end)
    		return;
    	
    	int nInterval;
        AotItemSwitcher mMoveItemAnimation = null;
        TranslateAnimation mAnimation = null;
        
        int[] tgtLoc = new int[2];
        int[] srcLoc = new int[2];

        View nextItem = src;
        ArrayList<View> listViews = new ArrayList<View>();

        viewSrc.getChildAt(1).getLocationOnScreen(tgtLoc);
        viewSrc.getChildAt(0).getLocationOnScreen(srcLoc);
        nInterval = 0 - src.getWidth();
        
        for (int i = start; i < end; i++) {
        	if(target == nextItem)
        		break;
        	nextItem = viewSrc.getChildAt(i + 1);
        	listViews.add(nextItem);
        }

        mMoveItemAnimation = new AotItemSwitcher(src, listViews);
        mAnimation = new TranslateAnimation(0, nInterval,0,0);
        mAnimation.setAnimationListener(mMoveItemAnimation);
        mAnimation.setDuration(100);
        mAnimation.setStartOffset(50);
        mAnimation.setInterpolator(AnimationUtils.loadInterpolator(mContext,17432581));
        mMoveItemAnimation.setAnimation(mAnimation);

        mMoveItemAnimation.startAnimation(mAnimation);
        mMoveItemAnimation.setSwitcherListener(this);
    }
    
    /**
     * Forwards the end of an item-switch animation to the menu, if one was set.
     */
    public void onSwitcheAnimationEnd() {
        if(mAotMenu != null)
            mAotMenu.endAnimation();
    }

    /**
     * Supplies the menu whose endAnimation is called after each rearrangement animation.
     */
    public void setAnimationEndListener(AlwaysOnTopMenu aotMenu) {
        mAotMenu = aotMenu;
    }
}
