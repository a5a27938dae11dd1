/*
 * Plays an ISkyLightPattern through the LED service on its own thread. run opens the LED for the
 * pattern's app id, and SkyThreadHelper.run then calls work repeatedly; each call sends one step
 * and sleeps for its duration. A negative repeat loops forever, while any other value plays the
 * pattern repeat times, at least once, before the LED is closed. stopThread wakes and joins the
 * thread, and closes the LED if the thread left it lit. mPattern must be non-null by the time run
 * starts.
 */
package com.android.internal.hardware;

import android.content.Context;
import android.util.Log;

/**
 * <p class="note">
 * Not for public consumption.
 * </p>
 * 
 * {@hide}
 */
public class SkyLightPatternPlayer extends SkyThreadHelper {
    static final String  TAG   = "SkyLightPatternPlayer";

    static final boolean DEBUG = true;

    /**
     * Index of the next pattern step to send.
     */
    protected int        mPos;

    /**
     * Passes still to play; it drops by one each time mPos runs past the last step.
     */
    protected int        mRepeat;

    protected byte[]     mLed;

    SkyLighting          mSkyLight;

    /**
     * Set when repeat is negative. mPos then wraps to 0, and mRepeat is never counted down.
     */
    protected boolean    mLoop;

    protected ISkyLightPattern mPattern;

    protected int        mAppId;
    
    /**
     * Set when a looping step left the LED on and the thread ended without closing it, so
     * stopThread has to close it.
     */
    protected boolean    mDeepSleep = false;
    
    /**
     * Scratch buffer for the second step of a two-step looping pattern; only its first byte is
     * used.
     */
    protected byte[]     mOffLed;

    /**
     * The Context is not used, so this acts like the two-argument constructor.
     */
    public SkyLightPatternPlayer(Context context, ISkyLightPattern pattern, int repeat) {
        this(pattern, repeat);
    }

    public SkyLightPatternPlayer() {
        this(null, 1);
    }

    public SkyLightPatternPlayer(Context context) {
        this(null, 1);
    }

    public SkyLightPatternPlayer(ISkyLightPattern pattern, int repeat) {
        mPattern = pattern;
        mRepeat = repeat;
        mPos = 0;
        if (repeat < 0) {
            mLoop = true;
        } else {
            mLoop = false;
        }
    }

    public void stopThread() {
    	Log.e(TAG, "+stopThread");
    	
    	// A thread that never started or has already ended, or one that left the LED lit, is not
    	// joined. The LED is closed here if run created mSkyLight.
    	if (mDeepSleep || !isAlive()) {
        	Log.e(TAG, "=stopThread mDeepSleep = " + mDeepSleep);
        	
    		if(mSkyLight != null && false == mSkyLight.close(mAppId)) {
                Log.e(TAG, "isAlive() is false");
    		}
    	} else {
    		// stopSignal wakes a suspended thread, and join waits until run() has closed the LED.
    		// An interrupt ends the wait silently. A looping thread that set mDeepSleep meanwhile
    		// left the LED lit, and it is closed here.
    		stopSignal();
    		try {
    			join();
    		}
    		catch (java.lang.InterruptedException e) {
    			
    		}
    		if (mDeepSleep && false == mSkyLight.close(mAppId)) {
    			Log.e(TAG, "failed to close LED");
    		}
    	}

    	Log.e(TAG, "-stopThread");
    }
    

    @Override
    public void run() {
        if (isEnable()) {
            mSkyLight = new SkyLighting();
            mLed = new byte[2];
            mOffLed = new byte[2];
            mAppId = mPattern.getAppId();  //mPattern에서 어떤 app을 하는지
            
            // A failed open is only logged. Playback still goes on, and each service call reports
            // its own result.
            if(false == mSkyLight.open(mAppId)) {  //id가 SkyLighting으로 넘어감
                Log.e(TAG, "failed to open LED");     
            }
            
            super.run(); //여기서 work() 반복 실행
            Log.e(TAG, "SkyLightPatternPlayer run() mDeepSleep = " + mDeepSleep);
            // When mDeepSleep is set, the LED is left on on purpose so that stopThread can close
            // it.
            if (mDeepSleep == false && false == mSkyLight.close(mAppId)) {
                Log.e(TAG, "failed to close LED");     
            }
        }
    }

    private boolean isEnable() {
        return true;
    }

    protected int doLedICWork() {
    	int sleepMS = 0; // 0 : keep LED, 1,2,3... : sleep(MS), -1 : finished
    	
        int count = mPattern.getCount();
        // Once the pattern is used up, one repeat is counted down: at zero it returns -1,
        // otherwise it starts again from step 0. With repeat 2 and three steps, the fourth call
        // wraps to step 0 and the seventh call ends.
        if (mPos >= count) {
            if (--mRepeat <= 0) {
                sleepMS = -1;
                return sleepMS;
            }
            mPos = 0;
        }
                
        int duration = mPattern.getData(mPos, mLed); //mLed에 action결정
        mPos++;
        
        int offMS = 0;
        if(true == DEBUG){
	        Log.d(TAG, "LED Data"
	    	                   + " mLoop = " + mLoop
	    	                   + ", duration = " + duration
	    	                   + ", length = " + count
	    	                   + ", mPos = " + mPos
	    	                   + ", mRepeat = " + mRepeat);
        }
        // A looping two-step pattern whose first duration is 0 is sent as one hardware blink. Step
        // 1's duration becomes offMS and its colour becomes the right LED byte, so steps (0,1,0)
        // and (500,7,0) send on 0, off 500, leds {1,7}.
        if (mLoop && (duration == 0) && count == 2 && mPos < 2) {
            offMS = mPattern.getData(mPos, mOffLed);
            if(true == DEBUG){
            	Log.d(TAG, "LED Second Data color : " + mOffLed[0] + ", duration : " + duration + ", mPos : " + mPos + ", offMS : " + offMS);
            }
            mLed[1] = mOffLed[0];
            mPos++;
		}
        
        if(true == DEBUG){
        	Log.d(TAG, "LED Data color : " + mLed[0] + ", duration : " + duration + ", id : " + mAppId + ", offMS : " + offMS);
        }
        int iRet = mSkyLight.playLedIC(mAppId, duration, offMS, mLed);
        if(true == DEBUG) {
        	Log.d(TAG, "mSkyLight.playLedIC() = " + iRet + " (0 : Play, 1 : Skip, -1 : fail)");	
        }
        
        // Looping patterns wrap here, so the repeat check above never ends them.
        if (mLoop && mPos >= count) {
            mPos = 0;
        }

        // The hardware runs a blink by itself, so the method returns 0 to hold instead of
        // sleeping.
        if (offMS > 0) {
	        sleepMS = 0; //keep LED
		} else {            
			sleepMS = duration;  //sleep duration은 buffer에 저장된 duration하고 동일
        }	
        
        return sleepMS;
    }
    

    protected int doWork() {
        int count = mPattern.getCount();
        if (mPos >= count) {
            if (--mRepeat <= 0) {
                return -1;
            }
            mPos = 0;
        }
                
        int duration = mPattern.getData(mPos, mLed);
        
        if(true == DEBUG){
        	Log.d(TAG, "LED Data color : " + mLed[0] + ", duration : " + duration + ", id : " + mAppId);
        }

        int iRet = mSkyLight.playLed(mAppId, duration, mLed);
        if(true == DEBUG) {
        	Log.d(TAG, "mSkyLight.playLed() = " + iRet + " (0 : Play, 1 : Skip, -1 : fail)");	
        }
        if(iRet < 0) {
        	Log.e(TAG, "mSkyLight.playLed() fail");
        }
        
        mPos++;
        
        if (mLoop && mPos >= count) {
            mPos = 0;
        }

        return duration;
    }

    @Override
    public boolean work() {
        // A result of -1 ends the loop, and any other negative value goes straight to the next
        // step. A positive value sleeps that many ms unless woken first. A result of 0 ends a
        // looping thread with the LED lit, or suspends a one-shot thread until exitSuspend or
        // stopSignal.
        int sleepMS = doLedICWork();
    	Log.d(TAG, "work sleepMS = " + sleepMS);
        if(sleepMS < 0) {
        	if(ISkyLightPattern.LED_INFINITY_ON_OFF_MS == sleepMS) {
	        	return false;  // pattern finished
	        } else {
	        	return true;
	        }
        } else if (sleepMS > 0) {
	        enterSuspend(sleepMS);
	        return true;
		} else {
			// LED Never turned off until stopThread
			if(mLoop) {
				mDeepSleep = true;
				return false;
			} else {
				enterSuspend(sleepMS);
			}
			
			return true;
        }	
    }

}
