/*
 * Runs a floating always-on-top window as a bound Service and gives subclasses hooks to fill it
 * with content. onBind hands out a wrapper around AlwaysOnTopServiceInterface, whose calls show or
 * hide the window and forward save, restore, media and skip events to overridable On* methods.
 * onCreate builds the AlwaysOnTopWindow dialog, then initViews inflates either the full or the
 * mini layout into it. Dragging the title moves the window through setMoveRect, and a mini-mode
 * switch goes from a handler message, through an exit animation, to onAnimationEnd, which rebuilds
 * the views. The static mSavePosition and mRawPosition arrays hold the window's saved and centered
 * screen positions, and their difference is the offset every move uses. setTheme must run before
 * onCreate, and positioning is retried until the window's view root is attached.
 */
package android.alwaysontopservice;

import com.almero.framework.R;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.alwaysontop.AlwaysOnTopInterface;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.stubs.PhoneFramework;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The dialog calls back into this object as its Window.Callback, so key and window events land
 * here; Handler.Callback receives the mini-mode message and AnimationListener receives the end of
 * the mode-exit animation.
 */
public class AlwaysOnTopService extends Service implements Window.Callback, KeyEvent.Callback, Handler.Callback, Animation.AnimationListener {
    static final String TAG = "AlwaysOnTopService";
    static final String TAG_POSITION = "AlwaysOnTopService_POS";
    static final boolean DEBUG = false;
    static final boolean DEBUG_POS = false;
    /**
     * For this message, arg1 carries MINI_MODE_ON or MINI_MODE_OFF, and handleMessage turns it
     * into mMiniMode.
     */
    static final int MSG_CHANGE_MINI_MODE = 1000;
    static final int MINI_MODE_OFF = 0;
    static final int MINI_MODE_ON = 1;
    /**
     * Intent extra read by onBind into mCurId, the id later passed to the manager's stop and hide
     * calls.
     */
    public static final String ALWAYSONTOP_ID = "aot_id";
    AlwaysOnTopManager mAotm;
    /**
     * Stays 0 unless setTheme ran; onCreate swaps 0 for a default through
     * Resources.selectSystemTheme.
     */
    int mTheme = 0;
    LayoutInflater mInflater;
    TypedArray mThemeAttrs;
    View mRootView;
    View mMiniView;
    AlwaysOnTopWindow mWindow;
    /**
     * Chooses which layout initViews inflates: alwayson_mini when true, one of the full layouts
     * when false.
     */
    boolean mMiniMode;
    boolean mMiniModeEnable = true;
    /**
     * Makes onInitializeInterface run only once per initViews cycle, because initViews sets it
     * back to false.
     */
    boolean mInitialized;
    
    boolean mWindowCreated;
    boolean mWindowAdded;
    boolean mWindowVisible;
    boolean mWindowWasVisible;
    /**
     * Guard that makes a nested showWindow call log a warning and return without doing anything.
     */
    boolean mInShowWindow;
    boolean mGravityBottom;
    boolean mMoveVisibleWindow;
    boolean mUseIME;
    int mShowAlwaysOnFlags;
    boolean mShowAlwaysOnRequested;
    
    /**
     * While true, dispatchKeyEvent consumes every back-key event before the onKeyDown and onKeyUp
     * back handling can run.
     */
    boolean mSkipBackKey = true;
    
    LinearLayout mAlwayOnTopFrame;
    LinearLayout mAlwayOnTitleBar;
    LinearLayout mAlwayOnTitleView;
    LinearLayout mAlwayOnTitleBarEx;
    LinearLayout mAlwayOnMiniTitleBar;
    LinearLayout mAlwayOnMiniTitleView;
    TextView mTitleView;
    TextView mMiniTitleView;
    View mAlwaysOnView;
    View mTitleBarViewEx;
    
    View mDevorView;
    
    ImageButton mCloseBtn;
    ImageButton mActionBtn;
    ImageButton mMinBtn;
    ImageButton mMaxBtn;
    
    View.OnClickListener mActionBtnListener;
    View.OnTouchListener mTitleMoveListener;
    View.OnClickListener mCloseBtnListener;
    /**
     * Set only by the first attachToken call; any later token is ignored.
     */
    IBinder mToken;
    
    boolean mShowAlwaysOnForced;
    boolean mAlwaysOnStarted;
    boolean mAlwaysOnViewStarted;
    boolean mIsAlwaysOnViewShown;
    boolean mTitleMove = false;
    
    AlwaysOnTopServiceInterface mServiceInterface;
    
    int mLeft;
    int mTop;
    /**
     * Raw screen coordinates of the last touch event during a title drag, so each move event uses
     * only the change since the previous one.
     */
    int mMoveX;
    int mMoveY;
    
    final KeyEvent.DispatcherState mDispatcherState = new KeyEvent.DispatcherState();
    
    Handler mHandler;
    
    static int windowX = 0;
    static int windowY = 0;
    
    /**
     * mSavePosition is where the window was left on screen and mRawPosition is where it would sit
     * if centered; their difference is the offset given to setMoveRect. Being static, all
     * instances in the process share them.
     */
    static int[] mSavePosition = new int[2];
    static int[] mRawPosition = new int[2];
    /**
     * Last decor size that checkFrameSize has taken into account; it is static like the position
     * arrays.
     */
    static int mFrameWidth = 0;
    static int mFrameHeight = 0;
    /**
     * mFinishMiniMode is set when the window is hidden in mini mode and sends initViewPosition
     * down its re-measure path. mRestoreMode is set by restoreState and consumed by the next
     * onAttachedToWindow.
     */
    static boolean mFinishMiniMode;
    static boolean mRestoreMode;
    boolean mIsFullscreen;
    /**
     * Becomes true only after initViewPosition manages to move the window; hideWindow re-syncs the
     * positions only once it is true.
     */
    boolean mInitViewPos;
    
    String mCurId;
    /**
     * Last orientation and typeface seen, so onConfigurationChanged acts only when one of them
     * differs.
     */
    int configOrientation;
    int configTypeface;
    
    /**
     * Bridge handed out through onBind: each method turns a manager command into window actions or
     * forwards it to an On* hook.
     */
    public class AlwaysOnTopServiceInterface implements AlwaysOnTopInterface{

        @Override
        public void hideAlwaysOnTop() {
            isAlwaysOnViewShown();
            // Clearing the request flags before hideWindow makes the next showWindowInner treat
            // showAlwaysOn as a new request.
            mShowAlwaysOnFlags = 0;
            mShowAlwaysOnRequested = false;
            mShowAlwaysOnForced = false;
            hideWindow();
            mAotm.hideAlwaysOnTop(mCurId);
        }

        @Override
        public void showAlwaysOnTop() {
            isAlwaysOnViewShown();
            mShowAlwaysOnFlags = 0;
            // showWindow(true) marks the content as requested, then the skip flag is cleared,
            // which the back-key release or OnSkipWindow may have set.
            showWindow(true);
            // The parent is not a ViewRootImpl until the decor is attached; in that case the skip
            // flag is left unchanged.
            ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
            if(root != null)
                PhoneFramework.setSkipWindow(root, false);
        }

        @Override
        public void attachToken(IBinder token) {
            if (mToken == null) {
                mToken = token;
                mWindow.setToken(token);
            }
        }

        @Override
        public void sendMediaStateEvent(int id, int state) {
        	OnMediaState(id, state);
        }
        
        @Override
        public void saveState() {
        	OnSaveState();
        }
        
        @Override
        public void restoreState() {
        	// Clearing mFinishMiniMode sends the next initViewPosition down the checkFrameSize and
        	// resetPosition path; mRestoreMode makes the next onAttachedToWindow post
        	// OnSkipWindow.
        	if(mFinishMiniMode) {
        		mFinishMiniMode = false;
        	}
        	mRestoreMode = true;
        	OnRestoreState();
        }
        
        @Override
        public void skipAOTWindow() {
        	OnSkipWindow();
        }
    }
        
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites mCurId with the intent's id. The interface object is created once
        // and reused, but every bind returns a new wrapper around it.
        mCurId = intent.getStringExtra(ALWAYSONTOP_ID);
        if (mServiceInterface == null) {
            mServiceInterface = new AlwaysOnTopServiceInterface();
        }
        return new IAlwaysOnTopInterfaceWrapper(this, mServiceInterface);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final boolean visible = mWindowVisible;
        final int showFlags = mShowAlwaysOnFlags;
        final boolean showingAlwaysOn = mShowAlwaysOnRequested;
        // A typeface change is handled even while hidden: after 200 ms the text layout caches are
        // freed and the decor is invalidated so text is laid out again.
        if (configTypeface != PhoneFramework.typeface(newConfig)) {
            configTypeface = PhoneFramework.typeface(newConfig);
            mDevorView.postDelayed(new Runnable() {
                public void run() {
                     Canvas.freeTextLayoutCaches();
                     mDevorView.invalidate();
                }
            }, 200);
        }
        
        // While hidden, orientation changes are not recorded, so the next visible change is
        // compared against the last orientation seen while visible.
        if(!visible)
        	return;
        
        if(configOrientation == newConfig.orientation)
        	return;
        configOrientation = newConfig.orientation;
        // Posted so it runs after the current message, then keeps the window's offset from center
        // across the rotation and moves it to the recomputed saved position.
        if(showingAlwaysOn) {
        	mDevorView.post(new Runnable() {
        		@Override
        		public void run() {
        			checkFrameSize();
        			resetPosition();
        			final int moveX = mSavePosition[0] - mRawPosition[0];
                    final int moveY = mSavePosition[1] - mRawPosition[1];
        			setMoveRect(moveX, moveY, false);
        		}
        	});
        }
    }
    
    /**
     * Recomputes the centered position while keeping the offset from it. Example: save (400,600)
     * and raw (340,800) give offset (60,-200); if the new center is (760,380), save becomes
     * (820,180).
     */
    private void resetPosition() {
    	int moveX = mSavePosition[0] - mRawPosition[0];
    	int moveY = mSavePosition[1] - mRawPosition[1];
    	// The offset has to be read before this call, because it overwrites mRawPosition.
    	getLocationOnScreen(mRawPosition);
    	mSavePosition[0] = mRawPosition[0] + moveX;
        mSavePosition[1] = mRawPosition[1] + moveY;
    }
    
    private static Display getDefaultDisplay() {
        return DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY);
    }
    
    // Position at which the frame would be centered on the display.
    private void getLocationOnScreen(int[] location) {
    	final Rect diaplayRect = new Rect();
    	final Rect frameRect = new Rect();
        final Display display = getDefaultDisplay();
        // frameRect is the decor's visible area in screen coordinates, so a decor partly off
        // screen gives a smaller width or height here.
        display.getRectSize(diaplayRect);
        mDevorView.getGlobalVisibleRect(frameRect);
        int left;
        int top;
        final int width = frameRect.right - frameRect.left;
        final int height = frameRect.bottom - frameRect.top;
        
        // Example: on a display 1080 wide, a frame 400 wide gives left (1080 - 400) / 2 = 340.
        left = ((diaplayRect.right - diaplayRect.left) - width)/2;
        // If the frame is taller than the display, the difference is negative, and so is top.
        top = ((diaplayRect.bottom - diaplayRect.top) - height)/2;
        
        location[0] = left;
        location[1] = top;
        
    }
    
     @Override
        public void setTheme(int resid) {
            // mWindow is created in onCreate, so calling this after onCreate throws; onCreate's
            // own call comes before that point.
            if (mWindow != null) {
                throw new IllegalStateException("Must be called before onCreate()");
            }
            mTheme = resid;
        }
     
        private void initViewPosition() {
        	// Does nothing once a move has succeeded, so the several posted calls from onCreate
        	// and onAttachedToWindow position the window only once.
        	if(mInitViewPos)
        		return;
        	
        	Window window = mWindow.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if(lp != null) {
            	// Usual path: adjust for a size change, then recompute the center while keeping
            	// the offset. After mini mode ended, the size is taken as-is and only the center
            	// is recomputed, so mSavePosition stays absolute and the offset changes to fit it.
            	if(!mFinishMiniMode) {
            		checkFrameSize();
            		resetPosition();
            	}
            	else {
            		mFrameWidth = mDevorView.getMeasuredWidth();
                    mFrameHeight = mDevorView.getMeasuredHeight();
            		getLocationOnScreen(mRawPosition);
            		mFinishMiniMode = false;
            	}
        		final int moveX = mSavePosition[0] - mRawPosition[0];
                final int moveY = mSavePosition[1] - mRawPosition[1];
        		// The offset is relative to the centered location, and isMove is false because
        		// this is not a drag step.
        		boolean result = setMoveRect(moveX, moveY, false);
            	if(result)
            		mInitViewPos = true;
            	else {
            		// The view root is not attached yet; retry later.
            		mDevorView.post(new Runnable() {
                		@Override
                		public void run() {
                			initViewPosition();
                		}
                	});
            	}
            }
        }
     
    @Override
    public void onCreate() {
        // The manifest theme goes through setTheme before mWindow exists, so its check does not
        // throw.
        final int themeResId = getApplicationInfo().theme;
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        
        // When mTheme is still 0, selectSystemTheme picks a default based on the app's target SDK;
        // otherwise mTheme is kept.
        mTheme = Resources.selectSystemTheme(mTheme,
                getApplicationInfo().targetSdkVersion,
                16974301,
                16974304,
                16974305, 16974305);
        super.setTheme(mTheme);
        super.onCreate();
        
        // The handler is bound to the looper of the thread running onCreate, so mini-mode messages
        // reach handleMessage on that thread.
        mHandler = new Handler(this);
        
        // Tells the manager whether this service is a media app, using the overridable isMediaApp.
        mAotm = (AlwaysOnTopManager)getSystemService("alwaysontop");
        mAotm.setMediaApp(isMediaApp());
        
        mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        
        // The window must exist before initViews, which sets its content view.
        mWindow = new AlwaysOnTopWindow(this, mTheme, mDispatcherState);
        mWindow.setWindowCallback(this);
        Display display = getDefaultDisplay();
        
        // Starts from the resource configuration, then switches to landscape when the real display
        // is wider than it is tall.
        configOrientation = getWindow().getContext().getResources().getConfiguration().orientation;
        
        Point size = new Point();
        display.getRealSize(size);
        if (size.x > size.y) {
            configOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        
        Configuration mConfiguration = new Configuration();
        // The baseline typeface comes from a newly built Configuration, and onConfigurationChanged
        // compares against it.
        configTypeface = PhoneFramework.typeface(mConfiguration);
        
        
        initViews();
        mWindow.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        
        // mDevorView is assigned only after initViews. The posted initViewPosition retries by
        // itself if the view root is not yet attached.
        mDevorView = mWindow.getWindow().getDecorView();
        mDevorView.post(new Runnable() {
			@Override
			public void run() {
				initViewPosition();
			}
		});
    }
    
    
    
    /**
     * Subclass hook run through initialize, once per initViews cycle.
     */
    public void onInitializeInterface() {
        // implements this
    }
    
    
    /**
     * Called from several places in showWindowInner and updateAlwaysOnViewShown; the flag lets
     * only the first call reach the hook.
     */
    void initialize() {
        if (!mInitialized) {
            mInitialized = true;
            onInitializeInterface();
        }
    }
    
    
    
    /**
     * Returns false when there is no window or the decor has no ViewRootImpl parent yet, and true
     * once the offset is passed to PhoneFramework.moveAOTWindow together with mMoveVisibleWindow
     * and mUseIME. Only the drag listener passes isMove true.
     */
    public boolean setMoveRect(int x, int y, boolean isMove) {
    	
        if (mWindow == null) {
            Log.e(TAG, "mWindow is null!!");
            return false;
        }
        ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
        if(root != null) {
            PhoneFramework.moveAOTWindow(root, x, y, mMoveVisibleWindow, mUseIME, isMove);
            return true;
        }
        else {
            Log.e(TAG, "setMoveRect() error root view");
        }
        return false;
    }
    
    /**
     * Listeners are built lazily and kept, so every initViews rebuild and getMoveListener share
     * the same instances.
     */
    void createListener() {
        if (mTitleMoveListener == null) {
            mTitleMoveListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getAction is not masked, so pointer down and up events from extra fingers
                    // match no case and are ignored.
                    final int action = event.getAction();
                    final int x = (int)event.getRawX();
                    final int y = (int)event.getRawY();
                    int winX = 0;
                    int winY = 0;
                    
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mMoveX = x;
                            mMoveY = y;
                            break;
                        // Calls the stop hook only if a move happened, then stores the decor's
                        // actual screen position as the new saved position after checkFrameSize.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (mTitleMove) {
                                mTitleMove = false;
                                OnTitleMoveStop();
                            }
                            mMoveX = 0;
                            mMoveY = 0;
                            checkFrameSize();
                            mDevorView.getLocationOnScreen(mSavePosition);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!mTitleMove) {
                                mTitleMove = true;
                                OnTitleMoveStart();
                            }
                            
                            // Example: down at (500,300) and a move to (520,290) give a step of
                            // (20,-10); the anchor then becomes (520,290), so the next step is
                            // measured from there.
                            winX = x - mMoveX;
                            winY = y - mMoveY;
                            setMoveRect(winX, winY, true);
                            windowX += winX;
                            windowY += winY;
                            mMoveX = x;
                            mMoveY = y;
                            break;
                    }
                    // Returning false leaves the touched view's own handling to run as well.
                    return false;
                }
            };
            
        }
        
        if (mCloseBtnListener == null) {
            mCloseBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only asks the manager to stop this id; it does not hide the window
                    // itself.
                    requestHideSelf();
                }
            };
        }
    }
    
    
    /**
     * Throws away and rebuilds all content for the current mode. It is called from onCreate,
     * setMiniMode and onAnimationEnd, and its flag resets make the next show run initialize and
     * the content setup again.
     */
    void initViews() {
        mInitialized = false;
        mWindowCreated = false;
        mShowAlwaysOnRequested = false;
        mShowAlwaysOnForced = false;
        mAlwayOnTopFrame = null;
        mAlwayOnTitleBar = null;
        mAlwayOnTitleView = null;
        mAlwayOnTitleBarEx = null;
        mAlwayOnMiniTitleBar = null;
        mAlwayOnMiniTitleView = null;
        mTitleView = null;
        mMiniTitleView = null;
        mCloseBtn = null;
        mActionBtn = null;
        mMinBtn = null;
        mMaxBtn = null;
        
        createListener();
        mThemeAttrs = obtainStyledAttributes(R.styleable.AlwaysOnTop);
        if (mMiniMode) {
            // Mini layout: the title text starts a drag, maximize asks for MINI_MODE_OFF and close
            // stops the window through the manager.
            mMiniView = mInflater.inflate(R.layout.alwayson_mini, null);
            mWindow.setContentView(mMiniView);
            mWindow.getWindow().setWindowAnimations(R.style.Animation_OnTopMiniMode);
            mAlwayOnMiniTitleBar = (LinearLayout)mMiniView.findViewById(R.id.atm_title_bar);
            mAlwayOnMiniTitleView = (LinearLayout)mMiniView.findViewById(R.id.atm_title);
            mMiniTitleView = (TextView)mMiniView.findViewById(R.id.atm_text);
            mMiniTitleView.setOnTouchListener(mTitleMoveListener);
            mMaxBtn = (ImageButton)mMiniView.findViewById(R.id.atm_maximize);
            mMaxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch goes through the handler, so it runs in handleMessage after this
                    // click returns.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_MINI_MODE, MINI_MODE_OFF, 0));
                }
            });
            mCloseBtn = (ImageButton)mMiniView.findViewById(R.id.atm_close);
            mCloseBtn.setOnClickListener(mCloseBtnListener);
            
        } else {
            // mIsFullscreen, set through setFullScreenMode, picks the full-screen variant of the
            // full layout.
            if(mIsFullscreen)
                mRootView = mInflater.inflate(R.layout.alwayson_full_atm, null);
            else
                mRootView = mInflater.inflate(R.layout.alwayson_atm, null);
            mWindow.setContentView(mRootView);
            mWindow.getWindow().setWindowAnimations(R.style.Animation_OnTopFullMode);
            
            // With the content cleared and the frame hidden, updateAlwaysOnViewShown will rebuild
            // the content through onCreateAlwaysOnView once it is requested.
            mAlwaysOnView = null;
            mIsAlwaysOnViewShown = false;
            mAlwayOnTopFrame = (LinearLayout)mRootView.findViewById(R.id.atm_frame);
            mAlwayOnTopFrame.setVisibility(View.GONE);
            mAlwayOnTitleBar = (LinearLayout)mRootView.findViewById(R.id.atm_titleBar);
            mAlwayOnTitleBarEx = (LinearLayout)mRootView.findViewById(R.id.atm_titleBarEx);
            mAlwayOnTitleView = (LinearLayout)mRootView.findViewById(R.id.atm_title);
            mTitleView = (TextView)mRootView.findViewById(R.id.atm_text);
            mTitleView.setOnTouchListener(mTitleMoveListener);
            mCloseBtn = (ImageButton)mRootView.findViewById(R.id.atm_close);
            mCloseBtn.setOnClickListener(mCloseBtnListener);
            mActionBtn = (ImageButton)mRootView.findViewById(R.id.atm_action);
            mActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subclass's optional listener runs first, and the stop request follows in
                    // every case.
                    if (mActionBtnListener != null) {
                        mActionBtnListener.onClick(v);
                    }
                    requestHideSelf();
                }
            });
            
            mMinBtn = (ImageButton)mRootView.findViewById(R.id.atm_minimize);
            mMinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_CHANGE_MINI_MODE, MINI_MODE_ON, 0));
                }
            });
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Dismisses only a window that was added, and any exception from dismiss is swallowed.
        if (mWindowAdded) {
            try {
                mWindow.dismiss();
            } catch (Exception e) {
                
            }
        }
    }
    
    public boolean isAlwaysOnViewShown() {
        return mIsAlwaysOnViewShown && mWindowVisible;
    }
    
    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }
    
    /**
     * The frame is the parent used for layout params but the view is not attached to it; in mini
     * mode the frame is null.
     */
    public View getLayoutInflater(int resource) {
        return mInflater.inflate(resource, mAlwayOnTopFrame, false);
    }
    
    
    public Dialog getWindow() {
        return mWindow;
    }
    
    /**
     * The finally block marks the window as having been visible and clears the guard even if
     * showWindowInner throws.
     */
    public void showWindow(boolean showAlwaysOn) {
        if (mInShowWindow) {
            Log.w(TAG, "Re-entrance in to showWindow");
            return;
        }
        try {
            mWindowWasVisible = mWindowVisible;
            mInShowWindow = true;
            
            showWindowInner(showAlwaysOn);
        } finally {
            mWindowWasVisible = true;
            mInShowWindow = false;
        }
    }
    
    void showWindowInner(boolean showAlwaysOn) {
        boolean doshowAlwaysOn = false;
        boolean wasVisible = mWindowVisible;
        mWindowVisible = true;
        
        // Once requested, the content stays requested and later calls count as showAlwaysOn, until
        // hideAlwaysOnTop clears the flag.
        if (!mShowAlwaysOnRequested) {
            if (showAlwaysOn) {
                doshowAlwaysOn = true;
                mShowAlwaysOnRequested = true;
            }
        } else {
            showAlwaysOn = true;
        }
        
        initialize();
        // In full-screen full mode each show resets the position to a zero offset from center.
        if(mIsFullscreen && !mMiniMode) {
            initialPosition();
        }
        mWindow.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // In full mode the frame's visibility is brought up to date; in mini mode only the hook is
        // told the current mode.
        if(!mMiniMode)
            updateAlwaysOnViewShown();
        else
            onChangeModeAlwaysOnView(mMiniMode);
        
        // mWindowCreated is reset by initViews, so this branch runs again on the first show after
        // each rebuild.
        if(!mWindowAdded || !mWindowCreated) {
            mWindowAdded = true;
            mWindowCreated = true;
            
            initialize();
        }
        
        // The start hook runs once per shown session; hideWindow clears mAlwaysOnViewStarted.
        if (mShowAlwaysOnRequested && !mAlwaysOnViewStarted) {
            mAlwaysOnViewStarted = true;
            onStartAlwaysOnView(false);
        }
        
        // onWindowShown and show only run when the window goes from hidden to visible.
        if (!wasVisible) {
            onWindowShown();
            mWindow.show();
        }
    }
    
    /**
     * Runs the finish hook first, hides the window only if it is visible, then re-syncs the
     * positions so the next show keeps the same offset from center.
     */
    public void hideWindow() {
        if (mAlwaysOnViewStarted) {
            onFinishAlwaysOnView();
        }
        mAlwaysOnViewStarted = false;
        
        if (mWindowVisible) {
            mWindow.hide();
            mWindowVisible = false;
            onWindowHidden();
            mWindowWasVisible = false;
        }
        
        if(mInitViewPos) {
        	checkFrameSize();
        	resetPosition();
        }
        
        // A mini-mode hide makes the next initViewPosition take the re-measure path.
        if(mMiniMode) {
        	mFinishMiniMode = true;
        }
    }

    
    public void updateAlwaysOnViewShown() {
        boolean isShown = mShowAlwaysOnRequested;
        
        // Acts only when the requested state differs from what is shown and the window is visible;
        // content is created lazily the first time after each initViews.
        if (mIsAlwaysOnViewShown != isShown && mWindowVisible) {
            mIsAlwaysOnViewShown = isShown;
            mAlwayOnTopFrame.setVisibility(isShown ? View.VISIBLE:View.GONE);
            if (mAlwaysOnView == null) {
                initialize();
                View v = onCreateAlwaysOnView();
                if (v != null) {
                    setAlwaysOnView(v);
                }
                v = onCreateTitleBarExView();
                if (v != null) {
                    setTitleBarExView(v);
                } 
            }
        }
    }
    
    /**
     * Asks both hooks again and replaces the frame and title-bar content with every non-null view
     * they return.
     */
    public void updateAlwaysOnView() {
        View v = onCreateAlwaysOnView();
        if (v != null) {
            setAlwaysOnView(v);
        }
        v = onCreateTitleBarExView();
        if (v != null) {
            setTitleBarExView(v);
        } 
    }

    
    
    
    public void setAlwaysOnView(View view) {
        mAlwayOnTopFrame.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without params fills the width and wraps its height. In full-screen mode, a view
        // that has params sets the title bar's width to its own.
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            if(mIsFullscreen) {
            	 ViewGroup.LayoutParams lp = mAlwayOnTitleBar.getLayoutParams();
                 lp.width = params.width;
                 mAlwayOnTitleBar.setLayoutParams(lp);
            }
        }
        
        mAlwayOnTopFrame.addView(view, params);
        mAlwaysOnView = view;
    }
    
    public void onWindowShown() {
    }
    
    public void onWindowHidden() {
    }
    
    
    public View onCreateAlwaysOnView() {
        return null;
    }
    
    public View onCreateTitleBarExView() {
        return null;
    }

    public void onStartAlwaysOnView(boolean animated) {
    }
    
    public void onChangeModeAlwaysOnView(boolean isMiniMode) {
    }
    
    public void onFinishAlwaysOnView() {
    }
    
    public void setTitleBarExView(View view) {
        // The title-bar extension exists only in the full layout, so in mini mode this does
        // nothing.
        if (mAlwayOnTitleBarEx != null) {
            mAlwayOnTitleBarEx.removeAllViews();
            mAlwayOnTitleBarEx.setVisibility(View.VISIBLE);
            mAlwayOnTitleBarEx.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTitleBarViewEx = view;
        }
    }

    public boolean setTitleBarExViewVisibility(int visibility) {
        if (mAlwayOnTitleBarEx != null) {
            mAlwayOnTitleBarEx.setVisibility(visibility);
            return true;
        }
        return false;
    }
    
    public View getTitleBar() {
        return mAlwayOnTitleBar;
    }
    
    public void setTitleText(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }
    
    public void setTitleText(int resid) {
        if (mTitleView != null) {
            mTitleView.setText(resid);
        }
    }
    
    public View getTitleView() {
        return mTitleView;
    }
    
    public View getMiniTitleBar() {
        return mAlwayOnMiniTitleBar;
    }
    
    public void setMiniTitleText(CharSequence text) {
        if (mMiniTitleView != null) {
            mMiniTitleView.setText(text);
        }
    }

    public void setMiniTitleText(int resid) {
        if (mMiniTitleView != null) {
            mMiniTitleView.setText(resid);
        }
    }

    public View getMiniTitleView() {
        return mMiniTitleView;
    }

    
    public View getAlwaysOnTopBG() {
        // Root view of whichever layout is active.
        return mMiniMode ? mMiniView : mRootView;
    }
    
    public View getActionBtn() {
        return mActionBtn;
    }
    
    public View getCloseBtn() {
        return mCloseBtn;
    }
    
    public void setMiniMode(boolean miniMode) {
        // Rebuilds only when the mode really changes, and without the animation and repositioning
        // that handleMessage uses.
        if (mMiniMode != miniMode) {
            mMiniMode = miniMode;
            initViews();
        }
    }
    
    public boolean isMiniMode() {
        return mMiniMode;
    }
    
    public void requestHideSelf() {
        mAotm.stopAlwaysOnTop(mCurId);
    }
    
    public void setActionBtnOnClickListener(View.OnClickListener listener) {
        mActionBtnListener = listener;
    }
    
    public boolean setActionBtnVisibility(int visibility) {
        if (mActionBtn != null) {
            mActionBtn.setVisibility(visibility);
            return true;
        }
        return false;
    }
    
    public void setMoveVisibleWindow(boolean visibleWindow) {
        mMoveVisibleWindow = visibleWindow;
    }
    
    public void setMiniModeBtnVisibility(int visibility) {
        if (mMinBtn != null) {
            mMinBtn.setVisibility(visibility);
        }
    }
    
    /**
     * With doIt false it only reports whether back would be handled. A requested content window is
     * stopped through the manager; a plain visible window is only hidden here.
     */
    private boolean handleBack(boolean doIt) {
        if (mShowAlwaysOnRequested) {
            if (doIt) {
                requestHideSelf();
            }
            return true;
        } else if (mWindowVisible) {
            if (doIt) {
                hideWindow();
            }
            return true;
        }
        return false;
    }
    
    // --------------- Regular event dispatching and callbacks -----------------
    
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Tracking the down event makes isTracking true on the matching up, which onKeyUp
            // needs. This is reached only when mSkipBackKey is false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (handleBack(false)) {
                    event.startTracking();
                    return true;
                }
                return false;
            }
            return false;
        }
        
        @Override
        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return false;
        }
        
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
                return handleBack(true);
            }
            return false;
        }
        
        @Override
        public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            return false;
        }
    
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            
            // The back key is consumed; on release the window is marked to be skipped.
            if (mSkipBackKey && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!event.isCanceled() && event.getAction() == KeyEvent.ACTION_UP) {
                    ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
                    if(root != null)
                        PhoneFramework.setSkipWindow(root, true);
                }
                return true;
            }

            // Other keys go through KeyEvent.dispatch into onKeyDown, onKeyUp and the rest, with
            // mDispatcherState keeping track of long presses.
            return event.dispatch(this,mDispatcherState, this);

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return false;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return null;
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return false;
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return false;
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        }

        @Override
        public void onContentChanged() {
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public void onAttachedToWindow() {
        	// Positions the window once it is attached; the post defers this to the next message
        	// so the decor's parent is in place.
        	if(mDevorView != null) {
	        	mDevorView.post(new Runnable() {
					@Override
					public void run() {
						initViewPosition();
					}
	        	});
        	}
        	else
        		initViewPosition();
        	
        	// After restoreState, the window is marked skipped once it is attached, and the flag
        	// is consumed.
        	if(mRestoreMode) {
        		if(mDevorView != null)
        			mDevorView.post(new Runnable() {
						@Override
						public void run() {
							OnSkipWindow();
						}
        			});
        		mRestoreMode = false;
        	}
        }

        @Override
        public void onDetachedFromWindow() {
            
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_MINI_MODE: {
                    
                    // mMiniMode already holds the target mode, so the exit animation is run on the
                    // view of the mode being left.
                    mMiniMode = msg.arg1 == MINI_MODE_ON;
                    
                    // Position fixing stays on for the whole switch and is released when the enter
                    // animation ends.
                    setPositionFixing(true);
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.mini_menu_exit);
                    anim.setAnimationListener(this);
                    
                    
                    // Animate out the view of the mode being left.
                    if (!mMiniMode) {
                        mMiniView.startAnimation(anim);
                    } else {
                        mRootView.startAnimation(anim);
                    }
                    return true;
                }
            }
            return false;
        }
        
        
        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
        
            // After the exit animation, the window is moved to its saved offset with
            // mMoveVisibleWindow forced true for this one move. Then the views are rebuilt for the
            // new mode, the hook is told, and the new view animates in.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.mini_menu_enter);
            
            boolean saveVisibleWindow = mMoveVisibleWindow;
            mMoveVisibleWindow = true;
            
            // Example: save (420,900) and raw (340,800) give a move of (80,100).
            final int moveX = mSavePosition[0] - mRawPosition[0];
            final int moveY = mSavePosition[1] - mRawPosition[1];
            setMoveRect(moveX, moveY, false);
            
            mMoveVisibleWindow = saveVisibleWindow;
            
            initViews();
            onChangeModeAlwaysOnView(mMiniMode);
            
            
            if (!mMiniMode) {
                showWindow(true);
                mRootView.startAnimation(anim);
            } else {
                // Mini mode does not call showWindow; it sets the flags showWindowInner would set
                // and initializes directly.
                mShowAlwaysOnRequested = true;
                mWindowCreated = true;
                initialize();
                if(mIsFullscreen) {
                    initialPosition();
                    mWindow.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                mMiniView.startAnimation(anim);
                
            }
            // When the enter animation ends, the size is re-checked, the decor's real position is
            // stored as saved, the center is recomputed and fixing is released.
            anim.setAnimationListener(new Animation.AnimationListener() {
    
                @Override
                public void onAnimationEnd(Animation animation) {
                    checkFrameSize();
                    mDevorView.getLocationOnScreen(mSavePosition);
                    getLocationOnScreen(mRawPosition);
                    setPositionFixing(false);
                }
                
    
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
    
                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
        
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return null;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent ev) {
            return false;
        }
        
       
        public void setUseIME(boolean useIME) {
        	mUseIME = useIME;
        }
        
        public void OnTitleMoveStart() {
        }
        
        public void OnTitleMoveStop() {
        }
        
        public void OnMediaState(int id, int state) {
        	
        }
        
        public boolean isMediaApp() {
        	return false;
        }
        
        public boolean isMediaRunning(int mediaId) {
        	// Gives false when there is no manager.
        	return mAotm == null ? false : mAotm.isMediaRunning(mediaId);
        }
        
        public int getDialogWindowType() {
            return WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL;
        }
        
        public void setSkipBackKeyEvent(boolean isSkip) {
            mSkipBackKey = isSkip;
        }
        
        public boolean isSkipBackKeyEvent() {
            return mSkipBackKey;
        }
        
        public void OnSaveState() {
        	
        }
        
        public void OnRestoreState() {
        	
        }
        
        public void OnSkipWindow() {
        	// Default skip handling: marks the attached window as skipped, and does nothing before
        	// the view root exists.
        	ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
            if(root != null)
                PhoneFramework.setSkipWindow(root, true);
        }
        
        /**
         * Creates the listener if needed, so subclasses can drag the window from views of their
         * own.
         */
        public View.OnTouchListener getMoveListener() {
        	createListener();
        	return mTitleMoveListener;
        }
        
        // Shifts the stored positions by half the size change so the frame keeps its center.
        private boolean checkFrameSize() {
	        // Example: the frame grows from 400x300 to 500x360, so the change is (50,30) and both
	        // positions shift by (-50,-30). Returns false when the size is unchanged.
	        int width = mDevorView.getMeasuredWidth();
	        int height = mDevorView.getMeasuredHeight();
	        if(mFrameWidth == width && mFrameHeight == height) {
	        	return false;
	        }
	        int changeWidth = (width - mFrameWidth)/2;
	        int changeHeight = (height - mFrameHeight)/2;
	        mRawPosition[0] = mRawPosition[0] - changeWidth;
	        mRawPosition[1] = mRawPosition[1] - changeHeight;
	        mSavePosition[0] = mSavePosition[0] - changeWidth;
	        mSavePosition[1] = mSavePosition[1] - changeHeight;
	        mFrameWidth = width;
	        mFrameHeight = height;
	        return true;
        }
        
        private void initialPosition() {
        	// With both arrays zeroed the offset is 0, so after the move resetPosition sets the
        	// raw and saved positions both to the centered location.
        	mSavePosition[1] = mSavePosition[0] = 0;
        	mRawPosition[1] = mRawPosition[0] = 0;
        	setMoveRect(0, 0, false);
        	resetPosition();
        }
        
        public void setFullScreenMode(boolean isFull) {
        	// Turning it on resets the position right away; the layout choice takes effect at the
        	// next initViews.
        	mIsFullscreen = isFull;
        	if(mIsFullscreen) {
        		initialPosition();
        	}
        }
        
        public boolean isFullScreenMode() {
        	return mIsFullscreen;
        }
        
        public void setPositionFixing(boolean flag) {
	        // If the decor has no view root yet, the request is only logged and dropped.
	        ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
	        if(root != null) {
	        	PhoneFramework.setPositionFixing(root, flag);
	        }
	        else {
	            Log.e(TAG, "setPositionFixing() error root view");
	        }
        }
        
		public int isCameraRunning() {
			// Returns 0 when there is no manager.
			return mAotm != null ? mAotm.isCameraRunning() : 0;
		}
		
		public void setFrameMoveAniDisable(boolean flag) {
	        ViewRootImpl root = (ViewRootImpl)mWindow.getWindow().getDecorView().getParent();
	        if(root != null) {
	        	PhoneFramework.setFrameMoveAniDisable(root, flag);
	        }
	        else {
	            Log.e(TAG, "setFrameMoveAniDisable() error root view");
	        }
        }
}
