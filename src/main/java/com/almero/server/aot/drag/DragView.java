/*
 * Shows a dragged bitmap with a move icon drawn over its top-left corner, placed so the
 * registration point sits under the touch. It works in two modes chosen by mParentView: after
 * setParentView, show(x, y) adds the view to that ViewGroup with DragLayer.LayoutParams; otherwise
 * show(token, x, y) adds it as its own window through WindowManager. move and remove act in
 * whichever mode mParentView selects, so setParentView must come before show and stay unchanged
 * until remove. Each position is the touch minus the registration point minus the parent's screen
 * offset.
 */
package com.almero.server.aot.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.TableMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A floating view that shows the dragged bitmap with a move indicator drawn on top.
 */
public class DragView extends View {
    private static final int DRAG_SCALE = 20;

    private Bitmap mBitmap;
	// The core animation is scale.
    private float mAnimationScale = 1f;

    private Paint mBlurPaint;
    private Paint mHolographicPaint;
    private Paint mPlainPaint;
    
    private View mParentView;
    private DragLayer.LayoutParams mDragLayoutParams;
    private WindowManager.LayoutParams mWMLayoutParams;
    private WindowManager mWindowManager;

    /**
     * Filled from the parent's screen location by setParentView and zero otherwise, so in window
     * mode the position is just the touch minus the registration point.
     */
    private int mParentPosX;
    private int mParentPosY;
    private int mRegistrationX;
    private int mRegistrationY;

    private float mTranslateX;
    private float mTranslateY;
    
    BitmapDrawable mMoveImage;

    /**
     * Construct the drag view.
     * <p>
     * The registration point is the point inside our view that the touch events should
     * be centered upon.
     *
     * @param context A context
     * @param bitmap The view that we're dragging around.
     * @param registrationX The x coordinate of the registration point.
     * @param registrationY The y coordinate of the registration point.
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
            int left, int top, int width, int height) {
        super(context);

        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        Matrix scale = new Matrix();
        float scalef = (float)width;
        scalef = 1.0f;
        scale.setScale(scalef,scalef);

        mBitmap = Bitmap.createBitmap(bitmap);

        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        
        mMoveImage = (BitmapDrawable) mContext.getResources().getDrawable(com.almero.framework.R.drawable.menu_drag_move);
        
        Log.d("AOT_Dock", "bitmap:" + mBitmap.getWidth() + "," + mBitmap.getHeight() 
        		+ ",move:" + mMoveImage.getBitmap().getWidth() + "," + mMoveImage.getBitmap().getHeight());
    }

    /**
     * Creates each paint once, so the blur radius uses the scale in effect at first creation. The
     * translation centers a scaled bitmap: for a 100 by 50 bitmap at scale 0.8 it gives (100 - 80)
     * / 2 = 10 and (50 - 40) / 2 = 5.
     */
    private void initializePaint() {
    	if (mBlurPaint == null) {
            BlurMaskFilter blurFilter = new BlurMaskFilter(5.0f * mAnimationScale,
                    BlurMaskFilter.Blur.OUTER);
            mBlurPaint = new Paint();
            mBlurPaint.setMaskFilter(blurFilter);
        }

        if (mHolographicPaint == null) {
            MaskFilter holographicFilter = TableMaskFilter.CreateClipTable(0, 200);
            mHolographicPaint = new Paint();
            mHolographicPaint.setMaskFilter(holographicFilter);
            mHolographicPaint.setAlpha(150);
            mHolographicPaint.setColor(Color.rgb(0x57, 0xAF, 0xB0));
        }

        if (mPlainPaint == null) {
            mPlainPaint = new Paint();
            mPlainPaint.setAlpha(256);
        }

        // We need to center this view on the registration point of the miniview
        if (this.mAnimationScale < 0.999f) {
            float width = mBitmap.getWidth();
            float height = mBitmap.getHeight();
            mTranslateX = (width - width * mAnimationScale) / 2;
            mTranslateY = (height - height * mAnimationScale) / 2;
        }

        mMoveImage = (BitmapDrawable) mContext.getResources().getDrawable(com.almero.framework.R.drawable.menu_drag_move);
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the bitmap size and does not change with the animation scale.
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	if (mAnimationScale < 0.999f) {
        }
        
        // The move icon is drawn at the same origin as the bitmap, over its top-left corner, and
        // neither uses a paint.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawBitmap(mMoveImage.getBitmap(), 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is recycled when the view leaves its window, so the view cannot be shown
        // again after remove.
        mBitmap.recycle();
    }

    public void setPaint(Paint paint) {
        invalidate();
    }

    /**
     * Values above 1 are clamped to 1; smaller values, including zero or negatives, are kept as
     * given.
     */
    public void setScale(float scale) {
    	if (scale > 1.0f) {
    		mAnimationScale = 1.0f;
    	} else {
        mAnimationScale = scale;
    	}
        invalidate();
    }

    public void show(IBinder windowToken, int touchX, int touchY) {
        int pixelFormat = PixelFormat.TRANSLUCENT;

        // For touch (300, 400) and registration (50, 20) with no parent offset, the window goes to
        // (250, 380); the layout flags let it extend past the screen edges.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, touchX-mRegistrationX-mParentPosX,
                touchY-mRegistrationY-mParentPosY, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                pixelFormat);
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        // The window is attached to the caller's token, which must belong to an existing window.
        lp.token = windowToken;
        lp.setTitle("DragView");
        mWMLayoutParams = lp;
        mWindowManager.addView(this, lp);
    }
    
    /**
     * Does nothing without a parent; otherwise it adds this view and pins the layout size to the
     * bitmap size.
     */
    public void show(int touchX, int touchY) {
    	if(mParentView != null) {
			((ViewGroup)mParentView).addView(this);
    		DragLayer.LayoutParams lp = new DragLayer.LayoutParams(
                    DragLayer.LayoutParams.WRAP_CONTENT, DragLayer.LayoutParams.WRAP_CONTENT);
    		lp.width = mBitmap.getWidth();
    		lp.height = mBitmap.getHeight();
    		lp.x = touchX-mRegistrationX-mParentPosX;
	        lp.y = touchY-mRegistrationY-mParentPosY;
	        Log.d("AOT_Dock", "show:" + touchX + "," + touchY + "," + mRegistrationX + "," + mRegistrationY + "," + mParentPosX + "," + mParentPosY);
	        lp.customPosition = true;
	        setLayoutParams(lp);
	        mDragLayoutParams = lp;
    	}
    }

    /**
     * The offset is read once, so if the parent moves later, positions use the old value. With the
     * parent at (0, 72), touch (300, 400) and registration (50, 20), the view is placed at (250,
     * 308).
     */
    public void setParentView(View v){
    	mParentView = v;
    	int[] l = new int[2];
    	mParentView.getLocationOnScreen(l);
    	mParentPosX = l[0];
    	mParentPosY = l[1];
    }
    
    /**
     * Must follow the show call of the same mode, because the layout params it edits are created
     * there.
     */
    void move(int touchX, int touchY) {
    	if(mParentView != null){
    		DragLayer.LayoutParams lp = mDragLayoutParams;
	        lp.x = touchX-mRegistrationX-mParentPosX;
	        lp.y = touchY-mRegistrationY-mParentPosY;
	        // Unlike show, move keeps the top edge from going above the parent's or screen's top.
	        if(lp.y < 0)
	        	lp.y = 0;
	        // The parent is asked to lay out again so the changed x and y take effect.
	        mParentView.requestLayout();
    	}else{
	        WindowManager.LayoutParams lp;
	        lp = mWMLayoutParams;
	        lp.x = touchX-mRegistrationX-mParentPosX;
	        lp.y = touchY-mRegistrationY-mParentPosY;
	        if(lp.y < 0)
	        	lp.y = 0;
        	mWindowManager.updateViewLayout(this, lp);
    	}
    }

    /**
     * Uses the same mode test as move, so mParentView must not change between show and remove.
     */
    void remove() {
    	if(mParentView == null){
    		mWindowManager.removeView(this);
    	}else{
    		((ViewGroup)mParentView).removeView(this);
    	}
    }
}
