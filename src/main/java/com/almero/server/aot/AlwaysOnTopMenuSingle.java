/*
 * Builds an always-on-top launcher menu window. The window is a bar with a text-action entry, a
 * voice entry and up to six app icons, laid out in one row in landscape or in a table of three
 * columns and two rows in portrait. The constructor inflates the window, but the icons are built
 * by showAotListArea only once a service has been supplied through setWindowService. Taps lock the
 * service's mAlwaysOnTopMap, then either launch the app through startAlwaysOnTopEx or show a toast
 * and hide the menu. Show and hide requests are posted to a Handler, so they run on the looper of
 * the thread that built the menu.
 */
package com.almero.server.aot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Slog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own Handler.Callback, so that messages posted by showAotMenuWindow and
 * hideAotMenuWindow come back through handleMessage.
 */
public class AlwaysOnTopMenuSingle extends com.almero.server.aot.AlwaysOnTopMenu implements Handler.Callback {

	static final String TAG = "AlwaysOnTopMenuSingle";
	AlwaysOnTopManagerService mAotmService = null;
	static final boolean DEBUG = false;
	static final int MSG_SHOW_AOT_MENU_WINDOW = 1010;
	static final int MSG_HIDE_AOT_MENU_WINDOW = 1020;
	/**
	 * These sizes are dp values that are multiplied by the display density before use. For
	 * example, at density 2.0 an icon is 118 px wide and the portrait bar is 516 px tall.
	 */
	static final int ICON_WIDTH = 59;
	static final int MARGIN_SIZE = 46;
	static final int START_MARGIN_SIZE = 91;
	static final int LAND_MARGIN_SIZE = 37;
	static final int LAND_START_MARGIN_SIZE = 29;
	static final int BAR_HEIGHT = 258;
	static final int LAND_BAR_HEIGHT = 186;
	static final int TABLE_ROW_PADDING = 2;
	/**
	 * View IDs 0 and 1 belong to the text-action and voice entries. App item i therefore gets ID i
	 * + 2, and the click handler recovers the index by subtracting this value.
	 */
	static final int ITEM_START_ID = 2;
	/**
	 * This fixed order sets the menu order and the keys looked up in mAlwaysOnTopMap. By index, it
	 * also decides which label and background each item receives.
	 */
	static final String[] AlwaysOnTopIdList = {
		"com.almero.app.alwaysonMusic/.AlwaysOnTopMusic",
		"com.almero.app.tdmb/.DmbAotPlayer",
		"com.almero.app.movie/com.almero.app.video.aot.AOTVideoService",
		"com.almero.app.aotnotepad/.AOTSkyNotepad",
		"com.almero.app.aotdictionary/.AOTDictionary",
		"com.almero.app.minipen/.miniPen"
			};
	final AlwaysOnTopMenuSingle mAotMenuWindow;
	final List<AlwaysOnTopInfo> mAotList;
	Context mContext;
	final Handler mHandler;
	final PackageManager mPm;
	
	/**
	 * Null means the menu has not been built for the current window. Once built, entry i backs the
	 * view whose ID is i + ITEM_START_ID.
	 */
	AlwaysOnTopInfo[] mAots = null;
	Window.Callback mWindowCallback;
	/**
	 * When true, tapping an app item only shows a toast and closes the menu.
	 */
	boolean mIsCalling = false;

	private Window mWindow;

	/**
	 * With a null list the constructor logs and returns early, leaving the handler, the package
	 * manager and the self reference null. Otherwise initWindow runs before any service is set, so
	 * the icons are not built yet.
	 */
	public AlwaysOnTopMenuSingle(Context context, int theme,
			List<AlwaysOnTopInfo> aotList, boolean isCalling) {
		super(context, theme);
		mAotList = aotList;
		if (mAotList == null) {
			Slog.w(TAG, "AlwaysOnTopMenuSingle(): Always on top list is null");
			mAotMenuWindow = null;
			mHandler = null;
			mPm = null;
			return;
		}
		mAotMenuWindow = this;
		mContext = context;
		mPm = mContext.getPackageManager();
		mIsCalling = isCalling;
		initWindow();
		mHandler = new Handler(this);
	}

    @Override
    public void initWindow() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// framework layout holding the menu bar
		View contentView = inflater.inflate(R.layout.menu_single, null, true);
		mWindow = getWindow();
		float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
		// The bar spans the full display width. Its height is 258 dp in portrait and 186 dp in
		// landscape, which is 372 px at density 2.0.
		int height = (int) (BAR_HEIGHT * density);
		int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
		int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
		// A display wider than it is tall counts as landscape.
		if (dsp_width > dsp_height) {
			height = (int) (LAND_BAR_HEIGHT * density);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mWindow.setContentView(contentView, params);

		if (mAotmService != null) {
			// The views are new, so the menu is built again.
			mAots = null;
			showAotListArea();
		}
	}

	/**
	 * Builds the menu once per inflated window. mAots being non-null marks it as built, and
	 * running/idle backgrounds are chosen only at that time. It needs mAotmService, so it is also
	 * called from setWindowService.
	 */
	void showAotListArea() {
		if (mAots != null) {
			Slog.i(TAG, "showAotListArea(): AOT List is Alerady loaded !!! ");
			return;
		}
		if (mAotmService == null) {
			Slog.w(TAG, "showAotListArea(): mAotmService is Not initialized !!! ");
			return;
		}

		float density = mWindow.getDecorView().getResources().getDisplayMetrics().density;
		int width = (int) (ICON_WIDTH * density);
		int margin = (int) (MARGIN_SIZE * density);
		int startLeftMargin = (int) (START_MARGIN_SIZE * density);
		int dsp_width = mWindow.getDecorView().getResources().getDisplayMetrics().widthPixels;
		int dsp_height = mWindow.getDecorView().getResources().getDisplayMetrics().heightPixels;
		// 0: portrait (table layout), 1: landscape (single row)
		int configOrientation = 0;
		if (dsp_width > dsp_height) {
			// In landscape the icons form one row with 37 dp gaps between them.
			configOrientation = 1;
			margin = (int) (LAND_MARGIN_SIZE * density);
			int length = mAotList.size();
			// The code centers the row by treating the list size minus one as the icon count. At
			// density 2.0, a 1280 px width and a list size of 5, the icons take 118*4 + 74*3 = 694
			// px, so the start margin is (1280 - 694) / 2 = 293.
			if (length != AlwaysOnTopIdList.length + 1) {
				startLeftMargin = (dsp_width - (((int) (ICON_WIDTH * density)) * (length -1) + (((int) (LAND_MARGIN_SIZE * density)) * (length -2)))) / 2;
			} else {
				// When the list size is exactly one more than the ID table, a fixed 29 dp start
				// margin is used instead, which is 58 px at density 2.0.
				startLeftMargin = (int) (LAND_START_MARGIN_SIZE * density);
			}
		}
		final int N = AlwaysOnTopIdList.length;
		ArrayList<AlwaysOnTopInfo> imList = new ArrayList<AlwaysOnTopInfo>();
		TextView textAction = (TextView)mWindow.getDecorView().findViewById(R.id.textAction);
		textAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The launch runs under the service's map lock. A failed launch is only logged,
				// and the menu is hidden in either case.
				synchronized (mAotmService.mAlwaysOnTopMap) {
					Intent textActionIntent = new Intent("com.almero.action.TEXT_ACTION");
					textActionIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					try {
						mContext.startActivity(textActionIntent);
					} catch (ActivityNotFoundException e) {
						Slog.e(TAG, "Text Action fail:" + e);
					}
					if(mAotmService != null) {
						mAotmService.hideAlwaysOnTopMenu();
					}
				}
			}
		});
		// The text-action entry is the top of the focus graph: up and left lead back to itself,
		// and down leads to the first app item.
		textAction.setId(0);
		textAction.setNextFocusUpId(0);
		textAction.setNextFocusLeftId(0);
		textAction.setNextFocusDownId(ITEM_START_ID);
		textAction.setFocusable(true);
		textAction.requestFocus();
		TextView smartVoice = (TextView)mWindow.getDecorView().findViewById(R.id.smartVoice);
		smartVoice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				synchronized (mAotmService.mAlwaysOnTopMap) {
					Intent voiceActionIntent = new Intent();
					voiceActionIntent.setPackage("com.vlingo.odyssey");
					voiceActionIntent.setAction("android.intent.action.MAIN");
					voiceActionIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					try {
						mContext.startActivity(voiceActionIntent);
					} catch (ActivityNotFoundException e) {
						Slog.e(TAG, "Smart Voice fail:" + e);
					}
					if(mAotmService != null) {
						mAotmService.hideAlwaysOnTopMenu();
					}
				}
			}
		});
		// The voice entry takes ID 1, and its right focus points back to itself.
		smartVoice.setId(ITEM_START_ID - 1);
		smartVoice.setNextFocusUpId(0);
		smartVoice.setNextFocusRightId(ITEM_START_ID - 1);
		smartVoice.setNextFocusDownId(ITEM_START_ID);
		smartVoice.setFocusable(true);
		// The loop keeps only IDs that the service knows and that have no disable resource set. At
		// most six entries survive, and they stay in table order.
		for (int i = 0; i < N; i++) {
			AlwaysOnTopInfo property = mAotmService.mAlwaysOnTopMap.get(AlwaysOnTopIdList[i]);
			if ((property != null) && (property.getIsDisableListResourceId() == 0)) {
				imList.add(property);
			}
		}
		mAots = imList.toArray(new AlwaysOnTopInfo[imList.size()]);
		final int C = imList.size();

		LinearLayout menuView = null;
		TableLayout table_menuView = null;
		TableRow tRow1 = new TableRow(mContext);
		TableRow tRow2 = new TableRow(mContext);
		// Portrait uses two rows of three, which is enough because each of the six IDs adds at
		// most one item.
		int countColumn = 3;
		int countRow = 2;
		if (configOrientation == 1) {
			menuView = (LinearLayout) mWindow.getDecorView().findViewById(R.id.alwaysontopmenu_layout);
			menuView.removeAllViews();
			menuView.setMotionEventSplittingEnabled(false);
		} else {
			table_menuView = (TableLayout) mWindow.getDecorView().findViewById(R.id.alwaysontopmenu_layout);
			table_menuView.removeAllViews();
			table_menuView.setMotionEventSplittingEnabled(false);
			tRow1.setMotionEventSplittingEnabled(false);
			tRow2.setMotionEventSplittingEnabled(false);
		}
		for (int i = 0; i < C; i++) {
			TextView item = new TextView(mContext);
			TableRow.LayoutParams table_lp = new TableRow.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every landscape item except the last gets a right gap, and the first item also gets
			// the start margin.
			if ((configOrientation == 1) && (i < C - 1)) {
				if(i == 0) {
					lp.setMargins(startLeftMargin, 0, margin, 0);
				} else {
					lp.setMargins(0, 0, margin, 0);
				}
			}
			// In portrait, column 1 ((i+1)%3 == 1) gets the start margin plus a gap, column 2 gets
			// only a gap, and column 3 gets none.
			if ((configOrientation == 0)
				&& (((i + 1) % countColumn) != 0)) {
				if (((i + 1) % countColumn) == 1) {
					table_lp.setMargins(startLeftMargin, 0, margin, 0);
				} else {
					table_lp.setMargins(0, 0, margin, 0);
				}
			}
			item.setId(i + ITEM_START_ID);
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			item.setClickable(true);
			item.setGravity(Gravity.LEFT | Gravity.TOP);
			item.setSingleLine();
			item.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			item.setPadding((int) (5 * density), (int) (13 * density), 0, 0);
			// In landscape, up focus goes to the text action and down focus to the last item. In
			// portrait, first-row items move down to the item three IDs later. Second-row items
			// move up to the item above, and their down focus goes to the last item.
			if (configOrientation == 1) {
				item.setNextFocusUpId(0);
				item.setNextFocusDownId(C + ITEM_START_ID - 1);
			} else {
				if (((i + 1) <= countColumn)) {
					item.setNextFocusUpId(0);
					item.setNextFocusDownId(i + ITEM_START_ID + countColumn);
				} else {
					item.setNextFocusUpId(i + ITEM_START_ID - countColumn);
					item.setNextFocusDownId(C + ITEM_START_ID - 1);
				}
			}
			item.setFocusable(true);
			// label and background (running / idle) per always-on-top app
			if (AlwaysOnTopIdList[0].equals(mAots[i].getId())) {
				item.setText(R.string.aot_title_music);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[0])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_music_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_music));
				}
			} else if (AlwaysOnTopIdList[1].equals(mAots[i].getId())) {
				item.setText(R.string.aot_title_tdmb);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[1])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_tdmb_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_tdmb));
				}
			} else if (AlwaysOnTopIdList[2].equals(mAots[i].getId())) {
				item.setText(R.string.aot_title_video);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[2])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_movie_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_movie));
				}
			} else if (AlwaysOnTopIdList[3].equals(mAots[i].getId())) {
				item.setText(R.string.menu_single_title_notepad);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[3])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_notepad_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_notepad));
				}
			} else if (AlwaysOnTopIdList[4].equals(mAots[i].getId())) {
				item.setText(R.string.aot_title_dictionary);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[4])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_dictionary_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_dictionary));
				}
			} else if (AlwaysOnTopIdList[5].equals(mAots[i].getId())) {
				item.setText(R.string.menu_single_title_minipen);
				if (mAotmService.isAlwaysOnTopRunningID(AlwaysOnTopIdList[5])) {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_minipen_running));
				} else {
					item.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.menu_single_minipen));
				}
			}
			final View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					synchronized (mAotmService.mAlwaysOnTopMap) {
						// The index is taken back from the view ID. IDs below 2, a menu that is
						// not built, or an index past mAots are ignored.
						int viewID = v.getId() - ITEM_START_ID;
						if (viewID < 0) {
							return;
						}
						if (mAots == null) {
							return;
						}
						if (mAots.length <= viewID) {
							return;
						}
						// During a call no app is started; the menu only shows a toast and hides.
						if (mIsCalling) {
							Toast.makeText(mContext, R.string.aot_toast_calling, Toast.LENGTH_LONG).show();
							if(mAotmService != null) {
								mAotmService.hideAlwaysOnTopMenu();
							}
							return;
						}
						AlwaysOnTopInfo aotInfo = mAots[viewID];
						TextView item = (TextView) v;
						// A disabled entry shows a toast that names the item text and hides the
						// menu instead of launching.
						if (aotInfo.getEnabled() != true) {
							Toast.makeText(mContext, String.format(mContext.getResources().getString
								(R.string.aot_toast_disabled), item.getText()), Toast.LENGTH_LONG).show();
							if(mAotmService != null) {
								mAotmService.hideAlwaysOnTopMenu();
							}
							return;
						}
						if ((aotInfo!= null) && (mAotmService != null)) {
							mAotmService.startAlwaysOnTopEx(aotInfo.getId(), null);
						}
					}
				}
			};
			item.setOnClickListener(listener);
			if (configOrientation == 1) {
				menuView.addView(item, i, lp);
			} else {
				  TableLayout.LayoutParams tl_lp = null;
					if ((i + 1) <= countColumn)	{
						tRow1.addView(item, table_lp);
					} else {
						tRow2.addView(item, table_lp);
					}
					// The first row is added after its third item, or after the last item when
					// there are three or fewer. It is followed by a spacer 2 dp tall. The second
					// row is added at the sixth item or the last item. For example, with four
					// items, row 1 is added at i=2 and row 2 at i=3.
					if (((i + 1) == countColumn)
						|| ((C <= countColumn)
						&& (i == C - 1))) {
						tl_lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
						table_menuView.addView(tRow1, tl_lp);
						android.view.View padding = new android.view.View(mContext);
						padding.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(TABLE_ROW_PADDING * density)));
						table_menuView.addView(padding);
					} else  if (((i + 1) == countColumn * 2) || (i == C - 1)) {
						tl_lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
						table_menuView.addView(tRow2, tl_lp);
					}
			}
		}
	}

	@Override
	public void setWindowService(AlwaysOnTopManagerService aotmService) {
		mAotmService = aotmService;
		// This method builds the menu only if the window has not been built yet. A later
		// initWindow rebuilds it itself.
		if (mAots == null) {
			showAotListArea();
		}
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
		super.hide();
	}

	@Override
	public boolean showAotMenuWindow() {
		// The message is posted to mHandler, so show() runs on that handler's looper. The method
		// always reports true.
		mHandler.sendEmptyMessage(MSG_SHOW_AOT_MENU_WINDOW);
		return true;
	}

	@Override
	public void hideAotMenuWindow() {
		mHandler.sendEmptyMessage(MSG_HIDE_AOT_MENU_WINDOW);
	}

	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_SHOW_AOT_MENU_WINDOW:
			show();
			return true;

		case MSG_HIDE_AOT_MENU_WINDOW:
			hide();
			return true;
		}
		// Unknown message codes return false, so the Handler handles them by its own default.
		return false;
	}
}
