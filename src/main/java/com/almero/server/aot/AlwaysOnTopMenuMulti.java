/*
 * Shows a paged dialog of always-on-top entries, five per page, that the user taps to launch and
 * long-presses to drag into a new order, which is saved through AotListFile under "AotMenu".
 * setWindowService or initWindow runs initView, whose initDB call builds mAots from the saved
 * order, the service's registered entries and a secret-package list read from a content provider,
 * then derives the page count. rearrangeAotItems then creates one AotItem per entry and adds it to
 * the first, second or third page layout. Show and hide requests are posted to a Handler and run
 * on that handler's thread, while drag endings come back through the DragLayer callbacks, which
 * renumber the items and save the order. The static setShowOnList edits the same saved order
 * without a menu instance.
 */
package com.almero.server.aot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.util.Slog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.almero.framework.R;
import com.almero.server.aot.drag.DragController;
import com.almero.server.aot.drag.DragLayer;
import com.almero.server.aot.drag.DragSource;
import com.almero.server.aot.menu.AotContainer;
import com.almero.server.aot.menu.AotItem;
import com.almero.server.aot.menu.AotListFile;
import com.almero.stubs.PhoneFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlwaysOnTopMenuMulti extends AlwaysOnTopMenu implements Handler.Callback, DragLayer.Callback{
	public static final String TAG = "AlwaysOnTopMenuMulti";
	
	/**
	 * Set by setWindowService. initDB, setTextAndResource and the click listener read its
	 * mAlwaysOnTopMap and running state, so it must be set before initView runs.
	 */
	AlwaysOnTopManagerService mAotmService = null;

    private Window mWindow;
    static final boolean DEBUG = false;
    
	final AlwaysOnTopMenuMulti mAotMenuWindow;
	Context mContext;
	final Handler mHandler;
    final PackageManager mPm;
    Window.Callback mWindowCallback;
	
	/**
	 * Only checked for null in the constructor; the menu's entries come from the service map and
	 * the saved order instead.
	 */
	final List<AlwaysOnTopInfo> mAotList; 
	
    /**
     * The three page layouts from the inflated menu. Display positions 0 to 4 go to the first, 5
     * to 9 to the second, and 10 onward to the third.
     */
    private LinearLayout mFirstPage = null;
    private LinearLayout mSecondPage = null;
    private LinearLayout mThirdPage = null;
    
    /**
     * Queried by loadSecretAppsFromDb, which reads only its "package_name" column.
     */
    static final Uri SECRET_CONTENT_URI = Uri.parse("content://com.almero.app.secret.settings/table_secret_apps_settings"); 
    
	
	// Message Constants
    static final int MSG_SHOW_AOT_MENU_WINDOW = 1010;   
    static final int MSG_HIDE_AOT_MENU_WINDOW = 1020;

    /**
     * These sizes are in density-independent units and are multiplied by the display density when
     * used. At density 2.0, for example, an icon slot is 126 px wide and its right margin is 4 px,
     * or 114 px in landscape.
     */
    static final int ICON_WIDTH = 63;    
    static final int MARGIN_SIZE = 2;  
    static final int LAND_MARGIN_SIZE = 57;
    static final int BAR_HEIGHT = 183;  
    static final int LAND_BAR_HEIGHT = 168;
    static final int TABLE_ROW_PADDING = 13;
    
	
    /**
     * Fixed page capacity. An item's page is its display position divided by this value, and its
     * slot is the remainder.
     */
    static final int AOT_ITEMS_PER_PAGE = 5;
    /**
     * initView resets this to 3, and initDB then sets it to the number of pages needed for mAots,
     * rounded up, before it is passed to the container.
     */
    int AOT_ITEM_PAGES = 3;
    /**
     * Subtracted from a clicked view's id to get its index into mAots. rearrangeAotItems numbers
     * its views from 0, which matches this zero.
     */
    int ITEM_START_ID = 0;
    private AotContainer mAotContainer;
    
    // right or left image
    private ImageView mLeftMoreImage;
    private ImageView mRightMoreImage;
    
    // aot buttons    
    public final static String[] AlwaysOnTopIdList = AlwaysOnTopMenu.getAlwaysOnTopList();
    /**
     * Maps each entry id to its AotItem view. initView rebuilds it empty, and the item-creation
     * loops fill it.
     */
    private HashMap<String, AotItem> mAotHash;
    /**
     * Maps each entry id to its display position. makeAotItemOrder rewrites it after a drag, and
     * it is the map AotListFile saves.
     */
    private HashMap<String, Integer> mAotOrder;
    private AotListFile mAotListFile;
    
    // title msg
    final HashMap<String, Integer> mDockTitleMap = new HashMap<String, Integer>();
    {
    	// Keys are matched against AlwaysOnTopInfo.getId() values in setTextAndResource, which
    	// falls back to R.string.aot_label for ids not listed here.
    	mDockTitleMap.put("com.almero.app.minisketch/.main.miniSketch" , R.string.aot_title_sketch);        //1
    	mDockTitleMap.put("com.almero.app.alwaysonMusic/.AlwaysOnTopMusic" , R.string.aot_title_music);         //2
        mDockTitleMap.put("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService" , R.string.aot_title_video);   //3
        mDockTitleMap.put("com.almero.app.vegacamera/.aot.AOTCameraService" , R.string.aot_title_camera);        //4
        mDockTitleMap.put("com.almero.app.aotdialer/.PCUAOTDialer"  , R.string.aot_title_dialer);          //5
        mDockTitleMap.put("com.almero.app.aotcalculator/.AOTCalculator" , R.string.aot_title_calculator);   //6
        mDockTitleMap.put("com.almero.app.aotdictionary/.AOTDictionary"  , R.string.aot_title_dictionary);      //7
        mDockTitleMap.put("com.almero.app.aotnotepad/.AOTSkyNotepad"  		  , R.string.aot_title_notepad);              //8
        mDockTitleMap.put("com.almero.app.tdmb/.DmbAotPlayer" , R.string.aot_title_dmb);          //9
        mDockTitleMap.put("com.almero.app.aotfolder/.AOTFolder" , R.string.aot_title_folder);        //10
        mDockTitleMap.put("com.almero.app.aotcalendar/.AOTCalendar" , R.string.menu_title_calendar);      //11
        mDockTitleMap.put("com.android.browser/.aot.AOTBrowser" , R.string.menu_title_browser);         //12
       
    }
    // icon
    final HashMap<String, Integer> mDockItemMap = new HashMap<String, Integer>();
    {
    	// Idle icons, looked up when the service does not report the id as running; unknown ids
    	// fall back to menu_multi_music.
    	mDockItemMap.put("com.almero.app.minisketch/.main.miniSketch" , R.drawable.menu_multi_minisketch);        //1
    	mDockItemMap.put("com.almero.app.alwaysonMusic/.AlwaysOnTopMusic" , R.drawable.menu_multi_music);         //2
    	mDockItemMap.put("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService" , R.drawable.menu_multi_movie);   //3
    	mDockItemMap.put("com.almero.app.vegacamera/.aot.AOTCameraService" , R.drawable.menu_multi_camera);        //4
    	mDockItemMap.put("com.almero.app.aotdialer/.PCUAOTDialer"  , R.drawable.menu_multi_dialer);          //5
    	mDockItemMap.put("com.almero.app.aotcalculator/.AOTCalculator" , R.drawable.menu_multi_calculator);   //6
    	mDockItemMap.put("com.almero.app.aotdictionary/.AOTDictionary"  , R.drawable.menu_multi_dictionary);      //7
    	mDockItemMap.put("com.almero.app.aotnotepad/.AOTSkyNotepad"  , R.drawable.menu_multi_notepad);              //8
    	mDockItemMap.put("com.almero.app.tdmb/.DmbAotPlayer" , R.drawable.menu_multi_tdmb);          //9
    	mDockItemMap.put("com.almero.app.aotfolder/.AOTFolder" , R.drawable.menu_multi_folder);        //10
    	mDockItemMap.put("com.almero.app.aotcalendar/.AOTCalendar" , R.drawable.menu_multi_calendar);      //11
    	mDockItemMap.put("com.android.browser/.aot.AOTBrowser" , R.drawable.menu_multi_browser);         //12
    }
    // Running icon
    final HashMap<String, Integer> mDockItemRunningMap = new HashMap<String, Integer>();
    {
    	// Icons used while the service reports the id as running; unknown ids fall back to
    	// menu_multi_music_running.
    	mDockItemRunningMap.put("com.almero.app.minisketch/.main.miniSketch" , R.drawable.menu_multi_minisketch_running);        //1
    	mDockItemRunningMap.put("com.almero.app.alwaysonMusic/.AlwaysOnTopMusic" , R.drawable.menu_multi_music_running);         //2
    	mDockItemRunningMap.put("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService" , R.drawable.menu_multi_movie_running);   //3
    	mDockItemRunningMap.put("com.almero.app.vegacamera/.aot.AOTCameraService" , R.drawable.menu_multi_camera_running);        //4
    	mDockItemRunningMap.put("com.almero.app.aotdialer/.PCUAOTDialer"  , R.drawable.menu_multi_dialer_running);          //5
    	mDockItemRunningMap.put("com.almero.app.aotcalculator/.AOTCalculator" , R.drawable.menu_multi_calculator_running);   //6
    	mDockItemRunningMap.put("com.almero.app.aotdictionary/.AOTDictionary"  , R.drawable.menu_multi_dictionary_running);      //7
    	mDockItemRunningMap.put("com.almero.app.aotnotepad/.AOTSkyNotepad"  		  , R.drawable.menu_multi_notepad_running);              //8
    	mDockItemRunningMap.put("com.almero.app.tdmb/.DmbAotPlayer" , R.drawable.menu_multi_tdmb_running);          //9
    	mDockItemRunningMap.put("com.almero.app.aotfolder/.AOTFolder" , R.drawable.menu_multi_folder_running);        //10
    	mDockItemRunningMap.put("com.almero.app.aotcalendar/.AOTCalendar" , R.drawable.menu_multi_calendar_running);      //11
    	mDockItemRunningMap.put("com.android.browser/.aot.AOTBrowser" , R.drawable.menu_multi_browser_running);         //12
    }

    
    // Drag Manager
    private DragController mDragController;
    /**
     * initView wires the layer and controller to each other and to mAotContainer, and this menu is
     * the layer's callback, so drops and cancels reach dragHandler.
     */
    private DragLayer mDragLayer;    
    
    /**
     * The entries shown, in display order. rearrangeAotItems gives each AotItem its index here as
     * the view id, so a click still finds the right entry after a drag has moved the view.
     */
    AlwaysOnTopInfo[] mAots = null;
    /**
     * When true, a tap shows a toast and closes the menu instead of launching the entry.
     */
    boolean mIsCalling;
    /**
     * Set by rearrangeAotItems when there are no entries; showAotMenuWindow then refuses to show
     * the menu.
     */
    boolean mIsEmptyItem = false;
    // save Secure package list
    private ArrayList<String> mSecretPackageNameList = new ArrayList<String>();    
    
   
    /* default constructor */
	public AlwaysOnTopMenuMulti(Context context, int theme, List<AlwaysOnTopInfo> aotList, boolean isCalling) {
		super(context, theme);
		mAotList = aotList;
		
		// With a null list the constructor logs and returns early, leaving the handler, the
		// package manager and mContext unset.
		if(mAotList == null) {
			Slog.w(TAG, "AlwaysOnTopMenuMulti(): Always on top list is null");
			mAotMenuWindow = null;
			mHandler = null;
			mPm = null;
			return;
		}
		
		mAotMenuWindow = this;
		mContext = context;
		mPm = context.getPackageManager();
		
		mIsCalling = isCalling;
        // Handler(Callback) binds to the looper of the calling thread, so handleMessage, and with
        // it show and hide, runs on the thread that built this menu.
        mHandler = new Handler(this);

	}

	
	/**
     * Builds the menu views and fills them with the aot items.
     */
	@Override
    public void initWindow() {
    	// Init View
    	initView();
    	
    	// initDB, run from initView, always assigns mAots, as an empty array if nothing qualifies.
    	// After initView this test therefore picks rearrangeAotItems.
    	if(mAots != null)
    		rearrangeAotItems();
    	else
    		rearrangeAotItems_Old();
    }
    
	private void initView() {
        
		// Besides giving the size, this call fills mSecretPackageNameList from the provider when
		// it is empty, before initDB reads that list.
		int mSecureSize = getAlwaysOnTopSecureMap().size();
		// Starts from three pages; initDB below replaces this with the count needed for the loaded
		// entries.
		AOT_ITEM_PAGES = 3;	//default page = 3
		
		LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.menu_multi, null, true);
				
		mWindow = getWindow();
		float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int container_height = (int) (BAR_HEIGHT * density);
    	int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
    	int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
    	
		// Landscape is taken to mean the display is wider than it is tall.
		if( dsp_width > dsp_height ) { //Landscape
			container_height = (int) (LAND_BAR_HEIGHT * density);
		}
		// Fresh maps on every initView call mean rearrangeAotItems always takes its item-creation
		// branch afterward.
		mAotHash = new HashMap<String, AotItem>();
		mAotOrder = new HashMap<String, Integer>();
		// The file object must exist before initDB, whose checkDBSync and loadListIndex calls read
		// it.
		mAotListFile = new AotListFile(mContext, "AotMenu");	//before loadListIndex()
		// Must run before setMaxPage below, because it computes AOT_ITEM_PAGES; it also
		// dereferences mAotmService.
		initDB();
		/* initDB() before setContentView */

		mWindow.setContentView(rootView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mAotContainer = (AotContainer) rootView.findViewById(R.id.aotContainerMulti);
		mAotContainer.setMaxPage(AOT_ITEM_PAGES);
		mAotContainer.setAnimationEndListener(this);
		// Arrow visibility follows the page index. With two pages, page 0 shows only the right
		// arrow and page 1 only the left; with three, the middle page shows both. Other page
		// counts leave the arrows unchanged.
		mAotContainer.setChangedChildViewListener(new AotContainer.ChangedChildViewListener() {
			
			public void onChangedChildView(int index) {
				switch(AOT_ITEM_PAGES) {
				case 2:
					if(index == 0) {
						mLeftMoreImage.setVisibility(View.GONE);
						mRightMoreImage.setVisibility(View.VISIBLE);
					}
					else if(index == 1) {
						mLeftMoreImage.setVisibility(View.VISIBLE);
						mRightMoreImage.setVisibility(View.GONE);
					}
					break;
					
				case 3:
					if(index == 0) {
						mLeftMoreImage.setVisibility(View.GONE);
						mRightMoreImage.setVisibility(View.VISIBLE);
					}
					else if(index == 1) {
						mLeftMoreImage.setVisibility(View.VISIBLE);
						mRightMoreImage.setVisibility(View.VISIBLE);
					}
					else {
						mLeftMoreImage.setVisibility(View.VISIBLE);
						mRightMoreImage.setVisibility(View.GONE);
					}
					break;
				}

			}
		});
		mLeftMoreImage = (ImageView)rootView.findViewById(R.id.arrowLeftImageMulti);
		mRightMoreImage = (ImageView)rootView.findViewById(R.id.arrowRightImageMulti);
		// A single page needs no arrows, so both are hidden from the start.
		if(AOT_ITEM_PAGES == 1){
			mLeftMoreImage.setVisibility(View.GONE);
			mRightMoreImage.setVisibility(View.GONE);
		}
		  
		/*
		 * for save original maximum 3 pages
		 */
		mFirstPage = (LinearLayout) rootView.findViewById(R.id.aotLayout1Multi);
		mSecondPage = (LinearLayout) rootView.findViewById(R.id.aotLayout2Multi);
		mThirdPage = (LinearLayout) rootView.findViewById(R.id.aotLayout3Multi);
		// pageTouchListener returns true, so each page consumes every touch that reaches it
		// directly.
		mFirstPage.setOnTouchListener(pageTouchListener);
		mSecondPage.setOnTouchListener(pageTouchListener);
		mThirdPage.setOnTouchListener(pageTouchListener);
		
		// Removes page layouts beyond the computed count so the container scrolls only through
		// filled pages. Any count of three or more keeps all three.
		switch(AOT_ITEM_PAGES) {
		case 1:
			mAotContainer.removeView(mSecondPage);
			mAotContainer.removeView(mThirdPage);
			break;
			
		case 2:
			mAotContainer.removeView(mThirdPage);
			break;
			
		default:
			break;
		}		
		
		// drag
    	mDragController = new DragController(mContext);
    	mDragLayer = (DragLayer)rootView.findViewById(R.id.drag_layer);
    	mDragLayer.setDragController(mDragController);
    	mDragLayer.setChildLayout(mAotContainer);
    	mDragLayer.setDragLayerCallback(this);
    	mDragController.setScrollView(mDragLayer);
    	mDragController.setDragScoller(mAotContainer);
    	mDragController.setDragListener(mDragLayer);
    	mDragController.setDragLayer(mDragLayer);
    	
    	// RearCallback
    	PhoneFramework.setRearCallback(mWindow,
    			new PhoneFramework.RearCallback() {
				
				public boolean onTouchUp(MotionEvent ev) {
					return false;
				}
				
				public boolean onTouchDown(MotionEvent ev) {
					return false;
				}
				
				public boolean onScratchEvent(MotionEvent e1, MotionEvent e2) {
					return false;
				}
				
				public boolean onRearTouchEvent(MotionEvent event) {
					
					if(mAotContainer != null) {
						
						int pointerCount = event.getPointerCount();
						MotionEvent.PointerProperties pp[] = MotionEvent.PointerProperties.createArray(pointerCount);
						MotionEvent.PointerCoords pc[] = MotionEvent.PointerCoords.createArray(pointerCount);
							
						// Each pointer's x is doubled before re-dispatch; a rear touch at x=200,
						// for example, reaches the container at x=400.
						for(int i=0; i < pointerCount; i++) {
							event.getPointerProperties(i, pp[i]);
							event.getPointerCoords(i , pc[i]);
							//wide mapping
							pc[i].x = pc[i].x *2;
						}
						

						// A new event carries the changed coordinates and is recycled once the
						// container has handled it.
						MotionEvent tempEevent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						event.getAction(), event.getPointerCount(),
						pp, pc, event.getMetaState(),
						event.getButtonState(), event.getXPrecision(),
						event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(),
						event.getSource(), event.getFlags());								
						
						// Only moves are also offered to onInterceptTouchEvent; every action then
						// goes to onTouchEvent.
						if(event.getAction()==MotionEvent.ACTION_MOVE)
							mAotContainer.onInterceptTouchEvent(tempEevent);
						mAotContainer.onTouchEvent(tempEevent);
						tempEevent.recycle();
					}

					// Returns false whatever the container did with the copy.
					return false;
				}
				
				public void onLongPressWithGyroscope(MotionEvent e) {
					
				}
				
				public void onLongPress(MotionEvent e) {
					
				}

				
				public boolean onFlingUp(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onFlingRight(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
					return false;
				}
				
				public boolean onFlingDown(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});
    	
	}

	/**
	 * Older setup path. It uses a fixed bar height and the three-page arrow logic, removes no
	 * pages, and never calls initDB, so mAots and AOT_ITEM_PAGES keep whatever values they held.
	 * Items are arranged only when the service is already set.
	 */
	private void initWindow_Old() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.menu_multi, null, true);
		mWindow = getWindow();
		float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int container_height = (int) (BAR_HEIGHT * density);
    	int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
    	int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
    	
		if( dsp_width > dsp_height ) { //Landscape
			container_height = (int) (LAND_BAR_HEIGHT * density);
		}
		
		// Unlike initView, this path fixes the content height at the bar height: 183 dp, or 168 dp
		// in landscape.
		mWindow.setContentView(rootView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container_height));
		mAotContainer = (AotContainer) rootView.findViewById(R.id.aotContainerMulti);
		mAotContainer.setMaxPage(AOT_ITEM_PAGES);
		mAotContainer.setAnimationEndListener(this);
		mAotContainer.setChangedChildViewListener(new AotContainer.ChangedChildViewListener() {
			
			public void onChangedChildView(int index) {
				if(index == 0) {
					mLeftMoreImage.setVisibility(View.GONE);
					mRightMoreImage.setVisibility(View.VISIBLE);
				}
				else if(index == 1) {
					mLeftMoreImage.setVisibility(View.VISIBLE);
					mRightMoreImage.setVisibility(View.VISIBLE);
				}
				else {
					mLeftMoreImage.setVisibility(View.VISIBLE);
					mRightMoreImage.setVisibility(View.GONE);
				}
				
			}
		});
		mLeftMoreImage = (ImageView) rootView
				.findViewById(R.id.arrowLeftImageMulti);
		mRightMoreImage = (ImageView) rootView
				.findViewById(R.id.arrowRightImageMulti);
		  
		/*
		 * for save original maximum 3 pages
		 */
		mFirstPage = (LinearLayout) rootView.findViewById(R.id.aotLayout1Multi);
		mSecondPage = (LinearLayout) rootView.findViewById(R.id.aotLayout2Multi);
		mThirdPage = (LinearLayout) rootView.findViewById(R.id.aotLayout3Multi);
		mFirstPage.setOnTouchListener(pageTouchListener);
		mSecondPage.setOnTouchListener(pageTouchListener);
		mThirdPage.setOnTouchListener(pageTouchListener);

		// drag
    	mDragController = new DragController(mContext);
    	mDragLayer = (DragLayer)rootView.findViewById(R.id.drag_layer);
    	mDragLayer.setDragController(mDragController);
    	mDragLayer.setChildLayout(mAotContainer);
    	mDragLayer.setDragLayerCallback(this);
    	mDragController.setScrollView(mDragLayer);
    	mDragController.setDragScoller(mAotContainer);
    	mDragController.setDragListener(mDragLayer);
    	mDragController.setDragLayer(mDragLayer);
		
		// DB
		mAotHash = new HashMap<String, AotItem>();
		mAotOrder = new HashMap<String, Integer>();
		mAotListFile = new AotListFile(mContext, "AotMenu");
		
		// AutoList Create
		if(mAotmService != null) {
	    	rearrangeAotItems(); 	
		}
    	
    	// RearCallback
    	PhoneFramework.setRearCallback(mWindow,
    			new PhoneFramework.RearCallback() {
				
				public boolean onTouchUp(MotionEvent ev) {
					return false;
				}
				
				public boolean onTouchDown(MotionEvent ev) {
					return false;
				}
				
				public boolean onScratchEvent(MotionEvent e1, MotionEvent e2) {
					return false;
				}
				
				public boolean onRearTouchEvent(MotionEvent event) {
					
					if(mAotContainer != null) {
						
						int pointerCount = event.getPointerCount();
						MotionEvent.PointerProperties pp[] = MotionEvent.PointerProperties.createArray(pointerCount);
						MotionEvent.PointerCoords pc[] = MotionEvent.PointerCoords.createArray(pointerCount);
							
						for(int i=0; i < pointerCount; i++) {
							event.getPointerProperties(i, pp[i]);
							event.getPointerCoords(i , pc[i]);
							pc[i].x = pc[i].x *2;
						}
						

						MotionEvent tempEevent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						event.getAction(), event.getPointerCount(),
						pp, pc, event.getMetaState(),
						event.getButtonState(), event.getXPrecision(),
						event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags(),
						event.getSource(), event.getFlags());								
						
						if(event.getAction()==MotionEvent.ACTION_MOVE)
							mAotContainer.onInterceptTouchEvent(tempEevent);
						mAotContainer.onTouchEvent(tempEevent);
						tempEevent.recycle();
					}

					return false;
				}
				
				public void onLongPressWithGyroscope(MotionEvent e) {
					
				}
				
				public void onLongPress(MotionEvent e) {
					
				}

				
				public boolean onFlingUp(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onFlingRight(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
					return false;
				}
				
				public boolean onFlingDown(MotionEvent e1, MotionEvent e2,
						float velocityX) {
					return false;
				}
				
				public boolean onDoubleTap(MotionEvent e) {
					return false;
				}
			});
    	
	
	}

	/**
     * Sets the owning service and builds the menu views.
     */
	@Override
    public void setWindowService(AlwaysOnTopManagerService aotmService) {
		
		// Stored before initView, because initDB reads the service's entry map.
		mAotmService = aotmService;        
        
		// Init View
		initView();
		
		if(mAots != null)
			rearrangeAotItems();
		else
			rearrangeAotItems_Old();
		
    }
	
	@Override
    public void setWindowCallback(Window.Callback callback) {
		mWindowCallback = callback;
	}
	
	
	@Override
	public void dismiss() {
		super.dismiss();

	}
    
	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void hide() {
		// Clearing the list makes getAlwaysOnTopSecureMap reload secret packages from the provider
		// the next time the menu is built.
		mSecretPackageNameList.clear();
		super.hide();
	}
	
	
    /**
     * Public interface for starting the aot menu window display.
     * This can be called from any thread.
     */
	@Override
    public boolean showAotMenuWindow() {

    	// Nothing is posted when rearrangeAotItems found no entries.
    	if(mIsEmptyItem) {
    		return false;
    	}
    	
        // Returns true once the message is queued; the dialog is shown later on the handler
        // thread.
        mHandler.sendEmptyMessage(MSG_SHOW_AOT_MENU_WINDOW);
        
        return true;
    }

    /**
     * Public interface for hiding the aot menu window. This can be called
     * from any thread.
     */
	@Override
    public void hideAotMenuWindow() {
        mHandler.sendEmptyMessage(MSG_HIDE_AOT_MENU_WINDOW);
    }
    

    /**
     * Implements {@link Handler.Callback} that will implement the AlwaysOnTopMenuWindow
     * commands on this handler thread.
     */
	public boolean handleMessage(Message msg) {
		// Unknown codes return false, so the Handler falls back to its own handleMessage.
		switch (msg.what) {
		case MSG_SHOW_AOT_MENU_WINDOW:
			show();
			return true;
		case MSG_HIDE_AOT_MENU_WINDOW:
			hide();
			return true;

		default:
			return false;
		}
	}

    //////////////////////////////////////////////////////////////////////////////////
    // AotItem Order Control!!
    //////////////////////////////////////////////////////////////////////////////////
	
	public int makeAotItemOrder(View view, int cnt) {

		// Depth-first walk that numbers AotItems in child order. cnt is the next number to use,
		// and the updated value is returned. For example, pages [A, B] and [C] give A=0, B=1 and
		// C=2, and the call returns 3.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int nNumOfChild = vg.getChildCount();
			for (int i = 0; i < nNumOfChild; i++) {
				View v = vg.getChildAt(i);
				cnt = makeAotItemOrder(v, cnt);
			}
		}

		// Save View ID
		if (view instanceof AotItem) {
			// Keyed by the id string set as the item's tag when it was created.
			mAotOrder.put((String)view.getTag(), cnt);
			cnt++;
		}

		return cnt;
	}
	
	/**
	 * Older placement path keyed by the static id list. It builds mAots from the service map when
	 * unset, creates items if mAotOrder is empty, then places them in the saved order or, when no
	 * saved order loads, in AlwaysOnTopIdList order.
	 */
	public void rearrangeAotItems_Old() {
		
		ViewGroup vg = null;
		boolean bInit = false;

		// Create Order ID list
		int N = AlwaysOnTopIdList.length;
		String [] viewTag = new String[N];
		
		if(mAotmService == null){
			Slog.w(TAG, "rearrangeAotItems(): mAotmService is Not initialized !!! ");
			return;
		}
		
		if(mAots == null){
					
			ArrayList<AlwaysOnTopInfo> imList = new ArrayList<AlwaysOnTopInfo>();
			
			for(int i=0; i < N; i++){
				AlwaysOnTopInfo property = mAotmService.mAlwaysOnTopMap.get(AlwaysOnTopIdList[i]);
				if(property!=null && property.getIsDisableListResourceId()==0){
					imList.add(property);
				}
			}
			mAots = imList.toArray(new AlwaysOnTopInfo[imList.size()]);
			N = imList.size();
		}else{
			N = mAots.length;
		}
		
		// A nonzero persist.launcher2.aotfolder property means the folder entry is kept.
		boolean aotFolderExist = SystemProperties.getInt("persist.launcher2.aotfolder", 0) != 0;
		
		if (mAotOrder.size() == 0) {
			// When the property is off but the folder entry is registered, N drops by one, so the
			// loop creates no item for the last index.
			if (!aotFolderExist
					&& mAotmService.mAlwaysOnTopMap.get("com.almero.app.aotfolder/.AOTFolder")!=null){
				N--;
			}
			
			for (int i = 0; i < N; i++) {
				AotItem itemView = new AotItem(mContext);
				// View ids here start at 2, one above the loop index.
				itemView.setId(i + 2);
				itemView.setNextFocusUpId(0);
				itemView.setNextFocusDownId(N + 1);
				itemView.setFocusable(true);

				// Focus on index 0 or 4 scrolls left, and focus on index 5 or the last index
				// scrolls right. If the last index is 0 or 4, the first branch wins.
				if( i==4 || i==0 )
					itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus) {
								mAotContainer.scrollLeft();
							}
						}
					});
					
				else if( i==5 || i== (N-1) ) {
					itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus) {
								mAotContainer.scrollRight();
							}
						}
					});
				}
				
				setTextAndResource(itemView, i);
				itemView.setOnClickListener(aotItemClickListener);
				itemView.setOnLongClickListener(aotItemLongClickListener);
				itemView.setTag(AlwaysOnTopIdList[i]);
				mAotHash.put(AlwaysOnTopIdList[i], itemView);
				mAotOrder.put(AlwaysOnTopIdList[i], i);

			}
		}
		// Load List
		if (!mAotListFile.loadListIndex(viewTag, viewTag.length, mAotOrder)) {
			Log.w(TAG, "rearrangeAotItems : Maybe, it is first time !!!");
			bInit = true;
		}

		int nIndex = 0;
		int curIndex = 0;
		
        // Slot width and right margin in pixels, from the dp constants. Landscape swaps in the
        // wider margin.
        float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int width = (int) (ICON_WIDTH  * density);
		int margin = (int) (MARGIN_SIZE * density);
    	int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
    	int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
		if (dsp_width > dsp_height) { //Landscape
			margin = (int) (LAND_MARGIN_SIZE * density); //57
		}
		
		// curIndex counts only placed items, so a missing view does not leave an empty slot.
		for (int nCursor = 0; nCursor < N; nCursor++) {		
			AotItem sourceView;
			
	        if (bInit) {
	        	sourceView = mAotHash.get(AlwaysOnTopIdList[nCursor]);				
			} else {
						
				sourceView = mAotHash.get(viewTag[curIndex]);
			}
			

			if (sourceView == null) {
			
				Log.w(TAG, "sourceView is null!!:" + curIndex);
				continue;
			}

			// Position 7, for example, goes to the second page at slot 2.
			nIndex = curIndex % AOT_ITEMS_PER_PAGE;
			if ((curIndex) < AOT_ITEMS_PER_PAGE) {
				vg = mFirstPage;
			} else if (curIndex < (AOT_ITEMS_PER_PAGE * 2)) {
				vg = mSecondPage;
			} else {
				vg = mThirdPage;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					width, ViewGroup.LayoutParams.WRAP_CONTENT);
			// After the modulo, nIndex is always below 5, so every item gets the right margin.
			if (nIndex < AOT_ITEMS_PER_PAGE)
				lp.setMargins(0, 0, margin, 0);
			sourceView.setPadding(0, 0, 0, 0);
			if (vg != null) {
				vg.addView(sourceView, nIndex, lp);
			} else {
				Log.e(TAG, "vg is null!!!");	
			}
			curIndex ++;
		}

	}

	/**
	 * Sets the title and icon of an item from mAots[index].
	 */
	private void setTextAndResource(AotItem aotView, int index) {
		
		if (aotView != null) {
			// Set App names
			String id = mAots[index].getId();
			
			if(id==null){
				Log.e(TAG, "app id is null!!!");
				return;
			}
			
			// Ids not in the title map get the generic label. Icons depend on the service's
			// running state, with the music icons as fallback.
			Integer titleId = mDockTitleMap.get(id);
			Integer imageId;
			if (mAotmService.isAlwaysOnTopRunningID(id)) {
				imageId = mDockItemRunningMap.get(id);
				if(imageId==null){
					imageId = R.drawable.menu_multi_music_running;
				}
			} else {
				imageId = mDockItemMap.get(id);
				if(imageId==null){
					imageId = R.drawable.menu_multi_music;
				}
			}
			if(titleId==null){
				titleId = R.string.aot_label;
			}
			
			aotView.setText(titleId.intValue());
			// Set Image
			aotView.setDrawableResource(mContext.getResources().getDrawable(imageId));
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
    // Drag & Drop
    //////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean startDrag(View v) {
		// A view that is not a DragSource fails the cast and lands in the catch, so the long click
		// returns false and is not consumed.
		try {
			DragSource dragSource = (DragSource) v;
			mDragController.startDrag(v, dragSource, dragSource,
					DragController.DRAG_ACTION_MOVE);
			// The container is switched to edit mode and the original view is made invisible once
			// the drag has started.
			mDragLayer.changeModeToEdit(mAotContainer);
			v.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean endDrag() {
		// The order is rewritten only when the controller reports a change; endAnimation below
		// saves without that check.
		if (mDragController.isDirty()) {
			// DB Reset
			makeAotItemOrder(mAotContainer, 0);
			mAotListFile.saveListIndex(mAotOrder);
			mDragController.setDirty(false);
		}
		return true;
	}
	
	@Override
	public void endAnimation() {
		// DB Reset
		makeAotItemOrder(mAotContainer, 0);
		mAotListFile.saveListIndex(mAotOrder);
		mDragController.setDirty(false);
	}

	public boolean dragHandler(int type) {
		
		switch (type) {
		// A drop and a cancel both end the drag; any other type is ignored.
		case DragLayer.DRAG_DROP:
		// Returns endDrag's result, which is true.
		case DragLayer.DRAG_CANCEL:
			return endDrag();
		default:
			return false;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
    // Listener
    //////////////////////////////////////////////////////////////////////////////////
	private View.OnTouchListener pageTouchListener = new View.OnTouchListener() {
	
		// Consumes every touch on a page.
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	private View.OnClickListener aotItemClickListener = new View.OnClickListener() {

		public void onClick(View view) {
	        // The service's entry map stays locked while the entry is checked and started.
	        synchronized (mAotmService.mAlwaysOnTopMap) {
	        	// View ids equal mAots indexes because ITEM_START_ID is 0; view id 7, for example,
	        	// launches mAots[7]. Negative or out-of-range ids and a null array are ignored.
	        	int which = view.getId()-ITEM_START_ID;
				if(which<0 ){
					return;
				}
				
				if(mAots == null){
					return;
				} else if( mAots.length <=which ){
					return;
				}
				
				// During a call, nothing is launched; the user sees a toast and the menu closes.
				if (mIsCalling)  {
					Toast.makeText(mContext, R.string.aot_toast_calling, Toast.LENGTH_LONG).show();		
					if (mAotmService != null ) {
						mAotmService.hideAlwaysOnTopMenu();
					}		
					return;
				}
				
				AlwaysOnTopInfo aotInfo = mAots[which];
				// For a disabled entry, the toast names it by its title resource, and the menu
				// closes.
				if(!aotInfo.getEnabled()){
					Toast.makeText(mContext, 
							String.format(mContext.getResources().getString(R.string.aot_toast_disabled),
									mContext.getResources().getString(mDockTitleMap.get(aotInfo.getId()))), Toast.LENGTH_LONG).show();
					if(mAotmService!=null){
						mAotmService.hideAlwaysOnTopMenu();
					}
					return;
				}
				
				if(aotInfo!=null && mAotmService != null){
					// Hands the entry id to the service to start it.
					mAotmService.startAlwaysOnTopEx(aotInfo.getId(), null);
				}
			}
		}
	};
	
	private View.OnLongClickListener aotItemLongClickListener = new View.OnLongClickListener() {
		
	    public boolean onLongClick(View view) {
	             
	        return startDrag(view);
	    }
	};
	
	//////////////////////////////////////////////////////////////////////////////////
    // Utility
    //////////////////////////////////////////////////////////////////////////////////
	
	public static boolean setShowOnList(Context context, String mId, boolean isAdd) {
	
		// Create Order ID list
		String [] viewTag;
		// Adds or removes one id in the saved "AotMenu" order without a menu instance. mId is kept
		// only when isAdd is true, and the other ids keep their relative order and are renumbered
		// from zero. Returns false only for a null context.
		int curIndex = 0;
		boolean bInit = false;
		HashMap<String, Integer> aotOrder = new HashMap<String, Integer>();
		String [] lista = AlwaysOnTopMenu.getAlwaysOnTopList();
		int N = lista.length;
		viewTag = new String[N];
		
		if(context==null){
			Log.e(TAG, "setShowOnList fail. context is null");
			return false;
		}

		// Default order: the static list, skipping mId when removing. For a list [A, B, C],
		// removing B gives A=0 and C=1.
		for(int i=0; i < N; i++){
			boolean isCmp = mId.equals(lista[i]);
			if(!isCmp || (isCmp && isAdd)){
				aotOrder.put(lista[i], curIndex++);
			}
		}
		

		AotListFile aotListFile = new AotListFile(context, "AotMenu");

		// When no saved order loads, the default just built is saved as it is.
		if (!aotListFile.loadListIndex(viewTag, viewTag.length, aotOrder)) {
			aotListFile.saveListIndex(aotOrder);
		} else {
			// Rearrange Aot item
			aotOrder.clear();
			curIndex = 0;
			for(int i=0; i < N; i++){
				if( viewTag[i] == null )
					continue;
				boolean isCmp = mId.equals(viewTag[i]);
				
				if((!isCmp || (isCmp && isAdd))
						&& !viewTag[i].equals("")){
					aotOrder.put(viewTag[i], curIndex++);
				}
			}	
			
			// An added id that is absent from the saved order is appended at the end; adding D to
			// saved [A, B, C] gives D=3.
			if(isAdd && aotOrder.get(mId)==null)
					aotOrder.put(mId, curIndex);
			aotListFile.saveListIndex(aotOrder);
		}
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
    // Add/Delete for Secret Item (Aot Folder, Video, Music etc..)
    //////////////////////////////////////////////////////////////////////////////////    
	
	private void loadSecretAppsFromDb() {
		
		Cursor secretAppDBCursor = null;		    
        // Cleared first so a reload never keeps names from an earlier read.
        mSecretPackageNameList.clear();
        // When persist.vega.secretmode is 1, the list stays empty and no package is treated as
        // secret.
        if(SystemProperties.getInt("persist.vega.secretmode", 0) == 1){
        	return;
        }
        
        // A failed query is logged and leaves the cursor null. The reads below then throw, the
        // close in the finally throws too, and the outer catch logs that.
        try {
            secretAppDBCursor = mContext.getContentResolver().query(SECRET_CONTENT_URI, null, null, null, null);                   
        } catch (Exception e) {
        	Log.w(TAG, "SECRET_CONTENT_URI loading cursor interrupted: " + e);
        }        
        
        try {
        	try {
        		
	           
	            int secret_pkg_name_column = secretAppDBCursor.getColumnIndexOrThrow("package_name");        
	            secretAppDBCursor.moveToFirst();
	            while (!secretAppDBCursor.isAfterLast())  {
	                // Each row is read separately. A failed read is logged, and the finally still
	                // advances the cursor, so the loop reaches the end.
	                try { 
	                	String secretPkgName = secretAppDBCursor.getString(secret_pkg_name_column);
	                	if(secretPkgName != null) {
	                		mSecretPackageNameList.add(secretPkgName);
	                	}    	   
	                } catch (Exception e) {
	            		Log.e(TAG, "SECRET_CONTENT_URI loading interrupted: " + e);
	            	} finally {
	            		secretAppDBCursor.moveToNext();
	            	}                    
	            }
        	}
        	catch(Exception e){
        		Log.e(TAG, "Read SECRET_CONTENT_URI error");
        	} finally {
        		secretAppDBCursor.close();
        	}
        } catch (Exception e){
          	Log.d(TAG, "SECRET_CONTENT_URI loading cursor interrupted: " + e);
        }        
    }
	
	private boolean isSecureApp(String pkgName) {
		if (mSecretPackageNameList.contains(pkgName)){
			return true;
		}else {
			return false;
		}
	}
	/* return AOT List and secure item has 0 order */
	private HashMap<String, Integer> getAlwaysOnTopSecureMap() {
		AotListFile secureAotFile = new AotListFile(mContext, "AotMenuSecure");		
		HashMap<String, Integer> secureList = new HashMap<String, Integer>();
		
		// Reloads only when the list is empty, which holds after hide() or when the provider
		// returned no names.
		if(mSecretPackageNameList.size() == 0) {
			loadSecretAppsFromDb();
		}
		
		String [] lista = AlwaysOnTopMenu.getAlwaysOnTopList();
		int N = lista.length;
		
		for (int i = 0; i < N; i++) {
			// The package is the text before the last slash, so
			// "com.almero.app.aotdialer/.PCUAOTDialer" yields "com.almero.app.aotdialer". Value 0
			// marks a secret package and 1 a visible one.
			String key = lista[i].substring(0, lista[i].lastIndexOf("/"));
			if (mSecretPackageNameList.contains(key)) secureList.put(lista[i], 0);
			else secureList.put(lista[i], 1);
		}
		
		// drop aot folder unless it is enabled
		boolean aotFolderExist = SystemProperties.getInt("persist.launcher2.aotfolder", 0) != 0;
		if (!aotFolderExist)
			secureList.remove("com.almero.app.aotfolder/.AOTFolder");
		
		return secureList;
	}
	
	/**
	 * Appends each visible id (value 1) missing from the saved order at a position equal to the
	 * current map size, and saves only if something was added. Secret ids are neither added nor
	 * removed. Returns false, changing nothing, when no saved order loads. Saved {A:0, B:1} with a
	 * new visible C gives C=2. Ids added in one call follow HashMap iteration order.
	 */
	private boolean checkDBSync(HashMap<String, Integer> map) {
		HashMap<String, Integer> listList = new HashMap<String, Integer>();
		int size = map.size();
		Set<String> keys = map.keySet();
		Iterator<String> iter = keys.iterator();
		boolean bUpdated = false;
		
		if (mAotListFile.loadListIndex(listList, true) == false) {
			return false;
		} else {
			for (int i = 0; i < size; i++) {
				String key = iter.next();
				int value = map.get(key);
				
				if (value == 0)
					continue;
				
				if (listList.get(key) == null) {
					listList.put(key, listList.size());
					bUpdated = true;
				}				
			}
						
			if (bUpdated) {
				mAotListFile.saveListIndex(listList);
			}
			
			return true;
		}
		
		
	}
	
	/**
	 * Builds mAots and the page count. With a saved order, ids are read by position 0 to size-1
	 * and kept only if the secure map marks them 1, the service has them registered and not
	 * disabled for the list, and their mother app's package is not secret. Without one, each
	 * registered, non-disabled id from the static list is taken in that order, without the secret
	 * check.
	 */
	private void initDB() {	
		
		HashMap<Integer, String> mAOTDBList = new HashMap<Integer, String>();
		ArrayList<AlwaysOnTopInfo> aotList = new ArrayList<AlwaysOnTopInfo>();
		HashMap<String, Integer> secureAOTMap = getAlwaysOnTopSecureMap();
		
		checkDBSync(secureAOTMap);
		
		if (mAotListFile.loadListIndex(mAOTDBList)) {
			int size = mAOTDBList.size();
			for (int i = 0; i < size; i++) {
				String id = mAOTDBList.get(i);
				Integer bSecure = secureAOTMap.get(id);
				
				// ids missing from the secure map (e.g. a disabled aot folder) are skipped
				if( bSecure == null )
					continue;
				
				// Secret ids stay in the saved order but are not shown.
				if (secureAOTMap.get(id) == 0){
					continue;
				}
	
				AlwaysOnTopInfo property = mAotmService.mAlwaysOnTopMap.get(id);
				if(property!=null && property.getIsDisableListResourceId()==0 && !isSecureApp(property.getAotMotherAppPkg()))
					aotList.add(property);
			}
     	}else{
	     	final int N = AlwaysOnTopIdList.length;
	     	for(int i=0; i<N; i++){
	     		AlwaysOnTopInfo property = mAotmService.mAlwaysOnTopMap.get(AlwaysOnTopIdList[i]);
	     		if(property!=null && property.getIsDisableListResourceId()==0){
					aotList.add(property);
	     		}
	     	}
     	}
		
		mAots = aotList.toArray(new AlwaysOnTopInfo[aotList.size()]);
		
		// The page count rounds up: 12 entries give 2 full pages plus 1, so 3; 10 give 2; 0 give
		// 0.
		int extPage = (mAots.length%AOT_ITEMS_PER_PAGE==0) ? 0 : 1;
		AOT_ITEM_PAGES = (mAots.length/AOT_ITEMS_PER_PAGE) + extPage;
		
	}
	
	/**
	 * Creates items for mAots when mAotOrder is empty, then places them page by page in mAots
	 * order. An empty mAots marks the menu empty, shows a toast and adds nothing.
	 */
	public void rearrangeAotItems() {
		
		// Create Order ID list
		int N = mAots.length;
		int focus_index = 0;
		
		
		if(mAotmService == null){
			Slog.w(TAG, "rearrangeAotItems(): mAotmService is Not initialized !!! ");
			return;
		}

		LinearLayout specialAppLayout = null;
			
		if(N==0){
			mIsEmptyItem = true;
			Toast.makeText(mContext, R.string.menu_no_items, Toast.LENGTH_SHORT).show();
			return;
		}
		else {
			mIsEmptyItem = false;
		}
		
		boolean aotFolderExist = SystemProperties.getInt("persist.launcher2.aotfolder", 0) != 0;		

		
		if (mAotOrder.size() == 0) {
			
			for (int i = 0; i < N; i++) {
				AotItem itemView = new AotItem(mContext);
				// Ids run from 0 to N-1 in mAots order; the click listener uses them as indexes.
				itemView.setId(focus_index++);
				itemView.setNextFocusUpId(0);
				// With ITEM_START_ID at 0, this is N-1, the last item's id.
				itemView.setNextFocusDownId(N + (ITEM_START_ID-1));
				itemView.setFocusable(true);

				// Slots 0, 1 and 4 of each page scroll the container to the item's own page when
				// focused. Item 9, for example, is slot 4 and scrolls to page 1.
				int moveIndex = i%AOT_ITEMS_PER_PAGE;
				// A separate local is captured by the focus listener below to compute the page.
				int index = i;
				//set scrolling
				if( moveIndex==0 || moveIndex==1 || moveIndex==4 )
					itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus) {
								mAotContainer.scrollToPage(index/AOT_ITEMS_PER_PAGE);
							}
						}
					});
					
				setTextAndResource(itemView, i);
				itemView.setOnClickListener(aotItemClickListener);
				itemView.setOnLongClickListener(aotItemLongClickListener);
				itemView.setTag(mAots[i].getId());
				mAotHash.put(mAots[i].getId(), itemView);
				mAotOrder.put(mAots[i].getId(), i);
			}
		}

		ViewGroup vg = null;
		int nIndex = 0;
		int curIndex = 0;
		
        float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int width = (int) (ICON_WIDTH  * density);
		int margin = (int) (MARGIN_SIZE * density);
    	int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
    	int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
    	
		if( dsp_width > dsp_height ) { //Landscape
			margin = (int) (LAND_MARGIN_SIZE * density); //57
		}
		
		for (int nCursor = 0; nCursor < N; nCursor++) {		
			AotItem sourceView;
			
	        // Views are looked up by entry id, so placement follows mAots order. A missing view is
	        // skipped without advancing curIndex.
	        sourceView = mAotHash.get(mAots[nCursor].getId());				
		
			if (sourceView == null) {
			
				Log.w(TAG, "sourceView is null!!:" + curIndex);
				continue;
			}

			// Positions 10 and beyond all go to the third page, at slot curIndex % 5.
			nIndex = curIndex % AOT_ITEMS_PER_PAGE;
			if ((curIndex) < AOT_ITEMS_PER_PAGE) {
				vg = mFirstPage;
			} else if (curIndex < (AOT_ITEMS_PER_PAGE * 2)) {
				vg = mSecondPage;
			} else {
				vg = mThirdPage;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					width, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (nIndex < AOT_ITEMS_PER_PAGE)
				lp.setMargins(0, 0, margin, 0);
			sourceView.setPadding(0, 0, 0, 0);
			if (vg != null) {
				vg.addView(sourceView, nIndex, lp);
			} else {
				Log.e(TAG, "vg is null!!!");	
			}
			curIndex ++;
		}

	}
}
