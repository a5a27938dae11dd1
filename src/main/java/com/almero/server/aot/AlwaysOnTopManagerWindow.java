/*
 * Shows a small, nearly transparent, non-focusable dialog at the bottom-left of the screen that
 * acts as an entry button. Releasing a touch over its button layout asks the attached
 * AlwaysOnTopManagerService to show its picker. Callers set the service with setWindowService
 * before touches arrive. They show or hide the window through showAotmWindow and hideAotmWindow,
 * which post messages to mHandler so that show and hide run on the handler's thread.
 */
package com.almero.server.aot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AlwaysOnTopManagerWindow extends Dialog implements Handler.Callback {
	static final String TAG = "AlwaysOnTopManagerService";
	static final boolean DEBUG = false;

	AlwaysOnTopManagerService mAotmService = null;
	Window.Callback mWindowCallback;

	/**
	 * Bound to the looper of the thread that constructs the window, so handleMessage runs on that
	 * thread.
	 */
	final Handler mHandler;
	static final int MSG_SHOW_ENTRY_WINDOW = 1010;
	static final int MSG_HIDE_ENTRY_WINDOW = 1020;

	public int getWidthSize() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		return lp.width;
	}

	public int getHeightSize() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		return lp.height;
	}

	public void setSize(int sizeWidth, int sizeHeight) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = sizeWidth;
		lp.height = sizeHeight;
		getWindow().setAttributes(lp);
	}

	public void setGravity(int gravity) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A gravity counts as vertical only when it equals TOP or BOTTOM exactly, so the initial
		// BOTTOM | LEFT is not vertical; switching from it to Gravity.TOP swaps width and height,
		// turning 67x20 dp into 20x67 dp.
		boolean oldIsVertical = (lp.gravity == Gravity.TOP
				|| lp.gravity == Gravity.BOTTOM) ? true : false;
		lp.gravity = gravity;
		boolean newIsVertical = (lp.gravity == Gravity.TOP
				|| lp.gravity == Gravity.BOTTOM) ? true : false;
		if (oldIsVertical != newIsVertical) {
			int tmp = lp.width;
			lp.width = lp.height;
			lp.height = tmp;
		}
		getWindow().setAttributes(lp);
	}

	public AlwaysOnTopManagerWindow(Context context, int theme) {
		super(context, theme);
		initWindow();

		// Created after initWindow, so nothing reached from initWindow may post to mHandler.
		mHandler = new Handler(this);
	}

	private void initWindow() {
		View entryView;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		entryView = inflater.inflate(
				com.almero.framework.R.layout.aot_manager_entry_button_view,
				null, true);

		Window mWindow = getWindow();
		mWindow.setContentView(entryView);
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.type = 2018;
		lp.setTitle("AlwaysOnTopManagerWindow");
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.alpha = 0.1f;
		int width, height;
		float density = mWindow.getDecorView().getResources()
				.getDisplayMetrics().density;

		// 67 by 20 density-independent units are converted to pixels, so a density of 2.0 gives
		// 134 by 40.
		width = (int) (67 * density);
		height = (int) (20 * density);

		lp.width = width;
		lp.height = height;
		mWindow.setAttributes(lp);
		// The mask includes FLAG_DIM_BEHIND but the value does not, so dimming is cleared while
		// the other two flags are set.
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void setWindowService(AlwaysOnTopManagerService aotmService) {
		mAotmService = aotmService;
	}

	public void setWindowCallback(Window.Callback callback) {
		mWindowCallback = callback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
		} else if (action == MotionEvent.ACTION_UP) {
			// On release, the event counts as a tap when it lands in the button's visible
			// rectangle extended 10 pixels downward; the event is passed on to the dialog either
			// way.
			Rect mRect = new Rect();
			View view = findViewById(com.almero.framework.R.id.lock_aot_manager_entry_show_button_lay);
			view.getGlobalVisibleRect(mRect);
			mRect.bottom = mRect.bottom + 10;

			if (mRect.contains((int) ev.getX(), (int) ev.getY())) {
				if (mAotmService != null) {
					mAotmService.showAlwaysOnTopPicker();
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public void show() {
		super.show();

	}

	public void hide() {
		super.hide();
	}

	public void showAotmWindow() {
		mHandler.sendEmptyMessage(MSG_SHOW_ENTRY_WINDOW);
	}

	public void hideAotmWindow() {
		mHandler.sendEmptyMessage(MSG_HIDE_ENTRY_WINDOW);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (DEBUG == true)
			Log.i(TAG, "handleMessage");

		switch (msg.what) {
		case MSG_SHOW_ENTRY_WINDOW:
			show();
			return true;
		case MSG_HIDE_ENTRY_WINDOW:
			hide();
			return true;
		default:
			// Unknown message codes return false so they are not reported as handled.
			return false;
		}
	}
}
