package com.android.internal.hardware;

import android.util.Log;

/**
 * <p class="note">
 * Not for public consumption.
 * </p>
 * 
 * {@hide}
 */
public abstract class SkyThreadHelper extends Thread {
	private final String LOG_TAG = "SkyThreadHelper";
	private final boolean DEBUG = true;
	
	private boolean mIsRunning = false;
	
	public final boolean isRunning() {
		return mIsRunning;
	}
	
	private boolean mIsSuspend = false;
	private volatile boolean mIsReceiveStopSignal = false;
	private boolean mIsReceiveSuspendSignal = false;
	
	public final void stopSignal() {
		if(DEBUG) Log.d(LOG_TAG, "+stopSignal");
		// Set before waking, so the run loop sees the stop when it checks again after work() or
		// enterSuspend returns.
		mIsReceiveStopSignal = true;
		
		//그동안 suspend중이었던것이라면 suspend를 깨워주자.
		exitSuspend();
		if(DEBUG) Log.d(LOG_TAG, "-stopSignal");
	}
	
	protected final boolean isReceiveStopSignal() {
		return mIsReceiveStopSignal;
	}
	
	public final boolean suspendSignal() {
		boolean bRet = false;
		if(DEBUG) Log.d(LOG_TAG, "+suspendSignal");

		synchronized(this) {
			if(true == mIsRunning) {
				mIsReceiveSuspendSignal = true;
				bRet = true;
			}
		}
		if(DEBUG) Log.d(LOG_TAG, "-suspendSignal");
		
		return bRet;
	}

	protected final void enterSuspend(int waitMS) {
		long start;
		long cal;
		if(DEBUG) Log.d(LOG_TAG, "+enterSuspend:wait:" + waitMS + "ms");
		// Returns at once unless run() is active, so nothing can block before the loop starts.
		if(false == mIsRunning) {
			if(DEBUG) Log.d(LOG_TAG, "-enterSuspend: not running");
			return;
		}
		try {
			synchronized(this) {
				// A call made while already suspended, or after stopSignal (whose wake may have come
				// before this lock was taken), returns without waiting.
				if(false == mIsSuspend && false == mIsReceiveStopSignal) {
					mIsSuspend = true;

					if(waitMS > 0) {
						start = System.currentTimeMillis();
						cal = 0;
						// Each wake recomputes the time left, so spurious wakeups don't stretch
						// the wait. For example, 500 ms with a wake at 200 waits 300 more.
						// exitSuspend clears the flag to end the wait early.
						while(true == mIsSuspend) { // loop for false wake up
							wait(waitMS - cal);
							
							//wait()로 자다가 false wake up이 되었을 때를 대비하여 깨어난 시간을 가지고 매번 계산
							cal = System.currentTimeMillis() - start;
							if(cal >= waitMS) {
								mIsSuspend = false;
								break;
							}
						} // loop for false wake up
					} else {
						// A waitMS of 0 or less has no timeout. Only exitSuspend clearing the flag
						// ends the wait.
						while(true == mIsSuspend) { // loop for false wake up
							wait();
						} // loop for false wake up
					} //if(waitMS > 0)
				} //if(false == mIsSuspend)
			} //synchronized()
		} catch (Exception e) {
			if(DEBUG) Log.d(LOG_TAG, "=enterSuspend:catch (InterruptedException):" + e.toString());
			// An interrupt ends the suspend, so a later call suspends again.
			synchronized(this) {
				mIsSuspend = false;
			}
		}
		if(DEBUG) Log.d(LOG_TAG, "-enterSuspend");
	}
	
	public final boolean exitSuspend() {
		boolean bTryWake = false;
		if(DEBUG) Log.d(LOG_TAG, "+exitSuspend");
		// Before run starts or after it ends, nothing is woken, and a stopSignal then only sets
		// its flag.
		if(false == mIsRunning) {
			if(DEBUG) Log.d(LOG_TAG, "-exitSuspend: not running");
			return false;
		}
		
		synchronized(this) {
			if(true == mIsSuspend) {
				// Clearing the flag before notify lets the waiting loop exit instead of waiting
				// again.
				mIsSuspend = false;
				
				bTryWake = true;
				notify();
				
				mIsReceiveSuspendSignal = false;
			}
		}
		if(DEBUG) Log.d(LOG_TAG, "-exitSuspend");
		
		return bTryWake;
	}
	
	abstract public boolean work();
	
	@Override
	public void run() {
		if(DEBUG) Log.d(LOG_TAG, "+run");
		
		mIsRunning = true;
		boolean bDoWork = true;
		// A stop sent before start ends run without ever calling work().
		boolean bRecvStopSignal = mIsReceiveStopSignal;
		while((true == bDoWork) && (false == bRecvStopSignal)) {
			boolean bRecvSuspendSignal = mIsReceiveSuspendSignal;
			if(true == bRecvSuspendSignal) {
				// Cleared before suspending, so one request suspends only once.
				mIsReceiveSuspendSignal = false;
				enterSuspend(0); //exitSuspend() 또는 stopSignal() 호출 시까지 suspend
			} else {
				// work() returning false ends the loop.
				bDoWork = work();
			}
			
			bRecvStopSignal = mIsReceiveStopSignal;
		}
		
		mIsRunning = false;
		if(DEBUG) Log.d(LOG_TAG, "-run");
	}
	
}
