/*
 * Wraps a native TDMB player library behind a Java object: most public methods take a wake lock
 * through stayAwake and forward to a private native method, and results come back later as events
 * instead of return values. The native side calls the static postEventFromNative* methods with a
 * weak reference to the player. Those methods either fill shared holder objects (channel table,
 * scan counts, RSSI values, current channel) or post a Message to an EventHandler running on a
 * dedicated looper thread. The handler calls the registered listener, mirrors the event as a
 * broadcast when the stability-tool service was found running, and broadcasts a play state.
 * Constructors given a Context also start an antenna thread that polls wired-headset state every
 * 80 ms and switches the antenna path; scans, air channel selects and BER tests wake that thread,
 * Exit and file-source selects park it, and release ends it together with the looper and the
 * native state.
 */
package android.tdmb;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One instance owns one native player; the native side keeps its own state in the int fields below
 * and calls back only through a WeakReference to this object, so it can still be collected while
 * native code holds that reference.
 */
public class TdmbPlayer {

/*---------------------------------------------------------------------------
	 CONSTANTS
 ----------------------------------------------------------------------------------------------------------------------*/

/*******************************************************************************
        		        	Load JNI library for TDMBPlayer Service
 *********************************************************************************/

	static {
		// Runs once, at class initialization; every native method below resolves against this
		// library, and if it cannot be loaded the class fails to initialize with
		// UnsatisfiedLinkError.
		System.loadLibrary("dmb_jni");
	}

    private static final String TAG = "DMBFramework";
    /**
     * Notified by the looper thread right after the EventHandler is installed.
     */
    private static final Object lock = new Object();
    /**
     * Monitor for the park/wake handshake between the antenna thread and the commands that change
     * mAntennaThreadWait or mAntennaThreadQuit; wake-ups are sent while holding it so they pair
     * with the thread's re-check under the same lock.
     */
    private static final Object antennalock = new Object();
    /**
     * postEventFromNative waits on this for up to 1.5 s when a native event arrives before the
     * EventHandler exists; the looper thread notifies it once the handler is set.
     */
    private static final Object looperlock = new Object();
    /**
     * Static, so it is shared by all instances; postEventFromNative sets it before waiting, the
     * looper thread reads it to decide whether to notify, and each constructor resets it to false.
     */
    private static boolean mWaitForLooper = false;

    /**
     * Starts the thread that owns the event loop: it prepares a Looper, builds the EventHandler on
     * it and loops until release posts EVENT_LOOP_QUIT. The handler is assigned on that new
     * thread, so for a short time after this returns mEventHandler can still be null;
     * postEventFromNative covers that gap by waiting. Constructors call this before native setup
     * so that setup events usually find a handler.
     */
    private void initializeMessageLooper() {

        new Thread() {
            @Override
            public void run() {
                // Set up a looper for the event handler.
                Looper.prepare();
				// Binding the handler to this thread's looper makes handleMessage, and therefore
				// every listener callback, run on this thread rather than on the caller's thread
				// or a native thread.
				SetEventHandler(Looper.myLooper());
                synchronized(lock) {
                    lock.notify();
                }

                // Only wakes a native poster that has already announced it is waiting; a poster
                // that sets the flag after this check is released by its 1.5 s timeout instead and
                // then finds the handler set.
                if(mWaitForLooper == true){
                    //awake postEventFromNative function
                    Log.d(TAG, "[TDMBJAVA] initializeMessageLooper() : awake (mWaitForLooper)" + mWaitForLooper);
                    synchronized(looperlock) {
	                    looperlock.notify();
	                }
                }
                Looper.loop();  // Blocks forever until Looper.quit() is called.
            }
        }.start();
    }

    /**
     * A null looper leaves mEventHandler null, in which case native events go through the
     * wait-and-retry path in postEventFromNative.
     */
    private void SetEventHandler(Looper loop) {

        if (loop != null) {
            mEventHandler = new EventHandler(this, loop);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Latest headset reading; compared with mPreAntennaState, the reading whose path was last
     * applied, so a native path change is issued only when the two differ.
     */
    private boolean mAntennaState = false;
    private boolean mPreAntennaState = false;
    /**
     * Set only by the constructors that receive a usable Context; SetFirstAntennaPath and the
     * antenna thread read headset state through it, which is why they run only when mContextState
     * is true.
     */
    private AudioManager manager;
    /**
     * Static, so the last constructor that assigns it wins for all instances; constructors without
     * a Context leave whatever an earlier instance stored, and stability-tool broadcasts are sent
     * through it.
     */
    private static Context mContext;
    /**
     * When true the antenna loop exits at its next check; commands that find it true start a new
     * antenna thread, which is how the thread comes back after release.
     */
    private boolean mAntennaThreadQuit;
    /**
     * When true the antenna thread blocks on antennalock instead of polling; set by Exit, by
     * non-air channel selects and by release, and cleared under the lock by the commands that wake
     * the thread.
     */
    private boolean mAntennaThreadWait;
    /**
     * True only when a Context was supplied and, for the app-type constructor, the device model is
     * not in the excluded list; every antenna-thread action and the stability-tool lookup are
     * gated on it.
     */
    private boolean mContextState;

    /**
     * Poll interval in milliseconds for the antenna thread: 80 ms gives about 12 headset checks
     * per second.
     */
    private static final long TDMB_WAIT_TIME = 80;


    /**
     * Each call starts a new polling thread. Per pass: block while parked, leave if told to quit,
     * sleep 80 ms, read the headset state and switch the antenna path when it changed. Example:
     * the headset is plugged in while mPreAntennaState is false, so the next pass sees true
     * against false, calls SetAntennaPath(0) and records true; later passes see equal values and
     * make no native call until the headset is removed.
     */
    private void AntennaThread() {
        Log.d(TAG, "[TDMBJAVA] AntennaThread()");
        new Thread() {

            public void run() {

                while(!mAntennaThreadQuit) {

                    // This first test is made without the lock only to skip locking on ordinary
                    // polling passes; the wait itself is decided by the re-check under the lock.
                    if(mAntennaThreadWait) {
                        Log.d(TAG, "[TDMBJAVA] AntennaThread() : Wait");
                        try {
                            synchronized(antennalock) {
                                // Checked again under the lock: a wake sent since the test above
                                // has already cleared the wait flag or set the quit flag.
                                while(mAntennaThreadWait && !mAntennaThreadQuit) {
                                    antennalock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            Log.d(TAG, "[TDMBJAVA] AntennaThread() : Wait : FAIL");
                            e.printStackTrace();
                        }
                        Log.d(TAG, "[TDMBJAVA] AntennaThread() : awake");
                    }

                    // Tested after waking so that the notify sent by release ends the thread
                    // without one more headset read or native path call.
                    if(mAntennaThreadQuit) {
                        break;
                    }

                    try {
                        Thread.sleep(TDMB_WAIT_TIME);
                    } catch (InterruptedException e) {
                        // An interrupted sleep only shortens this pass; polling continues.
                        Log.d(TAG, "[TDMBJAVA] AntennaThread() : not Thread.sleep()");
                    }

                    // Wired headset present maps to the ear-jack path (0), absent maps to the
                    // internal path (1); the external path value is never chosen here.
                    mAntennaState = manager.isWiredHeadsetOn();

                    if(mAntennaState != mPreAntennaState) {
                        if(mAntennaState) {
                            Log.d(TAG, "[TDMBJAVA] AntennaThread(): change(TDMB_ANT_EARJACK)");
                            SetAntennaPath(TDMB_ANT_EARJACK);
                        } else {
                            Log.d(TAG, "[TDMBJAVA] AntennaThread(): change(TDMB_ANT_INTERNAL)");
                            SetAntennaPath(TDMB_ANT_INTERNAL);
                        }
                        // Recording the applied state makes each plug or unplug produce exactly
                        // one native switch.
                        mPreAntennaState = mAntennaState;
                    }
                }

                Log.d(TAG, "[TDMBJAVA] AntennaThread() : EXIT");
            }
        }.start();
    }

    /**
     * Reads the headset once and records it as the applied state so the antenna thread's first
     * poll sees no change. The native call is made only after native setup succeeded: the Context
     * constructors set mNativeSetup to FAIL before calling this, so during construction only the
     * baseline is recorded, while later callers such as ChannelScan push the current path to
     * native.
     */
    private void SetFirstAntennaPath() {
        Log.d(TAG, "[TDMBJAVA] SetFirstAntennaPath()");

        mAntennaState = manager.isWiredHeadsetOn();
        if (mNativeSetup == NATIVE_SETUP_SUCCESS) {
            if(mAntennaState) {
                SetAntennaPath(TDMB_ANT_EARJACK);
            } else {
                SetAntennaPath(TDMB_ANT_INTERNAL);
            }
        }

        // Stored even when the native call was skipped, so the thread does not issue the first
        // path itself; the path reaches native on the next headset change or the next command that
        // calls this method.
        mPreAntennaState = mAntennaState;
    }

/*****************************************************************************************
		 			        MEMBER VARIABLES
 *******************************************************************************/

    // Shared with the native code, set by the native side.

    private int mNativeContext;
    private int mListenerContext;

    private Surface mSurface;
    private int mNativeSurfaceTexture;  /** accessed by native methods */
    /**
     * Written on the looper thread and read on native callback threads; null until the looper
     * thread has run SetEventHandler.
     */
    private EventHandler mEventHandler;
	/**
	 * Held only so keep-screen-on can be applied to it; SetVideoDisplay sets it and SetSurface
	 * clears it.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Null until SetWakeMode creates one; while null, stayAwake only updates the screen flag.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Keep-screen-on is applied only when this and mStayAwake are both true.
	 */
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	
	private TdmbJpegSlideShow mJpegSlideShow;
	/**
	 * Fixed table of 100 channel rows, allocated by every constructor and filled by index from
	 * native through postEventFromNativeForChannelInfo; listeners receive this same object, so its
	 * contents change under them on the next scan or channel info request.
	 */
	public TdmbChannelExts mChannels;
	/**
	 * Per-kind channel counts written by postEventFromNativeForScanInfo and handed to the scan and
	 * channel-info listeners.
	 */
	public TdmbChannelScanInfo mChannelScanInfo;
	/**
	 * Written by the two RSSI callbacks just before they post their message, so the listener sees
	 * the values of that report.
	 */
	public TDMBRSSIInfo mRSSIInfo;
	/**
	 * Size of both channel arrays; a native row index outside 0..99 throws
	 * ArrayIndexOutOfBoundsException inside the channel-info callback.
	 */
	private static final int TDMB_MAX_NUM_OF_CHANNELS = 100;

    /*-----------------------------------------------------------------------------------------------
								MESSAGES FROM NATIVE
	-----------------------------------------------------------------------------------------------*/

    public static final int TDMB_VIDEO_ON = 0;  // used to display video
    public static final int TDMB_VIDEO_OFF = 1;  // used to hide video
    public static final int TDMB_VIDEO_REFRESH = 2;  // used to refresh

    /**
     * Current channel reported by native, filled by postEventFromNativeForCurrentChannelInfo; only
     * the SMT_DMB_HYBRID app-type constructor creates it, with index -1 meaning nothing reported
     * yet.
     */
    public class TdmbChannelInfoForHybrid {
        private int mIdx;
        private int mSId;
        private int mEId;
        private int mSubCHId;
        private int mSCIds;

        public int GetIdx() { return mIdx; }
        public int GetSId() { return mSId; }
        public int GetEId() { return mEId; }
        public int GetSubCHId() { return mSubCHId; }
        public int GetSCIds() { return mSCIds; }
    }

	/**
	 * Counts are written only by the native scan-info callback; callers can read them but not
	 * change them. The total is also what the channel-info broadcast reports.
	 */
	public class TdmbChannelScanInfo {		
		private int		mAudio_ch_count;
		private int		mVideo_ch_count;
		private int		mData_ch_count;
		private int		mVisual_radio_ch_count;
		private int		mTotal_ch_count;

	
		public int GetVideoChannelCount(){
			return mVideo_ch_count;
		}
	
		public int GetAudioChannelCount(){
			return mAudio_ch_count;
		}
	
		public int GetDataChannelCount(){
			return mData_ch_count;
		}
	
		public int GetVisualChannelCount(){
			return mVisual_radio_ch_count;
		}
	
		public int GetTotalChannelCount(){
			return mTotal_ch_count;
		}
	}
	
	/**
	 * Channel rows kept as an array of plain records; each getter indexes the array directly, so
	 * chIdx must be within 0..99.
	 */
	public class TdmbChannels {
		private int			mTotalChannelNum;
		public TdmbChannelInfo[] channelInfos;
	
		public class TdmbChannelInfo {
			int ChannelID;
			int SId;
			short ChannelType;
			String ServiceName;
			String ChannelName;
			int Frequency;
	        int SubChId;
		}
	
		/**
		 * Rows past the scanned total keep default zeros or values left from an earlier scan; use
		 * the total count in TdmbChannelScanInfo to know how many rows are current.
		 */
		public int GetChannelID(int chIdx){
			return channelInfos[chIdx].ChannelID;
		}
	
		/**
		 * SId is stored as an int and only widened here, so a negative int stays negative as a
		 * long.
		 */
		public long GetChannelSID(int chIdx){
			return channelInfos[chIdx].SId;
		}
	
		public short GetChannelType(int chIdx){
			return channelInfos[chIdx].ChannelType;
		}
	
		public String GetChannelServiceName(int chIdx){
			return channelInfos[chIdx].ServiceName;
		}
	
		public String GetChannelChannelName(int chIdx){
			return channelInfos[chIdx].ChannelName;
		}
	
		public int GetChannelFrequency(int chIdx){
			return channelInfos[chIdx].Frequency;
		}
	
		public int GetChannelSubChId(int chIdx){
			return channelInfos[chIdx].SubChId;
		}

	}	
	
	/**
	 * Adds a second array parallel to channelInfos: the same index addresses the same channel in
	 * both, and the native callback writes both rows together.
	 */
	public class TdmbChannelExts extends TdmbChannels {
		public TdmbChannelInfoExt[] channelInfoExts;	

	    public class TdmbChannelInfoExt {
			short EnsembleId;
			int reserved1;
			int reserved2;
			int reserved3;
			char reserved4;
			String reserved5;
	    }
	    
	    /**
	     * Ensemble id written by the channel-info callback alongside the row of the same index in
	     * channelInfos.
	     */
	    public short GetEnsembleId(int chIdx){
			return channelInfoExts[chIdx].EnsembleId;
		}

		public int GetReserved1(int chIdx){
			return channelInfoExts[chIdx].reserved1;
		}

		public int GetReserved2(int chIdx){
			return channelInfoExts[chIdx].reserved2;
		}

		public int GetReserved3(int chIdx){
			return channelInfoExts[chIdx].reserved3;
		}

		public char GetReserved4(int chIdx){
			return channelInfoExts[chIdx].reserved4;
		}

		public String GetReserved5(int chIdx){
			return channelInfoExts[chIdx].reserved5;
		}
	} 	
	
	/**
	 * Static flag set by findStabilityTool; while false, sendbroadcastToStabilityTool returns
	 * before building an intent, so no stability broadcast is sent from any instance.
	 */
	private static boolean mSabilityToolLive = false;
	/**
	 * Null unless the player was built with app type SMT_DMB_HYBRID; GetCurrentChannelInfo and the
	 * current-channel callback both read it without a null check.
	 */
	public TdmbChannelInfoForHybrid mCurCHInfo;
								  
//-------Directive TRIGER------------------------------------------------------------------------------------------------------------------------------/
    public static final int TDMB_MODE_TUNER = 0x00;                  /////////////     TUNER Mode      /////////////////
	public static final int TDMB_MODE_EMULATOR = 0x01;               /////////////     EMULATOR Mode      /////////////////
	
	private static final int MAX_TDMB_CHANNEL_NUM = 40;               /////////////     Maximum Channel Number     /////////////////
//-------Directive TRIGER------------------------------------------------------------------------------------------------------------------------------/
	private static final int TDMB_SRC_AIR = 0x00;                  /////////////     TDMB RF source from AIR     /////////////////
	private static final int TDMB_SRC_LOCAL_FILE = 0x01;               /////////////     TDMB RF source from LOCAL     /////////////////
	
	private static final int TDMB_ROTATION_0 =        0x00;          ///////// Rotate 0 degree ( 0 degree )    /////////
	private static final int TDMB_ROTATION_90 =      0x01;          ///////// Rotate 90 degree   /////////
	private static final int TDMB_ROTATION_180 =    0x02;          ///////// Rotate 180 degree  /////////
	private static final int TDMB_ROTATION_270 =   0x03;          ///////// Rotate 270 degree   /////////  
	
	/**
	 * handleMessage passes SNR as the type argument for every RSSI monitor event, whatever mode
	 * was requested.
	 */
	public static final int TDMB_RSSI_TYPE_SNR = 0x00;              ///////// Displaying RSSI Value - SNR  /////////
	public static final int TDMB_RSSI_TYPE_PCBER = 0x01;              ///////// Displaying RSSI Value - PCBER   /////////
	public static final int TDMB_RSSI_TYPE_RSBER = 0x02;              ///////// Displaying RSSI Value - RSBER  /////////   
    public static final int TDMB_RSSI_TYPE_ANTENNA = 0x03;              ///////// Displaying RSSI Value - ANTENNA  /////////   
	private TdmbJpegSlideShow mTdmbJpegSlideShow;
	private TdmbDLS mTdmbDls;

//-------Directive TRIGER------------------------------------------------------------------------------------------------------------------------------/
	private static final int TDMB_ANT_EARJACK         = 0;
	private static final int TDMB_ANT_INTERNAL     	= 1;
	private static final int TDMB_ANT_EXTERNAL       	= 2;

//-------Directive TRIGER------------------------------------------------------------------------------------------------------------------------------/
    public static final int TDMB_CONTENTS_CREATE         				   = 0;    ///// Create the contents file /////////
    public static final int TDMB_CONTENTS_DELETE        					= 1;   ///// Delete the contents file /////////
    public static final int TDMB_CONTENTS_ISEXIST			   				 = 2;   ///// Check whether the contents file exists /////////
    public static final int TDMB_CONTENTS_GETBUF						= 3;   ///// Get the contents file buffer /////////
    public static final int TDMB_CONTENTS_GETINFO					  = 4;   ///// Get the contents file information /////////
//-------Directive TRIGER------------------------------------------------------------------------------------------------------------------------------/   

/*-----------------------------------------------------------------------------------------------
 		Native setup results
 -----------------------------------------------------------------------------------------------*/
	private static final int NATIVE_SETUP_SUCCESS = 0;
	private static final int NATIVE_SETUP_FAIL = 1;
	private static final int NATIVE_SETUP_FAIL_FWK_ERROR = 2;

/*-----------------------------------------------------------------------------------------------
 		Application types
 -----------------------------------------------------------------------------------------------*/
	public static final int ALMERO_DMB = 0;
	public static final int SMT_DMB = 1;
	public static final int TEST_DMB = 2;
	public static final int DEFAULT_DMB = 3;
	public static final int SMT_DMB_HYBRID = 4;

/*-----------------------------------------------------------------------------------------------
 		CombineDMB Param information. (private int)
 -----------------------------------------------------------------------------------------------*/

	private int mNativeSetup = NATIVE_SETUP_FAIL;

/*-----------------------------------------------------------------------------------------------
						TDMB TRIGER
-----------------------------------------------------------------------------------------------*/
	private static final int TDMB_INIT		= 0;
	private static final int TDMB_EXIT		= 1;
	private static final int TDMB_CHANNEL_SCAN_DONE	= 2;
	private static final int TDMB_CHANNEL_SCAN_CANCEL	= 3;	
	private static final int TDMB_SCAN_PROG_RPT	= 4;	
	private static final int TDMB_CHANNEL_INFO_CHANGED = 5;
	private static final int TDMB_CHANNEL_SELECTED 	= 6;
	private static final int TDMB_PLAY 			= 7;
	private static final int TDMB_PAUSE 		= 8;
	private static final int TDMB_RESUME 		= 9;
	private static final int TDMB_STOP 			= 10;
	private static final int TDMB_CAPTURE 		= 11;
	private static final int TDMB_MOVE 			= 12;
	private static final int TDMB_RECORD_START 	= 13;
	private static final int TDMB_RECORD_STOP 	= 14;
	private static final int TDMB_RECORD_COMPLETE 	= 15;
	private static final int TDMB_LOCAL_PLAY_DONE 	= 16;
	private static final int TDMB_WEAK_FIELD 	= 17;
	private static final int TDMB_OUTOF_WEAK_FIELD 	= 18;
	private static final int TDMB_VIDEO_SIZE_CHANGED = 19;
	private static final int TDMB_PLAY_PROG_RPT	= 20;
	private static final int TDMB_RADIO_DLS = 21;
	private static final int TDMB_ANTENNA_NUM_CHANGED = 22;
	private static final int TDMB_VIDEO_PLAY_STARTED = 23;
	private static final int TDMB_DISPLAY_VIDEO	= 24;  
	private static final int TDMB_RSSI_MONITOR = 25;  
	private static final int TDMB_CHANNEL_INFO	= 26;
	private static final int TDMB_OPERATE_CONTENTS_FILE = 27;
	private static final int TDMB_RADIO_SLS     = 28;
	private static final int TDMB_RADIO_PLAY_STARTED = 29;
	private static final int TDMB_USB_ANT			= 31;
	private static final int TDMB_AUDIOSESSION_ID = 32;
	private static final int TDMB_CURRENT_CHANNEL_INFO = 33;
	

	/**
	 * Error event: besides the error listener it also sends a stopped play-state broadcast.
	 */
	private static final int TDMB_ERROR = 100;	
  /**
   * Internal code posted only by release; handleMessage tests it before the native-context check
   * so the looper can quit even after native state is gone.
   */
  private static final int          EVENT_LOOP_QUIT   = 900;
  
  /**
   * Timing markers sent only as stability broadcasts, with SystemClock.elapsedRealtime() cast to
   * int as the second argument; handleMessage never receives them.
   */
  public static final int TDMB_ENTER_STARTTIME = 1001;
	public static final int TDMB_CHCHANGE_STARTTIME = 1002;
	public static final int TDMB_CHSCAN_STARTTIME = 1003;
	public static final int TDMB_NATIVESETUP = 1010;
	
	/**
	 * Action of every stability-tool broadcast; the intent carries TDMB_CmdWhat plus
	 * TDMB_CmdResultArg1 and TDMB_CmdResultArg2 as Integer extras.
	 */
	public static final String CMDACTION_TDMB_RESULT = "com.almero.app.tdmbstabilitytool.result";
    /**
     * Sent as arg1 of the start-time broadcasts and passed as the err argument to the channel-info
     * listeners.
     */
    public static final int CMDACTION_RESULT_OK =     0;
    public static final int CMDACTION_RESULT_FAIL =   1;
    
    
  
  

/*******************************************************************************
         		        ------ JNI native routines ------  
*******************************************************************************/

	/**********************************************************************
	* TDMB INIT
	***********************************************************************/
	private native void _Init() throws IllegalStateException;

	/**
	 * Like _Init but with a source selector; its result also arrives as a TDMB_INIT event.
	 */
	private native void _InitType(int src) throws IllegalStateException;

	private native void _Exit() throws IllegalStateException;
	/**********************************************************************
	* CHANNEL SCAN
	***********************************************************************/
	private native void _ChannelScan() throws IllegalStateException;
	/**
	 * Scan variant keyed by a float frequency type; the scan outcome arrives as
	 * TDMB_CHANNEL_SCAN_DONE after the scan-info callback has filled the counts.
	 */
	private native void _ChannelScanType(float freq_type)
    	throws IllegalStateException;
	private native void _ChannelScanFreq(int freq)
		throws IllegalStateException;
	private native void _ChannelScanCancel() throws IllegalStateException;


	/**********************************************************************
	* CHANNEL INFO
	***********************************************************************/
	private native void _ChannelInfo() throws IllegalStateException;

	/**********************************************************************
	* CHANNEL SELECT
	***********************************************************************/       
	private native void _ChannelSelect(int src, int ch_idx, String filename)
    	throws IllegalStateException;
    
    /**********************************************************************
	* CHANNEL SELECT
	***********************************************************************/       
	private native void _ChannelSelect(int src, int ch_idx, String filename, int start_time)
    	throws IllegalStateException;

	/**********************************************************************
	* PLAY
	***********************************************************************/
	private native void _Play()  throws  IllegalStateException;             //just play
	private native void _PlayPause(int play_mode) throws  IllegalStateException; //play for just pause
	
	/**********************************************************************
	* STOP
	***********************************************************************/
	private native void _Stop(int screen)  throws  IllegalStateException;

	/**********************************************************************
	* PAUSE
	***********************************************************************/
	private native void _Pause()  throws  IllegalStateException;
	
	/**********************************************************************
	* RESUME
	***********************************************************************/
	private native void _Resume()  throws  IllegalStateException;
	
	private native void _AirPause()  throws  IllegalStateException;
	
	private native void _AirResume()  throws  IllegalStateException;
	/**********************************************************************
	* RECORD START & STOP_Png or Jpeg 
	***********************************************************************/
	private native void _Record(String locale, String thumb_path, int thumb_size_x, int thumb_size_y, int rec_size)
		throws IllegalStateException;
	
	private native void _StopRecord(int rec_size)
		throws IllegalStateException;
   
   
   /**********************************************************************
	* CAPTURE
	***********************************************************************/
	private native void _Capture(String locale, boolean zoom, int output_size_x, int output_size_y )  throws  IllegalStateException;
   
	/**********************************************************************
	* MOVE
	***********************************************************************/
	private native void _Move(int pos) throws  IllegalStateException;
	
	/**********************************************************************
	* CONTRAST
	***********************************************************************/
	private native void _Contrast(int brightness) throws  IllegalStateException;
	
	/**********************************************************************
	* VOLUME
	***********************************************************************/
	private native void _Volume(int volume) throws  IllegalStateException;
	
	/**********************************************************************
	* SET VIDEO WINDOW
	***********************************************************************/
	private native void _SetVideoWindow( int posX, int poxY, int nWidth, int nHeight, int direction  ) throws IllegalStateException;

	/**********************************************************************
	* DISPLAY VIDEO
	***********************************************************************/
	private native void _DisplayVideo(int flag) throws IllegalStateException;
	
	/**********************************************************************
	* DISPLAY RSSI
	***********************************************************************/
	private native void _DisplayRSSIValue(int display_mode) throws IllegalStateException;
	
	/**
	 * Unlike most natives here, this returns its value directly instead of posting an event.
	 */
	private native int _GetCurrentRSSIValue(int mode) throws IllegalStateException;
	
	/**
	 * Fed by two native callbacks: one supplies all five values, the other leaves RxPowerLevel
	 * fixed at 100.
	 */
	public class TDMBRSSIInfo {
		private int mSNR;
		private int mPCBER;
		private int mRSBER;
		private int mRSSI;
		private int mRxPowerLevel;

		public int GetSNR() { return mSNR; }
		public int GetPCBER() { return mPCBER; }
		public int GetRSBER() { return mRSBER; }
		public int GetRSSI() { return mRSSI; }
		public int GetRxPowerLevel() { return mRxPowerLevel; }	
	}
	
	/**
	 * Plain holder of an enable flag and a window rectangle; nothing is sent to native until
	 * SetJPEGSlideShow copies its fields.
	 */
	public class TdmbJpegSlideShow {
		private boolean  mEnable;
		private int      mX;
		private int      mY;
		private int      mDx;
		private int      mDy;
	
		public boolean  GetJpegSlideShowEnable() { return mEnable; }
		public void   SetJpegSlideShowEnable(boolean bEnable) { mEnable = bEnable; }
		public void   SetJpegSlideShowWindow(int posX, int posY, int nWidth, int nHeight)
		{
			mX  = posX;
			mY  = posY;
			mDx = nWidth;
			mDy = nHeight;
		}
		public int   GetJpegSlideShowXorg() { return mX; }
		public int   GetJpegSlideShowYorg() { return mY; }
		public int   GetJpegSlideShowDx() { return mDx; }
		public int   GetJpegSlideShowDy() { return mDy; }
	}
	
	/**
	 * Reads all five values from the argument and forwards them in one native call; a null
	 * argument throws NullPointerException after the wake lock was taken and before anything
	 * reaches native.
	 */
	public void SetJPEGSlideShow(TdmbJpegSlideShow jpegSlideShow) throws IllegalStateException
	{
		stayAwake(true);
	
		_SetSLS(jpegSlideShow.GetJpegSlideShowEnable(),
			jpegSlideShow.GetJpegSlideShowXorg(),
			jpegSlideShow.GetJpegSlideShowYorg(),
			jpegSlideShow.GetJpegSlideShowDx(),
			jpegSlideShow.GetJpegSlideShowDy());
	}
	private native void _SetSLS(boolean bEnable, int posX, int poxY, int nWidth, int nHeight) throws IllegalStateException;
	
	/**
	 * Only carries an enable flag; SetDLS takes the boolean directly rather than this holder.
	 */
	public class TdmbDLS {
		private boolean mEnable;
	
		public boolean GetDlsEnable() { return mEnable; }
	}

	public void SetDLS(boolean bEnable) throws IllegalStateException
	{
		stayAwake(true);
	
		_SetDLS(bEnable);
	}
	
	private native void _SetDLS(boolean bEnable) throws IllegalStateException;

//-------------------------------------------------------------------------------------------------------------------------------------/
//----------------------------------------------------------EXTENTION  EMULATION----------------------------------------------------------------- /
//-------------------------------------------------------------------------------------------------------------------------------------/

	/**********************************************************************
	* Set Antenna for EARPHONE or INTERNAL
	***********************************************************************/  
	private native void _SetAntennaPath(int pathnum) throws IllegalStateException;

	/**********************************************************************
	* Start to test TDMB BER Information.
	***********************************************************************/
	private native void _StartNetBERTest(int freq) throws IllegalStateException;

	/**********************************************************************
	* Stop to test TDMB BER Information.
	***********************************************************************/
	private native void _StopNetBERTest() throws IllegalStateException;

	/**********************************************************************
	* Operate on a contents file
	***********************************************************************/
	private native void _OperateContentsFile(int operation, String path) throws IllegalStateException;

  /**********************************************************************
	* GetCurrentChannelInfo
	***********************************************************************/
	public TdmbChannelInfoForHybrid GetCurrentChannelInfo(int idx) {
		// Returns the holder only when idx equals the channel index last reported by native, and
		// null otherwise; before any report the stored index is -1, so every non-negative idx
		// returns null. The player must have been built with SMT_DMB_HYBRID, since only then does
		// mCurCHInfo exist.
		Log.d(TAG, "[TDMBJAVA] GetCurrentChannelInfo() : (idx)" + idx);
		if(idx != mCurCHInfo.mIdx) {
		  Log.d(TAG, "[TDMBJAVA] GetCurrentChannelInfo() : (idx)" + idx + " doesn't play now" );
		  return null;
		}
    	// The returned object is the shared holder itself, so later native reports change what the
    	// caller holds.
    	return mCurCHInfo;
	}


	/**********************************************************************
	* SetSharpness()
	***********************************************************************/
	public void SetSharpness(int level) throws IllegalStateException {
		// Forwards directly, without taking the wake lock.
		_SetSharpness(level);
	}

	private native void _SetSharpness(int level) throws IllegalStateException;

	/**
	 * Synchronous read from native; the value is only logged on its way back.
	 */
	public int GetSharpness() throws IllegalStateException {
		int getSharpnessValue;
		getSharpnessValue = _GetSharpness();
		Log.e(TAG, "[TDMBJAVA] GetSharpness() : getSharpnessValue=" + getSharpnessValue );
		return getSharpnessValue;
	}

	private native int _GetSharpness() throws IllegalStateException;

//--------------------------------------------------------------------------------------------------------------------------------------------------/
//----------------------------------------------------------EXTENTION  EMULATION-----------------------------------------------------------------/
//--------------------------------------------------------------------------------------------------------------------------------------------------/
	
	
	

/*******************************************************************************
                                        TDMB INTERFACE  
*******************************************************************************/
	
	/**********************************************************************
	* TDMB INIT
	***********************************************************************/
					  
	public void Init() throws IllegalStateException {
		// Returns once the request is handed to native; the outcome arrives as a TDMB_INIT event
		// passed to OnInitDone.
		_Init();
	}

	public void Init(int src) throws IllegalStateException {
		_InitType(src);
	}

	/**
	 * Parks the antenna thread rather than ending it, so headset polling and path switching stop
	 * until a scan, an air channel select or a BER test wakes it again; no notify is needed
	 * because parking happens at the thread's next pass. The result arrives as TDMB_EXIT, and a
	 * zero result also broadcasts the stopped state.
	 */
	public void Exit() throws IllegalStateException {
		Log.e(TAG, "[TDMBJAVA] Exit() : Start");
		if (mContextState && !mAntennaThreadWait) {
			mAntennaThreadWait = true;
		}
		_Exit();
		Log.e(TAG, "[TDMBJAVA] Exit() : End");
	}

	
	/**********************************************************************
	* CHANNEL SCAN
	***********************************************************************/

	public void ChannelScan() throws IllegalStateException {
		Log.d(TAG, "[TDMBJAVA] ChannelScan()");
		stayAwake(true);
		if (mContextState) {
			// Reached after release, which set both quit and wait. Trace: quit becomes false, the
			// path is applied and a new thread starts; the wait flag is still true, so the next
			// block clears it under the lock, applies the path again and notifies, and the new
			// thread starts polling.
			if (mAntennaThreadQuit) {
				mAntennaThreadQuit = false;
				SetFirstAntennaPath();
				AntennaThread();
			}

			if (mAntennaThreadWait) {
				// Clearing the flag inside the lock pairs with the thread's re-check under the
				// same lock, so the thread either sees the cleared flag or is already waiting when
				// notify is sent.
				synchronized (antennalock) {
					mAntennaThreadWait = false;
					SetFirstAntennaPath();
					antennalock.notify();
				}
			}
		}
		
		// elapsedRealtime is milliseconds since boot; the int cast wraps to negative after 2^31
		// ms, about 24.8 days of uptime.
		sendbroadcastToStabilityTool(mContext, TDMB_CHSCAN_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
		_ChannelScan();
	}

	/**
	 * Same antenna and broadcast steps as ChannelScan(), then a scan keyed by the float frequency
	 * type.
	 */
	public void ChannelScan(float freq_type) throws IllegalStateException {
		Log.d(TAG, "[TDMBJAVA] ChannelScan() : (scan_type)" + freq_type);
		stayAwake(true);
		if (mContextState) {
			if (mAntennaThreadQuit) {
				mAntennaThreadQuit = false;
				SetFirstAntennaPath();
				AntennaThread();
			}

			if (mAntennaThreadWait) {
				synchronized (antennalock) {
					mAntennaThreadWait = false;
					SetFirstAntennaPath();
					antennalock.notify();
				}
			}
		}
		sendbroadcastToStabilityTool(mContext, TDMB_CHSCAN_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
		_ChannelScanType(freq_type);
	}

	/**
	 * Same antenna and broadcast steps as ChannelScan(), then a scan of the single frequency
	 * given.
	 */
	public void ChannelScan(int freq) throws IllegalStateException {
		stayAwake(true);
		if (mContextState) {
			if (mAntennaThreadQuit) {
				mAntennaThreadQuit = false;
				SetFirstAntennaPath();
				AntennaThread();
			}

			if (mAntennaThreadWait) {
				synchronized (antennalock) {
					mAntennaThreadWait = false;
					SetFirstAntennaPath();
					antennalock.notify();
				}
			}
		}
		
		sendbroadcastToStabilityTool(mContext, TDMB_CHSCAN_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
		_ChannelScanFreq(freq);
	}

	/**
	 * The outcome arrives as TDMB_CHANNEL_SCAN_CANCEL, whose listener receives the same shared
	 * scan-info and channel objects as a finished scan.
	 */
	public void ChannelScanCancel() throws IllegalStateException  {
		stayAwake(true);
		_ChannelScanCancel();
	}

	/**********************************************************************
	* CHANNEL INFO
	***********************************************************************/
	
	public void ChannelInfo() throws IllegalStateException {
		stayAwake(true);
		_ChannelInfo();
	}

	/**********************************************************************
	* CHANNEL SELECT
	***********************************************************************/
	public void ChannelSelect(int src, int ch_info_size, int ch_idx, String channel_freq_num) throws IllegalStateException  {
		stayAwake(true);
		
		if (mContextState) {
			if(src == TDMB_SRC_AIR) {
				if (mAntennaThreadQuit) {
					mAntennaThreadQuit = false;
					SetFirstAntennaPath();
					AntennaThread();
				}

				if (mAntennaThreadWait) {
					synchronized (antennalock) {
						mAntennaThreadWait = false;
						SetFirstAntennaPath();
						antennalock.notify();
					}
				}
			} else {
				if (!mAntennaThreadWait) {
					mAntennaThreadWait = true;
				}
			}
		}
		
		if(src == TDMB_SRC_AIR) {
			Log.d(TAG, "[TDMBJAVA] ================ ChannelSelect() :1 ===================");
			sendbroadcastToStabilityTool(mContext, TDMB_CHCHANGE_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
		}
		_ChannelSelect(src, ch_idx, channel_freq_num);
	}

	/**
	 * Same antenna and broadcast handling as the other overload; select_mode is passed as the last
	 * argument of the four-argument native select.
	 */
	public void ChannelSelect(int src, int ch_idx, String channel_freq_num, int select_mode) throws IllegalStateException {
		stayAwake(true);
		
		if (mContextState) {
			if(src == TDMB_SRC_AIR) {
				if (mAntennaThreadQuit) {
					mAntennaThreadQuit = false;
					SetFirstAntennaPath();
					AntennaThread();
				}

				if (mAntennaThreadWait) {
					synchronized (antennalock) {
						mAntennaThreadWait = false;
						SetFirstAntennaPath();
						antennalock.notify();
					}
				}
			} else {
				if (!mAntennaThreadWait) {
					mAntennaThreadWait = true;
				}
			}
		}
		if(src == TDMB_SRC_AIR) {
			Log.d(TAG, "[TDMBJAVA] ================ ChannelSelect() :2 ===================");
			sendbroadcastToStabilityTool(mContext, TDMB_CHCHANGE_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
		}
		_ChannelSelect(src, ch_idx, channel_freq_num, select_mode);
	}

	/**********************************************************************
	* PLAY 
	***********************************************************************/
	public void Play() throws IllegalStateException {
			stayAwake(true);
			_Play();
		}
	/**
	 * Uses the native play entry that takes a mode value.
	 */
	public void Play(int play_mode) throws IllegalStateException {
		Log.d(TAG, "[TDMBJAVA] Play() : (pause)" + play_mode );
		stayAwake(true);
		_PlayPause(play_mode);
	}

	/**********************************************************************
	* STOP 
	***********************************************************************/
	public void Stop(int screen) throws IllegalStateException {
		stayAwake(false);
		_Stop(screen);
	}

	/**********************************************************************
	* PAUSE
	***********************************************************************/
	public void Pause() throws IllegalStateException {
		stayAwake(true);
		_Pause();
	}

	/**********************************************************************
	* RESUME
	***********************************************************************/
	public void Resume() throws IllegalStateException {
		stayAwake(true);
		_Resume();
	}
	
	/**********************************************************************
	* AIR PAUSE
	***********************************************************************/
	public void AirPause() throws IllegalStateException {
		Log.d(TAG, "[TDMBJAVA] AirPause()");
		stayAwake(true);
		
		_AirPause();
	}
	
	/**********************************************************************
	* AIR RESUME
	***********************************************************************/
	public void AirResume() throws IllegalStateException {
		Log.d(TAG, "[TDMBJAVA] AirResume()");
		stayAwake(true);
		
		_AirResume();
	}

	/**********************************************************************
	* RECORD START & STOP Png or Jpeg 
	***********************************************************************/
	
	public void Record(String locale, String thumb_path, int thumb_size_x, int thumb_size_y, int rec_size) throws IllegalStateException  {
			stayAwake(true);
			_Record(locale, thumb_path, thumb_size_x, thumb_size_y, rec_size);
	}

	public void StopRecord(int rec_size) throws IllegalStateException {
		stayAwake(true);
		_StopRecord(rec_size);
	}

	/**********************************************************************
	* CAPTURE
	***********************************************************************/
	public void Capture(String locale, boolean bzoom, int output_size_x, int output_size_y) throws IllegalStateException {
		stayAwake(true);
		_Capture(locale, bzoom, output_size_x, output_size_y);
	}
	
	/**********************************************************************
	* MOVE 
	***********************************************************************/
	public void Move(int ms_time) throws IllegalStateException {
		stayAwake(true);
		_Move(ms_time);
	}
	
	/**********************************************************************
	* Contrast
	***********************************************************************/
	public void Contrast(int brightness) throws IllegalStateException {
		stayAwake(true);
		_Contrast(brightness);
	}
				
	/**********************************************************************
	* VOLUME
	***********************************************************************/
	public void Volume(int volume) throws IllegalStateException {
		stayAwake(true);
		_Volume(volume);
	}
	
	
	/**********************************************************************
		DISPLAY VIDEO PROPERTY 
	***********************************************************************/
	
	/**********************************************************************
		Set Video Window for Display Video
	***********************************************************************/
	public void SetVideoWindow( int posX, int poxY, int nWidth, int nHeight, int direction)  throws IllegalStateException {
		stayAwake(true);
		_SetVideoWindow(posX, poxY, nWidth, nHeight, direction);
	}

	/**********************************************************************
		Diplay Video ON/OFF
	***********************************************************************/
	public void DisplayVideo(int flag) throws IllegalStateException  {
		stayAwake(true);
		
		_DisplayVideo(flag);
	}

	/**********************************************************************
		Diplay RSSI Value ON/OFF
	***********************************************************************/
	public void DisplayRSSIValue(int display_mode) throws IllegalStateException  {
		stayAwake(true);
		_DisplayRSSIValue(display_mode);
	}
	
	/**
	 * Synchronous and without a wake lock; rssi_info selects which value native returns.
	 */
	public int GetCurrentRSSIValue(int rssi_info) throws IllegalStateException  {
		return _GetCurrentRSSIValue(rssi_info);
	}
//-----------------------------------------------------------------------------------------------------------------------------------/
//-------------------------------------------------------EXTENDTION EMULATION -------------------------------------------------------/
//-----------------------------------------------------------------------------------------------------------------------------------/

	
	/**********************************************************************
	* SetAntennaPath
	***********************************************************************/
	public void SetAntennaPath(int pathnum) throws IllegalStateException {
		Log.e(TAG, "[TDMBJAVA] SetAntennaPath() : (path)" + pathnum );
		_SetAntennaPath(pathnum);
	}

	/**********************************************************************
	* StartNetBERTest
	***********************************************************************/
	public void StartNetBERTest(int pnum) throws IllegalStateException {

		if (mContextState) {
			if (mAntennaThreadQuit) {
				mAntennaThreadQuit = false;
				SetFirstAntennaPath();
				AntennaThread();
			}

			if (mAntennaThreadWait) {
				synchronized (antennalock) {
					mAntennaThreadWait = false;
					SetFirstAntennaPath();
					antennalock.notify();
					Log.d(TAG, "[TDMBJAVA] StartNetBERTest() : mAntennaThreadWait = " + mAntennaThreadWait);
				}
			}
		}
		_StartNetBERTest(pnum);
	}

	/**********************************************************************
	* StopNetBERTest
	***********************************************************************/
	public void StopNetBERTest() throws IllegalStateException {
		_StopNetBERTest();
	}

	/**********************************************************************
	* OperateContentsFile
	***********************************************************************/
	public void OperateContentsFile(int operation, String path) throws IllegalStateException {
		_OperateContentsFile(operation, path);
	}
	
	
//---------END---------------------------------------------------------------------------------------------------------------------/
//-------------------------------------------------------EXTENDTION EMULATION -------------------------------------------------------/
//-----------------------------------------------------------------------------------------------------------------------------------/


	public void SetWakeMode(Context context, int mode) {
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, TdmbPlayer.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}
	
	/**
	 * Re-applies the screen flag only when the setting actually changes.
	 */
	public void SetKeepScreenOnWhilePlaying(boolean screenOn) {
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}
	
	/**
	 * Most commands call this with true, and Stop and release with false. acquire() is skipped
	 * when the lock is already held, and with no wake lock set only the screen flag changes.
	 */
	private void stayAwake(boolean awake) {
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}
	
	/**
	 * Example: screen-on requested and a command just ran, so true and true gives keep-screen-on;
	 * after Stop, mStayAwake is false and the holder gets false. With no holder, as after
	 * SetSurface, nothing is applied.
	 */
	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	
	/**
	 * Looks through running services for the stability-tool package and stores the result in the
	 * static flag; without context state the flag is cleared instead, so instances built without a
	 * Context, or on the excluded models, send no stability broadcasts. Constructors call this
	 * after native setup, just before sending the start time.
	 */
	public void findStabilityTool(Context ctx) {
		
		if (mContextState) {
			ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
			// At most 50 running services are returned, so a tool service outside that list is
			// treated as absent.
			List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(50);
			Log.d(TAG, "findStabilityTool rs.size() : " + rs.size());
			mSabilityToolLive = false;
			for (int i=0; i < rs.size(); i++) {		
				ActivityManager.RunningServiceInfo rsi = rs.get(i);
				
				if(rsi.service.getPackageName().equals("com.almero.app.TDMBStabilityTool")) {
					Log.d(TAG, "findStabilityTool() TDMBStabilityTool is alive ..........rs.size()=" + rs.size());
					mSabilityToolLive = true;
					break;
				}
			}
		} else {
			mSabilityToolLive = false;
		}
	}
  
	
	/**
	 * Sends one result broadcast when the tool was found. The switch decides whether cmd may be
	 * sent: listed codes pass, 19 and 25 pass after an error log, and any other code returns
	 * without sending. Example: cmd 30 reaches default and nothing is broadcast; cmd 1002 passes
	 * with arg1 and arg2 attached.
	 */
	public void sendbroadcastToStabilityTool(Context ctx, int cmd, int arg1, int arg2 ) {
		
		if(mSabilityToolLive ==  false)
			return;
			
		Intent i = new Intent(CMDACTION_TDMB_RESULT);
		i.getAction();
		i.putExtra("TDMB_CmdWhat", Integer.valueOf(cmd));
		switch (cmd) {
					//  tdmbPlayService ->  Return Message  ->  TdmbPlayer  
					  case TDMB_ERROR  : 		// 100
					  case TDMB_INIT  :   	// 0
					  case TDMB_EXIT  :    // 1
					  case TDMB_CHANNEL_SCAN_DONE  : // 2
					  case TDMB_CHANNEL_SCAN_CANCEL  : // 3
			          case TDMB_SCAN_PROG_RPT  :  // 4
					  case TDMB_CHANNEL_INFO_CHANGED  : // 5
					  case TDMB_CHANNEL_SELECTED  : // 6
					  case TDMB_PLAY  :     // 7
					  case TDMB_PAUSE  :    // 8
					  case TDMB_RESUME  :   // 9
					  case TDMB_STOP  :     // 10
					  case TDMB_CAPTURE  :   // 11
					  case TDMB_MOVE  :   // 12
		              case TDMB_RECORD_START  :   // 13
		              case TDMB_RECORD_STOP  :   // 14
		              case TDMB_RECORD_COMPLETE  :   // 15
		              case TDMB_LOCAL_PLAY_DONE  :   // 16
		              case TDMB_WEAK_FIELD  :  // 17
		              case TDMB_OUTOF_WEAK_FIELD  :  // 18
		              case TDMB_PLAY_PROG_RPT  :  // 20
		              case TDMB_RADIO_DLS  :  //   21
		              case TDMB_ANTENNA_NUM_CHANGED  :  // 22			
		              case TDMB_VIDEO_PLAY_STARTED  :  // 23
		              case TDMB_DISPLAY_VIDEO  :  // 24
		              case TDMB_CHANNEL_INFO  :  // 26
		              case TDMB_OPERATE_CONTENTS_FILE  :  // 27
		              case TDMB_RADIO_SLS  :  // 28
		              case TDMB_RADIO_PLAY_STARTED  :  // 29
		              case TDMB_USB_ANT  :  // 31
		              case TDMB_AUDIOSESSION_ID  :  // 32
		              case TDMB_ENTER_STARTTIME : //1001
		              case TDMB_CHCHANGE_STARTTIME : //1002
		              case TDMB_CHSCAN_STARTTIME : //1003
		              
		              	break;
		              	
		            //   Logged as not valid, but still sent
		              case TDMB_VIDEO_SIZE_CHANGED : //  19 
		              case TDMB_RSSI_MONITOR  :  // 25  
					Log.e(TAG, "[TDMBJAVA] sendBroadcastToStabilityToll() : Not Valid (cmd)" + cmd);
					break;

				default:
					Log.e(TAG, "[TDMBJAVA] sendBroadcastToStabilityToll() : Unknown command (cmd)" + cmd);
					return;
				}
   
		// Both result arguments are boxed as Integer extras; cmd was already attached before the
		// filter.
		i.putExtra("TDMB_CmdResultArg1", Integer.valueOf(arg1));
		i.putExtra("TDMB_CmdResultArg2", Integer.valueOf(arg2));
		
		// The static mContext is the usual argument, so an instance built without a Context
		// broadcasts through whatever context an earlier instance stored, or logs here when none
		// was stored.
		if (ctx != null)
		    ctx.sendBroadcast(i);
		else
			Log.d(TAG, "sendbroadcastToStabilityTool Context in Null");
	}
	
	
	

	
	/**
	 * Runs on the looper thread from initializeMessageLooper; it keeps a strong reference to the
	 * player only to read its native context.
	 */
	private class EventHandler extends Handler {

		private TdmbPlayer mTdmbPlayer;
		

		public EventHandler(TdmbPlayer tp, Looper looper) {
			super(looper);
			mTdmbPlayer = tp;
		}



		/**
		 * Sends the metadata-changed intent with fixed duration and position of 1, the current
		 * time and the TDMB uri. PLAY and STOP are skipped when mPlayState already holds that
		 * state; PAUSE is always sent. Example: PLAY then RESUME, both successful: the first sends
		 * playing, the second finds PLAYER_PLAY and sends nothing; after a pause, a resume sends
		 * playing again.
		 */
		public void broadcastPlayerState(Context ctx, int pstate) {

			Intent intent = new Intent(ACTION_METADATA_CHANGED);
		
			switch(pstate) {

					case PLAYER_PLAY: {
							intent.putExtra("duration", 1);
							intent.putExtra("time", System.currentTimeMillis());	 
							intent.putExtra("position", 1);
							intent.putExtra("uripath", METADATA_TDMB);
							
							// The break leaves the switch before the playstate extra is set and
							// before sending, which is what suppresses the duplicate.
							if(mPlayState == PLAYER_PLAY) {
								break;
							} else {
								mPlayState = PLAYER_PLAY;
							}

							intent.putExtra("playstate", PLAYSTATUS_PLAYING);
							if (ctx != null) {
								Log.d(TAG, "[TDMBJAVA] broadcastPlayerState() : (playstate) " + mPlayState);
								ctx.sendBroadcast(intent);
							}
							break;
					  }

					case PLAYER_PAUSE:
							intent.putExtra("duration", 1);
							intent.putExtra("time", System.currentTimeMillis());	 
							intent.putExtra("position", 1);
							intent.putExtra("uripath", METADATA_TDMB);
							
							intent.putExtra("playstate", PLAYSTATUS_PAUSED);
							mPlayState = PLAYER_PAUSE;
							
							if (ctx != null) {
								Log.d(TAG, "[TDMBJAVA] broadcastPlayerState() : (playstate) " + mPlayState);
								ctx.sendBroadcast(intent);
							}
							break;

					case PLAYER_STOP: {
							intent.putExtra("duration", 1);
							intent.putExtra("time", System.currentTimeMillis());	 
							intent.putExtra("position", 1);
							intent.putExtra("uripath", METADATA_TDMB);
							
							if(mPlayState == PLAYER_STOP) {
								break;
							} else {
								mPlayState = PLAYER_STOP;
							}
							
							intent.putExtra("playstate", PLAYSTATUS_STOPPED);
							
							if (ctx != null) {
								Log.d(TAG, "[TDMBJAVA] broadcastPlayerState() : (playstate) " + mPlayState);
								ctx.sendBroadcast(intent);
							}
							break;
		  		    }

					default:
							Log.e(TAG, "[TDMBJAVA] broadcastPlayerState() : Unknown message type " + pstate);
							break;  
			}
		}
				
		/**
		 * Quit is handled first; every other event is dropped while the native context is zero. In
		 * most cases the listener call, the stability broadcast and the play-state broadcast all
		 * sit inside the listener null check, so an event whose listener is unset is dropped
		 * without any broadcast.
		 */
		public void handleMessage(Message msg) {

			if (msg.what == EVENT_LOOP_QUIT) {
			    Log.e(TAG, "[TDMBJAVA] handleMessage() : EVENT_LOOP_QUIT");
			    Looper mLooper = Looper.myLooper();
			    if (mLooper != null) {
	                mLooper.quit();
	            }

	            return;
			}
			 
			// A zero native context drops every event except the quit message, including events
			// already queued.
			if (mTdmbPlayer.mNativeContext == 0) {
				Log.e(TAG, "[TDMBJAVA] handleMessage() : mNativeContext sinull");
				return;
			}
			
			switch(msg.what){

				
				
				case TDMB_INIT: {
					if(mOnInitDoneListener != null) {
						mOnInitDoneListener.OnInitDone(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
				break; 
				}
				
			  	case TDMB_EXIT:
					{
					if(mOnExitDoneListener != null) {
						mOnExitDoneListener.OnExitDone(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						// A result of 0 is treated as success for play-state purposes; any other
						// value only reaches the listener and the stability broadcast.
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_STOP);
						}
					}
					break; 
					}
					
				case TDMB_CHANNEL_SCAN_DONE:
					{
                    if(mOnChannelScanDoneListener != null) {
                        // Both objects are the shared holders already filled by the scan-info and
                        // channel-info callbacks, passed by reference.
                        mOnChannelScanDoneListener.OnChannelScanDone(msg.arg1, mChannelScanInfo, mChannels);
												sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, (int)SystemClock.elapsedRealtime());
                    }
                    break; 
                    }
					
				case TDMB_CHANNEL_SCAN_CANCEL:
					{
					if(mOnChannelScanCancelListener!= null) {
						mOnChannelScanCancelListener.OnChannelScanCancel(msg.arg1, mChannelScanInfo, mChannels);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);							
					}
					break; 
				    }
				    
				case TDMB_SCAN_PROG_RPT:
					{
					if(mOnChannelScanProgRPTListener!= null) {
						mOnChannelScanProgRPTListener.OnChannelScanProgRPT(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
					break; 
					}
									
				case TDMB_CHANNEL_INFO_CHANGED:		
					{
					if(mOnChannelInfoChangedListener != null) {
						mOnChannelInfoChangedListener.OnChannelInfoChanged();
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
                    break; 
                    }
					
				case TDMB_CHANNEL_SELECTED:		
					{
					if(mOnChannelSelectListener != null) {
						// arg1 is passed as the type and arg2 as the channel index.
						mOnChannelSelectListener.OnChannelSelect(msg.arg1, msg.arg2);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, msg.arg2);
					}
                    break; 
                    }
					
				case TDMB_PLAY:		
					{
					if(mOnPlayStartListener != null) {
						mOnPlayStartListener.OnPlayStart(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_PLAY);
						}
					}
                    break; 
                    }
                    
				case TDMB_PAUSE:		
					{
					if(mOnPauseListener != null) {
						mOnPauseListener.OnPause(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_PAUSE);
						}
					}
                    break; 
                    }
                    
				case TDMB_RESUME:		
					{
					if(mOnResumeListener != null) {
						mOnResumeListener.OnResume(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_PLAY);
						}
					}
                    break; 
                    }
					
				case TDMB_STOP:		
					{
					if(mOnStopListener != null) {
						mOnStopListener.OnStop(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_STOP);
						}
					}
                    break; 
                    }

				case TDMB_CAPTURE :	
					{
					if(mOnCaptureListener != null) {
						mOnCaptureListener.OnCapture(msg.arg1, msg.arg2);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, msg.arg2);
					}
                    break; 
                    }
                    
				case TDMB_MOVE :	
					{
						if(mOnMoveListener != null) {
							mOnMoveListener.OnMove(msg.arg1, msg.arg2);
							sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, msg.arg2);
							// A successful move is announced as playing, suppressed if the state
							// is already playing.
							if(msg.arg1 == 0) {
								broadcastPlayerState(mContext, PLAYER_PLAY);
							}
						}
						break; 
                    }
                    
				case TDMB_RECORD_START:		
					{
					if(mOnRecordStartListener != null) {
						mOnRecordStartListener.OnRecordStart(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
                    break; 
                    }
                    
				case TDMB_RECORD_STOP:		
					{
					if(mOnRecordStopListener != null) {
						// Message.obj must be an int[] of at least two entries: [0] is passed as
						// recSize and [1] as recTime, and this broadcast reports recTime.
						int[] ret = (int[])msg.obj;
						mOnRecordStopListener.OnRecordStop(msg.arg1, ret[0], ret[1]);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, ret[1]);
					}
                    break; 
                    }
                    
				case TDMB_RECORD_COMPLETE:		
					{
					if(mOnRecordCompleteListener != null) {
						int[] ret = (int[])msg.obj;
						mOnRecordCompleteListener.OnRecordComplete(msg.arg1, ret[0], ret[1]);
						// Unlike the stop case, the completion broadcast reports ret[0], the size.
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, ret[0]);
					}
                    break; 
                    }
                    
				case TDMB_LOCAL_PLAY_DONE:		
					{
					if(mOnLocalPlayDoneListener != null) {
						mOnLocalPlayDoneListener.OnLocalPlayDone();
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						if(msg.arg1 == 0) {
							broadcastPlayerState(mContext, PLAYER_STOP);
						}
					}
                    break; 
                    }
                    
				case TDMB_WEAK_FIELD:		
					{
					if(mOnWeakFieldListener != null) {
						// Weak-field and out-of-field events reach only the listener; no stability
						// broadcast is sent for them.
						mOnWeakFieldListener.OnWeakField();
					}
                    break; 
                    }
                    
				case TDMB_OUTOF_WEAK_FIELD:		
					{
					if(mOnOutOfWeakFieldListener != null) {
						mOnOutOfWeakFieldListener.OnOutOfWeakField();
					}
                    break; 
                    }
                    
				case TDMB_VIDEO_SIZE_CHANGED :	
					{
					if(mOnSetVideoWindowListener != null) {
						mOnSetVideoWindowListener.OnSetVideoWindow();
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
					break; 
                    }
                    
				case TDMB_PLAY_PROG_RPT :	
					{
					if(mOnPlayProgReportListener != null) {
						// Progress reaches only the listener; no stability broadcast is sent.
						mOnPlayProgReportListener.OnPlayProgReport(msg.arg1);
					}
                    break; 
                    }
                    
				case TDMB_RADIO_DLS:		
					{
					if(mOnRadioDLSInfoListener != null) {
						Log.d(TAG, "[TDMBJAVA] handleMessage() : TDMB_RADIO_DLS (dls)" + msg.obj);
						// Message.obj must be a byte[]; arg1 and arg2 are passed on as the two
						// leading values.
						mOnRadioDLSInfoListener.OnRadioDLSInfo(msg.arg1, msg.arg2, (byte[])msg.obj);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, msg.arg2);
					}
                    break; 
                    }
                    
				case TDMB_RSSI_MONITOR:		
					{
					    if(mOnDisplayRSSIInfoListener != null) {
					    	// The RSSI values were written into mRSSIInfo by the posting callback,
					    	// so the message itself carries no data.
					    	mOnDisplayRSSIInfoListener.OnDisplayRSSIInfo(TDMB_RSSI_TYPE_SNR, mRSSIInfo);
 					    }
                    break; 
                    }
                    
				case TDMB_ANTENNA_NUM_CHANGED:		
					{
					if(mOnAntennaNumChangeListener != null) {
						// Antenna count reaches only the listener, with no stability broadcast.
						mOnAntennaNumChangeListener.OnAntennaNumChange(msg.arg1);
					}
                    break; 
                    }
                    
				case TDMB_VIDEO_PLAY_STARTED:		
					{
					if(mOnVideoPlayStartedListener != null) {
						mOnVideoPlayStartedListener.OnVideoPlayStarted();
						// Broadcasts the uptime in milliseconds as the second argument instead of
						// an event value.
						sendbroadcastToStabilityTool(mContext, msg.what, 0, (int)SystemClock.elapsedRealtime());
					}
                    break; 
                    }
                    
                    
				case TDMB_DISPLAY_VIDEO:		
					{
					// The plain listener takes priority; the result listener, which also receives
					// arg1, is used only when no plain listener is set.
					if(mOnDisplayVideoListener != null) {
						mOnDisplayVideoListener.OnDisplayVideo();
						sendbroadcastToStabilityTool(mContext, msg.what, 0, 0);
					} else if(mOnDisplayVideoResultListener != null) {
						Log.e(TAG, "[TDMBJAVA] handleMessage() : TDMB_DISPLAY_VIDEO (err)" + msg.arg1);
						mOnDisplayVideoResultListener.OnDisplayVideo(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
				 
					}
					break; 
                    }
           case TDMB_CHANNEL_INFO:
				     {
				     if (mOnChannelInfoListener != null)
				     {
				        // err is the OK constant rather than a native code, and the broadcast
				        // takes the total from the shared scan info instead of the message's arg1,
				        // which the posting callback filled with that same total.
				        mOnChannelInfoListener.OnChannelInfo(CMDACTION_RESULT_OK, mChannelScanInfo, mChannels);

								sendbroadcastToStabilityTool(mContext, msg.what, mChannelScanInfo.GetTotalChannelCount(), 0);
				     }
				     else if (mOnChannelInfoExtListener != null)
              {
                 // The ext listener receives the same mChannels object, typed as TdmbChannelExts
                 // so its ensemble and extra columns are reachable.
                 mOnChannelInfoExtListener.OnChannelInfoExt(CMDACTION_RESULT_OK, mChannelScanInfo, mChannels);
 
								sendbroadcastToStabilityTool(mContext, msg.what, mChannelScanInfo.GetTotalChannelCount(), 0);
              }
				     break; 
                    }
           case TDMB_OPERATE_CONTENTS_FILE:
				     {
				     if (mOnOperateContentsFileListener != null)
				     {
                 mOnOperateContentsFileListener.OnOperateContentsFile(msg.arg1);
                 sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
				     }
				     break; 
                     }

                    
				case TDMB_RADIO_SLS:		
					{
					if(mOnRadioSLSDataListener != null) {
						Log.d(TAG, "[TDMBJAVA] handleMessage() : TDMB_RADIO_SLS (sls)" + msg.obj);
						mOnRadioSLSDataListener.OnRadioSLSData(msg.arg1, (byte[])msg.obj);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
                    break; 
                    }
                    
				case TDMB_RADIO_PLAY_STARTED:		
					{
					if(mOnRadioPlayStartedListener != null) {
						Log.d(TAG, "[TDMBJAVA] handleMessage() : TDMB_RADIO_PLAY_STARTED");
						mOnRadioPlayStartedListener.OnRadioPlayStarted();
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
                    break; 
                    }
                    
				case TDMB_USB_ANT:		
					{
					if(mOnUSBANTListener != null) {
						Log.e(TAG, "[TDMBJAVA] handleMessage() : TDMB_USB_ANT (usbAnt) " + msg.arg1);
						mOnUSBANTListener.OnUSBANT(msg.arg1);  
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
					else {
						Log.e(TAG, "[TDMBJAVA] handleMessage() : mOnUSBANTListener is NULL");
					}
                    break;
                    }
				case TDMB_AUDIOSESSION_ID:
					{
					if(mOnAudioSessionIdListener != null) {
						Log.e(TAG, "[TDMBJAVA] handleMessage() : TDMB_AUDIOSESSION_ID (audio_session_id) " + msg.arg1);
						mOnAudioSessionIdListener.OnAudioSessionId(msg.arg1);  
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
					}
					else {
						Log.e(TAG, "[TDMBJAVA] handleMessage() : mOnAudioSessionIdListener is NULL");
					}
                    break;
                    }
				case TDMB_ERROR:
					{
					if(mOnErrorNotifyListener != null) {
						mOnErrorNotifyListener.OnErrorNotify(msg.arg1);
						sendbroadcastToStabilityTool(mContext, msg.what, msg.arg1, 0);
						// The stopped state is broadcast for any error code, but only when an
						// error listener is set.
						broadcastPlayerState(mContext, PLAYER_STOP);
					} 
					break; 
                    }

				
				default:
					// Codes with no case here, such as 30 or the start-time markers, are logged
					// and dropped.
					Log.e(TAG, "[TDMBJAVA] handleMessage() : Unknown message (type)" + msg.what);
					return;
				
	       }
		}
	}
	

	/*****  Called from the native side through postEventFromNative
	 @param mediaplayer_ref = weak reference to the TdmbPlayer Java object to call back on.
	 @param what = message type of msg
	 @param arg1 = first arg in msg
	 @param arg2 = second arg in msg
	 @param obj = another arg in msg
	**/
	

	private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
		
		final int TdmbPlayer_LIMIT_OF_WAITTING_TIME = 1500;	// 1.5 sec

        // The reference comes from native setup; once the player has been collected, get() returns
        // null and the event is dropped.
        TdmbPlayer mp = (TdmbPlayer) ((WeakReference) mediaplayer_ref).get();
		
		if (mp == null) {
				Log.e(TAG, "[TDMBJAVA] postEventFromNative() : TDMBPlayer is null!!!");
			return;
		}

	        // Normal path: the message is queued to the looper thread and this native thread
	        // returns at once.
	        if (mp.mEventHandler != null)
        	{
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
		else
		{
			// Handler not built yet: announce the wait, block up to 1.5 s on looperlock, then try
			// once more; if the handler is still missing the event is lost with only a log line.
			// This blocks the calling native thread for up to that time.
			mWaitForLooper = true;
			try {
					synchronized(looperlock) {
					Log.d(TAG, "[TDMBJAVA] postEventFromNative() : Wait "
							+ (float)TdmbPlayer_LIMIT_OF_WAITTING_TIME / 1000
							+ "sec because mEventHandler is not instantiate");
					looperlock.wait(TdmbPlayer_LIMIT_OF_WAITTING_TIME);
					Log.d(TAG, "[TDMBJAVA] postEventFromNative() : awake");
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "[TDMBJAVA] postEventFromNative() : Wait : FAIL");
				e.printStackTrace();
			}

			if(mp.mEventHandler != null) {
				Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
				mp.mEventHandler.sendMessage(m);
			} 
			else {
				Log.d(TAG, "[TDMBJAVA] postEventFromNative() : mEventHandler is null");
			}
		}
	}


    /**
     * Only stores the five counts into the shared scan info and posts nothing; the
     * TDMB_CHANNEL_SCAN_DONE event that follows hands that object to the listener.
     */
    private static void postEventFromNativeForScanInfo(Object tdmbplayer_ref,
        int what, int Video_ch_count, int Audio_ch_count,  int Data_ch_count, int Visual_radio_ch_count, int Total_ch_count) {

        TdmbPlayer mp = (TdmbPlayer) ((WeakReference) tdmbplayer_ref).get();

		if (mp == null) {
		    Log.e(TAG, "[TDMBJAVA] postEventFromNativeForScanInfo() : TdmbPlayer is null!!!");
		    return;
		}

			mp.mChannelScanInfo.mVideo_ch_count = Video_ch_count;
			mp.mChannelScanInfo.mAudio_ch_count = Audio_ch_count;
			mp.mChannelScanInfo.mData_ch_count = Data_ch_count;
			mp.mChannelScanInfo.mVisual_radio_ch_count = Visual_radio_ch_count;
			mp.mChannelScanInfo.mTotal_ch_count = Total_ch_count;

	}
	
		/**
		 * Stores one channel row at idx in both parallel arrays; idx must be 0..99. Only when
		 * dumy_lastIdx is true is the what code posted, with the total channel count as arg1.
		 * Example: if native reports rows 0 through 11 and flags only row 11, the listener runs
		 * once, after all twelve rows are stored.
		 */
		private static void postEventFromNativeForChannelInfo(Object mediaplayer_ref,
        int what, int idx, int channelID, int sid, short channelType, String channelServiceName,
        String channelChannelName, int frequency, int subChId, short eid, boolean dumy_lastIdx) {

	    TdmbPlayer mp = (TdmbPlayer) ((WeakReference) mediaplayer_ref).get();
	    if (mp == null) {
	      Log.e(TAG, "[TDMBJAVA] postEventFromNativeForChannelInfo() : mp == null");
	      return;
	    }
	    mp.mChannels.channelInfos[idx].ChannelID = channelID;
	    mp.mChannels.channelInfos[idx].SId = sid;
	    mp.mChannels.channelInfos[idx].ChannelType = channelType;
	    mp.mChannels.channelInfos[idx].ServiceName = channelServiceName;
	    mp.mChannels.channelInfos[idx].ChannelName = channelChannelName;
	    mp.mChannels.channelInfos[idx].Frequency = frequency;
	    mp.mChannels.channelInfos[idx].SubChId = subChId;
	    mp.mChannels.channelInfoExts[idx].EnsembleId = eid;
      
      if (dumy_lastIdx == true)
      {
        if (mp.mEventHandler != null) {
          // obj is the boxed Integer 0; the handler does not read it for channel info.
          Message m = mp.mEventHandler.obtainMessage(what, mp.mChannelScanInfo.mTotal_ch_count, 0, 0);
          mp.mEventHandler.sendMessage(m);
        }
      }
	}

	
	/**
	 * Overwrites the hybrid current-channel holder; it requires the player to have been built with
	 * SMT_DMB_HYBRID, since only then does mCurCHInfo exist.
	 */
	private static void postEventFromNativeForCurrentChannelInfo(Object tdmbplayer_ref, int Idx, int EId, int SId, int SubCHId, int SCIds) {
		
		TdmbPlayer dp = (TdmbPlayer) ((WeakReference) tdmbplayer_ref).get();
		
		if (dp == null) {
		    Log.e(TAG, "[TDMBJAVA] postEventFromNativeForCurrentChannelInfo() : TdmbPlayer is null!!!");
		    return;
		}
	
		dp.mCurCHInfo.mIdx = Idx;
		dp.mCurCHInfo.mEId = EId;
		dp.mCurCHInfo.mSId = SId;
		dp.mCurCHInfo.mSCIds = SCIds;
		dp.mCurCHInfo.mSubCHId = SubCHId;
	}
	

	/**
	 * RxPowerLevel is set to 100 because this callback carries no power value; the message is
	 * posted only after all fields are written, so the handler reads a complete set.
	 */
	private static void postEventFromNativeForRSSIInfo(Object tdmbplayer_ref, int what, int SNR, int PCBER, int RSBER, int RSSI) {
		
		TdmbPlayer dp = (TdmbPlayer) ((WeakReference) tdmbplayer_ref).get();
		
		if (dp == null) {
		    Log.e(TAG, "[TDMBJAVA] postEventFromNativeForRSSIInfo() : TdmbPlayer is null!!!");
		    return;
		}
	
		dp.mRSSIInfo.mSNR =SNR;
		dp.mRSSIInfo.mPCBER = PCBER;
		dp.mRSSIInfo.mRSBER = RSBER;
		dp.mRSSIInfo.mRSSI = RSSI;
		dp.mRSSIInfo.mRxPowerLevel = 100;

		if (dp.mEventHandler != null) {	
			Message m = dp.mEventHandler.obtainMessage(what, 0, 0, 0);
			dp.mEventHandler.sendMessage(m);
		}
	}
	
	/**
	 * Same as the RSSI callback above except that the power level comes from native.
	 */
	private static void postEventFromNativeForRSSIRxPowerInfo(Object tdmbplayer_ref, int what, int SNR, int PCBER, int RSBER, int RSSI, int RxPowerLevel) {
		
		TdmbPlayer dp = (TdmbPlayer) ((WeakReference) tdmbplayer_ref).get();
		
		if (dp == null) {
		    Log.e(TAG, "[TDMBJAVA] postEventFromNativeForRSSIRxPowerInfo() : TdmbPlayer is null!!!");
		    return;
		}

		dp.mRSSIInfo.mSNR =SNR;
		dp.mRSSIInfo.mPCBER = PCBER;
		dp.mRSSIInfo.mRSBER = RSBER;
		dp.mRSSIInfo.mRSSI = RSSI;
		dp.mRSSIInfo.mRxPowerLevel = RxPowerLevel;

		if (dp.mEventHandler != null) {	
			Message m = dp.mEventHandler.obtainMessage(what, 0, 0, 0);
			dp.mEventHandler.sendMessage(m);
		}
	}

	/*******************************************************************************
											Contructor from TDMB
	*******************************************************************************/

	private final native void _NativeSetup(Object tdmbplayer_this);
	private final native void _NativeSetupType(Object tdmbplayer_this, int type);
	/**
	 * Unlike the two setups above it returns a status, which the app-type constructor stores as
	 * mNativeSetup.
	 */
	private final native int _NativeSetupAppType(Object tdmbplayer_this, int app_type);
	
	
	/**
	 * No Context: mContextState is false, so no AudioManager, no antenna thread and a cleared
	 * stability flag, which means the start-time broadcast is not sent. mNativeSetup stays FAIL.
	 */
	public TdmbPlayer() {	
		Log.e(TAG, "==================================================");	
		Log.e(TAG, VERSION);
		Log.e(TAG, "==================================================");	
		    
		Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (ptr)" + this );
		mWaitForLooper = false;
		
        // Started before native setup so that events posted during setup usually find a handler.
        initializeMessageLooper();

        mChannels = new TdmbChannelExts();
	    // Both arrays are allocated at full size and filled with empty rows up front, so the
	    // native callback only writes fields and never allocates.
	    mChannels.channelInfos = new TdmbChannels.TdmbChannelInfo[TDMB_MAX_NUM_OF_CHANNELS];
	    mChannels.channelInfoExts = new TdmbChannelExts.TdmbChannelInfoExt[TDMB_MAX_NUM_OF_CHANNELS];
	    for (int i =0; i < TDMB_MAX_NUM_OF_CHANNELS; i++)
	    {
	        // The row classes are inner classes of TdmbChannels and TdmbChannelExts, so each row
	        // is created through the mChannels instance.
	        mChannels.channelInfos[i] = mChannels.new TdmbChannelInfo();
	        mChannels.channelInfoExts[i] = mChannels.new TdmbChannelInfoExt();
	    }
	    
	    mChannelScanInfo = new TdmbChannelScanInfo();     
	    mRSSIInfo = new	TDMBRSSIInfo();

	    mContextState = false;
		mPlayState = PLAYER_STOP;
	
		// A WeakReference is passed so the native side can reach this object without keeping it
		// alive.
		_NativeSetup(new WeakReference<TdmbPlayer>(this));

  	findStabilityTool(mContext);
		sendbroadcastToStabilityTool(mContext, TDMB_ENTER_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
  }

	/**
	 * Same as the no-argument constructor, but native setup receives the type value.
	 */
	public TdmbPlayer(int type) {		
		Log.e(TAG, "==================================================");	
		Log.e(TAG, VERSION);
		Log.e(TAG, "==================================================");	
		
        Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (ptr)" + this + " (type)" + type);
        
        mWaitForLooper = false;
		
        initializeMessageLooper();
        
        mChannels = new TdmbChannelExts();
	    mChannels.channelInfos = new TdmbChannels.TdmbChannelInfo[TDMB_MAX_NUM_OF_CHANNELS];
	    mChannels.channelInfoExts = new TdmbChannelExts.TdmbChannelInfoExt[TDMB_MAX_NUM_OF_CHANNELS];
	    for (int i =0; i < TDMB_MAX_NUM_OF_CHANNELS; i++)
	    {
	      mChannels.channelInfos[i] = mChannels.new TdmbChannelInfo();
        mChannels.channelInfoExts[i] = mChannels.new TdmbChannelInfoExt();
	    }
	    
	    mChannelScanInfo = new TdmbChannelScanInfo();     
	    mRSSIInfo = new	TDMBRSSIInfo();
	    
	    mContextState = false;
		mPlayState = PLAYER_STOP;
	
		_NativeSetupType(new WeakReference<TdmbPlayer>(this), type);
		
  	findStabilityTool(mContext);
		sendbroadcastToStabilityTool(mContext, TDMB_ENTER_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
  }
  
	/**
	 * Order matters: mNativeSetup is set to FAIL before SetFirstAntennaPath so only the headset
	 * baseline is recorded, the antenna thread starts parked because the wait flag is true, and
	 * SUCCESS is stored after _NativeSetup, which returns no status. The thread stays parked until
	 * a scan, air select or BER test wakes it.
	 */
	public TdmbPlayer(Context context) {		
      Log.e(TAG, "==================================================");	
			Log.e(TAG, VERSION);
			Log.e(TAG, "==================================================");	
			
      Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (ptr)" + this );
      mWaitForLooper = false;
		
      initializeMessageLooper();
      
      mChannels = new TdmbChannelExts();
	    mChannels.channelInfos = new TdmbChannels.TdmbChannelInfo[TDMB_MAX_NUM_OF_CHANNELS];
	    mChannels.channelInfoExts = new TdmbChannelExts.TdmbChannelInfoExt[TDMB_MAX_NUM_OF_CHANNELS];
	    for (int i =0; i < TDMB_MAX_NUM_OF_CHANNELS; i++)
	    {
	      mChannels.channelInfos[i] = mChannels.new TdmbChannelInfo();
	      mChannels.channelInfoExts[i] = mChannels.new TdmbChannelInfoExt();
	    }
	    
	    mChannelScanInfo = new TdmbChannelScanInfo();     
	    mRSSIInfo = new	TDMBRSSIInfo();

		mAntennaThreadQuit = false;
	    mContext = context;
	    // The context must be non-null: getSystemService is called on it directly.
	    manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	    mContextState = true;
	    mAntennaThreadWait = true;
	        
	    mNativeSetup = NATIVE_SETUP_FAIL;  // NATIVE_SETUP_FAIL == 1
	    SetFirstAntennaPath();
	    AntennaThread();
		mPlayState = PLAYER_STOP;
		
		_NativeSetup(new WeakReference<TdmbPlayer>(this));
		
		mNativeSetup = NATIVE_SETUP_SUCCESS;
		
  	findStabilityTool(mContext);
		sendbroadcastToStabilityTool(mContext, TDMB_ENTER_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
  }

	/**
	 * Same sequence as the Context-only constructor, with native setup receiving the type value.
	 */
	public TdmbPlayer(int type, Context context) {
		Log.e(TAG, "==================================================");	
		Log.e(TAG, VERSION);
		Log.e(TAG, "==================================================");	
		
    Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (ptr)" + this + " (type)" + type );
    mWaitForLooper = false;
		
    initializeMessageLooper();
    
    mChannels = new TdmbChannelExts();
	  mChannels.channelInfos = new TdmbChannels.TdmbChannelInfo[TDMB_MAX_NUM_OF_CHANNELS];
	  mChannels.channelInfoExts = new TdmbChannelExts.TdmbChannelInfoExt[TDMB_MAX_NUM_OF_CHANNELS];
	  for (int i =0; i < TDMB_MAX_NUM_OF_CHANNELS; i++)
	  {
	    mChannels.channelInfos[i] = mChannels.new TdmbChannelInfo();
	    mChannels.channelInfoExts[i] = mChannels.new TdmbChannelInfoExt();
	  }
	  
	  mChannelScanInfo = new TdmbChannelScanInfo();     
	  mRSSIInfo = new	TDMBRSSIInfo();

		mAntennaThreadQuit = false;
    mContext = context;
    manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    mContextState = true;
    mAntennaThreadWait = true;
    
    mNativeSetup = NATIVE_SETUP_FAIL;  // NATIVE_SETUP_FAIL == 1
    SetFirstAntennaPath();
    AntennaThread();
    mPlayState = PLAYER_STOP;
		
		_NativeSetupType(new WeakReference<TdmbPlayer>(this), type);
		
		mNativeSetup = NATIVE_SETUP_SUCCESS;
		
  	findStabilityTool(mContext);
		sendbroadcastToStabilityTool(mContext, TDMB_ENTER_STARTTIME, CMDACTION_RESULT_OK, (int)SystemClock.elapsedRealtime());
	}

	/**
	 * Three branches for the antenna: a null context disables it, the listed device models keep
	 * the context for broadcasts but disable antenna handling and stability broadcasts, and any
	 * other model starts the parked antenna thread as the Context constructor does. mNativeSetup
	 * then takes the native return value and is sent as arg1 of the start-time broadcast.
	 */
	public TdmbPlayer(Context context, int app_name) {		
		Log.e(TAG, "==================================================");	
		Log.e(TAG, VERSION);
		Log.e(TAG, "==================================================");	
		
    Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (ptr)" + this + " (type)" + app_name + " (context)" +  context);

    mWaitForLooper = false;
		
    initializeMessageLooper();
    
    mChannels = new TdmbChannelExts();
	  mChannels.channelInfos = new TdmbChannels.TdmbChannelInfo[TDMB_MAX_NUM_OF_CHANNELS];
	  mChannels.channelInfoExts = new TdmbChannelExts.TdmbChannelInfoExt[TDMB_MAX_NUM_OF_CHANNELS];
	  for (int i =0; i < TDMB_MAX_NUM_OF_CHANNELS; i++)
	  {
	    mChannels.channelInfos[i] = mChannels.new TdmbChannelInfo();
	    mChannels.channelInfoExts[i] = mChannels.new TdmbChannelInfoExt();
	  }
	  
	  mChannelScanInfo = new TdmbChannelScanInfo();     
	  mRSSIInfo = new	TDMBRSSIInfo();
    
    
    if(context == null) {
			mContextState = false;
			mContext = null;
    }
	else if(Build.MODEL.equals("IM-A870S")     ||
	       Build.MODEL.equals("EF52S")        ||
	       Build.MODEL.equals("IM-A870K")     ||
	       Build.MODEL.equals("EF52K")        ||
	       Build.MODEL.equals("IM-A870L")     ||
	       Build.MODEL.equals("EF52L")        ||
	       Build.MODEL.equals("IM-A870W")     ||
	       Build.MODEL.equals("EF52W")        ||
	       Build.MODEL.equals("IM-A880S")     ||
	       Build.MODEL.equals("EF56S")        ||    
	       Build.MODEL.equals("IM-A880K")     ||
	       Build.MODEL.equals("EF57K")        ||    
	       Build.MODEL.equals("IM-A880L")     ||
	       Build.MODEL.equals("EF58L")        ||    
	       Build.MODEL.equals("IM-A890S")     ||
	       Build.MODEL.equals("EF59S")        ||
	       Build.MODEL.equals("IM-A890K")     ||
	       Build.MODEL.equals("EF59K")        ||
	       Build.MODEL.equals("IM-A890L")     ||
	       Build.MODEL.equals("EF59L")) {
	    	 // For these models mContextState is false, so no antenna thread runs, the commands
	    	 // skip all antenna handling and findStabilityTool clears the tool flag.
	    	 Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (MODEL)" + Build.MODEL.toString() + " : Don't check antenna path");
	    	 mContextState = false;
	    	 mContext = context;
	} else {
		mAntennaThreadQuit = false;
        mContext = context;
        manager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mContextState = true;
        mAntennaThreadWait = true;
        
        mNativeSetup = NATIVE_SETUP_FAIL;  // NATIVE_SETUP_FAIL == 1
        SetFirstAntennaPath();
        AntennaThread();
	}
    
		mPlayState = PLAYER_STOP;
		
		// Created before native setup so the current-channel callback has a holder to write into
		// as soon as native starts reporting.
		if (app_name == SMT_DMB_HYBRID) {
		    mCurCHInfo = new TdmbChannelInfoForHybrid();
		    mCurCHInfo.mIdx = -1;
		}

		// Replaces the FAIL set in the antenna branch; that branch therefore recorded only the
		// headset baseline and did not call native for the path.
		mNativeSetup = _NativeSetupAppType(new WeakReference<TdmbPlayer>(this), app_name);
		Log.d(TAG, "[TDMBJAVA] TdmbPlayer() : (mNativeSetup)" + mNativeSetup + " (app_name)" + app_name);
		
  	findStabilityTool(mContext);
		sendbroadcastToStabilityTool(mContext, TDMB_ENTER_STARTTIME, mNativeSetup, (int)SystemClock.elapsedRealtime());
	}

	/**
	 * Returns 0 after the Context constructors, 1 after the constructors without one, and the
	 * native status after the app-type constructor.
	 */
	public int getNativeSetupResult() {
		Log.e(TAG, "[TDMBJAVA] getNativeSetupResult() : (mNativeSetup)" + mNativeSetup);
    	return mNativeSetup;
  	}

	
		
/*---------------------------------------------------------------------------------------------------------------------------
												DESTRUCTOR from TDMB
  --------------------------------------------------------------------------------------------------------------------------*/

	public void release() {
		Log.e(TAG, "[TDMBJAVA] release() : Start");
		stayAwake(false);
		if (mEventHandler != null) {
		    Log.d(TAG, "[TDMBJAVA] release() : send event EVENT_LOOP_QUIT");
			Message m = mEventHandler.obtainMessage(EVENT_LOOP_QUIT, 0, 0, null);
			mEventHandler.sendMessage(m);
		}

		// Both flags are set before notify so the thread leaves at its next check whether it is
		// parked or polling; testing the quit flag first makes a second release skip this block.
		if (mContextState && !mAntennaThreadQuit) {
			mAntennaThreadWait = true;
			mAntennaThreadQuit = true;

			synchronized (antennalock) {
				Log.d(TAG, "[TDMBJAVA] release() : Quit Antenna Thread");
				antennalock.notify();
			}
		}

	    _NativeFinalize();
	    Log.e(TAG, "[TDMBJAVA] release() : End" );
	}

	/**
	 * Only logs; native resources are freed by release alone, so it must be called explicitly.
	 */
	@Override
	protected void finalize() {
	    Log.e(TAG, "[TDMBJAVA] finalize() : finalize (ptr)" + this);
	}

  	private native final void _NativeFinalize();

	
    /*******************************************************************************
										Set Video Display 
    *******************************************************************************/

	public void SetVideoDisplay(SurfaceHolder sh) {
		mSurfaceHolder = sh;
		Surface surface;
		if (sh != null) {
			surface = sh.getSurface();
		} else {
			surface = null;
		}
		
		_SetVideoSurface(surface);
		updateSurfaceScreenOn();
   	}

    /*******************************************************************************
										Set Surface on Video View
    *******************************************************************************/
    
    public void SetSurface(Surface surface) {
		if (mScreenOnWhilePlaying && surface != null) {
			Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
		}
		mSurfaceHolder = null;
		
		_SetVideoSurface(surface);
		
		updateSurfaceScreenOn();
    }
    private native void _SetVideoSurface(Surface surface);
  
	/*******************************************************************************
								DEFINE THE TDMB PLAYBACK STATUS
	*******************************************************************************/
	
	private static final int PLAYSTATUS_STOPPED = 0;
	private static final int PLAYSTATUS_PLAYING = 1;
	private static final int PLAYSTATUS_PAUSED = 2;
	private static final int PLAYSTATUS_SEEKFWD = 3;
	private static final int PLAYSTATUS_REWIND = 4;
	/**
	 * Last state broadcast, holding a PLAYER_* value; it starts as PLAYER_STOP, so a successful
	 * Exit or Stop before any play sends nothing.
	 */
	private int mPlayState;
	private static final String ACTION_METADATA_CHANGED = "android.tdmb.action.METADATA_CHANGED";
	private static final Uri METADATA_TDMB = Uri.parse("content://media/external/tdmb");

	/*******************************************************************************
		Player states used for the metadata broadcast.
	*******************************************************************************/
	
	private static final int PLAYER_SEEK_COMPLETE = 1;
	private static final int PLAYER_PLAY = 2;
	private static final int PLAYER_PAUSE = 3;
	private static final int PLAYER_STOP = 4;
	private static final int PLAYER_SEEK_TO = 5;
	
	/**
	 * Logged between banner lines by every constructor.
	 */
	private static final String VERSION = "Class TdmbPlayer v4.3.8 (2013.08.19)";
  
 
/*****************************************************************************************************************************************/
	                             //**************          INTERFACE TDMB 	*******************/
/******************************************************************************************************************************************/
                   /**********************
                    **TDMB Setting value 
                    **************************************/
                    public static final int     DMB_SRC_AIR = 0;
                    public static final int 		DMB_SRC_FILE= 1;
/*---------------------------------------------------------------------------------------------------------------/
       CHANNEL SCAN Listener
/---------------------------------------------------------------------------------------------------------------*/
	/*-- Callback interface for application to receive the indications
separately --*/

    public interface OnInitDoneListener {
    	/**
    	 * Each listener interface below is called on the event looper thread, never on the
    	 * caller's thread.
    	 */
    	public void OnInitDone(int err);
    }
		
	/**
	 * Each setter keeps a single listener and replaces any previous one; null unregisters, after
	 * which handleMessage drops that event together with its stability broadcast.
	 */
	public void SetOnInitDoneListener(OnInitDoneListener listener) {
		mOnInitDoneListener = listener;
	}
    /**
     * Interface definition for a callback to be invoked when the TDMB init is done.
     *
     */
    private OnInitDoneListener mOnInitDoneListener;
    
    
    
    public interface OnExitDoneListener {
    	public void OnExitDone(int err);
    }
		
	public void SetOnExitDoneListener(OnExitDoneListener listener) {
		mOnExitDoneListener = listener;
	}
    /**
     * Interface definition for a callback to be invoked when the TDMB is finished.
     *
     */
    private OnExitDoneListener mOnExitDoneListener;
    
    public interface OnChannelScanDoneListener {
    	/**
    	 * Both arguments are the shared holders, so a later scan overwrites what an earlier
    	 * callback received.
    	 */
    	public void OnChannelScanDone(int err, TdmbChannelScanInfo channelScanInfo, TdmbChannels channels);
    }
		
	public void SetOnChannelScanDoneListener(OnChannelScanDoneListener listener) {
		mOnChannelScanDoneListener = listener;
	}
    private OnChannelScanDoneListener mOnChannelScanDoneListener;
    
    
    /**
     * Interface definition for a callback to be invoked when the CHANNEL SCAN Cancel is done.
     *
     */
    public interface OnChannelScanCancelListener {
    	public void OnChannelScanCancel(int err, TdmbChannelScanInfo channelScanInfo, TdmbChannels channels);
    }
		
	public void SetOnChannelScanCancelListener(OnChannelScanCancelListener listener) {
		mOnChannelScanCancelListener = listener;
	}
    private OnChannelScanCancelListener mOnChannelScanCancelListener;
    
    
    /**
     * Interface definition for a callback to be invoked when the CHANNEL SCAN PROGRESS Report.
     *
     */
    public interface OnChannelScanProgRPTListener {
    	public void OnChannelScanProgRPT(int step);
    }
		
	public void SetOnChannelScanProgRPTListener(OnChannelScanProgRPTListener listener) {
		mOnChannelScanProgRPTListener = listener;
	}
    private OnChannelScanProgRPTListener mOnChannelScanProgRPTListener;
    
    	
    
    /**
     * Interface definition for a callback to be invoked when the CHANNEL INFORMATION is done.
     *
     */
    public interface OnChannelInfoListener {
    	/**
    	 * err is always the OK constant when called from handleMessage.
    	 */
    	public void OnChannelInfo(int err, TdmbChannelScanInfo channel_scan_Info, TdmbChannels channels);
    }
		
	public void SetOnChannelInfoListener(OnChannelInfoListener listener) {
		mOnChannelInfoListener = listener;
	}
    /**
     * Interface definition for a callback to be invoked when the CHANNEL INFORMATION is done.
     *
     */
    private OnChannelInfoListener mOnChannelInfoListener;

    /**
     * Interface definition for a callback to be invoked when the CHANNEL INFORMATION is done.
     *
     */
    public interface OnChannelInfoExtListener {
      /**
       * Used only when no plain OnChannelInfoListener is set.
       */
      public void OnChannelInfoExt(int err, TdmbChannelScanInfo channel_scan_Info, TdmbChannelExts channels);
    }
    
    public void SetOnChannelInfoExtListener(OnChannelInfoExtListener listener) {
      mOnChannelInfoExtListener = listener;
    }
  
    private OnChannelInfoExtListener mOnChannelInfoExtListener;
    
    
    
    /**
     * Interface definition for a callback to be invoked when the CHANNEL INFORMATION is Changed.
     *
     */
    public interface OnChannelInfoChangedListener {
    	public void OnChannelInfoChanged();
    }
		
	public void SetOnChannelInfoChangedListener(OnChannelInfoChangedListener listener) {
		mOnChannelInfoChangedListener = listener;
	}
    private OnChannelInfoChangedListener mOnChannelInfoChangedListener;
    
/*---------------------------------------------------------------------------------------------------------------
	CHANNEL Listener
---------------------------------------------------------------------------------------------------------------*/
    /**
     * Interface definition for a callback to be invoked when the CHANNEL LIST SELECT is done.
     *
     */
    public interface OnChannelSelectListener {
    	/**
    	 * type comes from the event's arg1 and channel_idx from arg2.
    	 */
    	public void OnChannelSelect(int type, int channel_idx);
    }
		
	public void SetOnChannelSelectListener(OnChannelSelectListener listener) {
		mOnChannelSelectListener = listener;
	}
    private OnChannelSelectListener mOnChannelSelectListener;
 
/*---------------------------------------------------------------------------------------------------------------
	PLAY/STOP Listener
---------------------------------------------------------------------------------------------------------------
*/
    /**
     * Interface definition for a callback to be invoked when the PLAY is done.
     *
     */
    public interface OnPlayStartListener {
    	public void OnPlayStart(int err);
    }
		
	public void SetOnPlayStartListener(OnPlayStartListener listener) {
		mOnPlayStartListener = listener;
	}
    private OnPlayStartListener mOnPlayStartListener;
    
    
	   /**
     * Interface definition for a callback to be invoked when the PAUSE is done.
     *
     */
    public interface OnPauseListener {
    	public void OnPause(int err);
    }
		
	public void SetOnPauseListener(OnPauseListener listener) {
		mOnPauseListener = listener;
	}
    private OnPauseListener mOnPauseListener;
    
    
    /**
     * Interface definition for a callback to be invoked when the RESUME is done.
     *
     */
    public interface OnResumeListener {
    	public void OnResume(int err);
    }
		
	public void SetOnResumeListener(OnResumeListener listener) {
		mOnResumeListener = listener;
	}
    private OnResumeListener mOnResumeListener;
    

    /**
     * Interface definition for a callback to be invoked when the STOP is done.
     *
     */
    public interface OnStopListener {
    	public void OnStop(int err);
    }
		
	public void SetOnStopListener(OnStopListener listener) {
		mOnStopListener = listener;
	}
    private OnStopListener mOnStopListener;

	/**
     * Interface definition for a callback to be invoked when the CAPTURE is done.
     *
     */
    public interface OnCaptureListener {
    	/**
    	 * zoom carries the event's arg2.
    	 */
    	public void OnCapture(int err, int zoom);
    }
		
	public void SetOnCaptureListener(OnCaptureListener listener) {
		mOnCaptureListener = listener;
	}
    private OnCaptureListener mOnCaptureListener;
    
	
	   /**
     * Interface definition for a callback to be invoked when the MOVE is done.
     *
     */
    public interface OnMoveListener {
    	public void OnMove(int err, int mode);
    }
		
	public void SetOnMoveListener(OnMoveListener listener) {
		mOnMoveListener = listener;
	}
    private OnMoveListener mOnMoveListener;
    
    
    /**
     * Interface definition for a callback to be invoked when the Record Starting is done.
     *
     */
    public interface OnRecordStartListener {
    	public void OnRecordStart(int err);
    }
		
	public void SetOnRecordStartListener(OnRecordStartListener listener) {
		mOnRecordStartListener = listener;
	}
    private OnRecordStartListener mOnRecordStartListener;

    
    /**
     * Interface definition for a callback to be invoked when the Record is stopped.
     *
     */
    	public interface OnRecordStopListener {
    	/**
    	 * recSize and recTime are taken from the int[] in the message object, entries 0 and 1.
    	 */
    	public void OnRecordStop(int reason, int recSize, int recTime);
    }
		
	public void SetOnRecordStopListener(OnRecordStopListener listener) {
		mOnRecordStopListener = listener;
	}
    private OnRecordStopListener mOnRecordStopListener;
    
    
     /**
     * Interface definition for a callback to be invoked when the Record is complete.
     *
     */
    public interface OnRecordCompleteListener {
    	public void OnRecordComplete(int reason, int recSize, int recTime);
    }
		
	public void SetOnRecordCompleteListener(OnRecordCompleteListener listener) {
		mOnRecordCompleteListener = listener;
	}
    private OnRecordCompleteListener mOnRecordCompleteListener;
    
    
     /**
     * Interface definition for a callback to be invoked when LOCA PLAY Work is done.
     *
     */
    public interface OnLocalPlayDoneListener {
    	public void OnLocalPlayDone();
    }
		
	public void SetOnLocalPlayDoneListener(OnLocalPlayDoneListener listener) {
		mOnLocalPlayDoneListener = listener;
	}
    private OnLocalPlayDoneListener mOnLocalPlayDoneListener;
    
    /**
     * Interface definition for a callback to be invoked when VIDEO SURFACE VIEW is done.
     *
     */
    public interface OnSetVideoWindowListener {
    	public void OnSetVideoWindow();
    }
    
	public void SetOnSetVideoWindowListener(OnSetVideoWindowListener listener) {
		mOnSetVideoWindowListener = listener;
	}
    private OnSetVideoWindowListener mOnSetVideoWindowListener;
    
    /**
     * Interface definition for a callback to be invoked when the Weak RF Field is detected.
     *
     */
    public interface OnWeakFieldListener {
    	public void OnWeakField();
    }
		
	public void SetOnWeakFieldListener(OnWeakFieldListener listener) {
		mOnWeakFieldListener = listener;
	}
    private OnWeakFieldListener mOnWeakFieldListener;
    
	/**
     * Interface definition for a callback to be invoked when the out of Weak RF Field is detected.
     *
     */
    public interface OnOutOfWeakFieldListener {
    	public void OnOutOfWeakField();
    }
		
	public void SetOnOutOfWeakFieldListener(OnOutOfWeakFieldListener listener) {
		mOnOutOfWeakFieldListener = listener;
	}
    private OnOutOfWeakFieldListener mOnOutOfWeakFieldListener;
    
    
   /**
     * Interface definition for a callback to be invoked when the local play progress is reported.
     *
     */
    
    public interface OnPlayProgReportListener {
    	public void OnPlayProgReport(int progress);
    }
		
	public void SetOnPlayProgReportListener(OnPlayProgReportListener listener) {
		mOnPlayProgReportListener = listener;
	}
    private OnPlayProgReportListener mOnPlayProgReportListener;
    
    ///// Listener for DLS
    public interface OnRadioDLSInfoListener {
        /**
         * dls is the raw byte[] from the message object, passed without decoding.
         */
        public void OnRadioDLSInfo(int err1, int err2, byte[] dls);
    }
    public void SetOnRadioDLSInfoListener(OnRadioDLSInfoListener listener) {
        mOnRadioDLSInfoListener = listener;
    }
   private OnRadioDLSInfoListener mOnRadioDLSInfoListener;

   public interface OnAntennaNumChangeListener {
    public void OnAntennaNumChange(int ant);
   }
    public void SetOnAntennaNumChangeListener(OnAntennaNumChangeListener listener) {
       mOnAntennaNumChangeListener = listener;
   }
    private OnAntennaNumChangeListener mOnAntennaNumChangeListener;

   public interface OnVideoPlayStartedListener {
    public void OnVideoPlayStarted();
  }
    public void SetOnVideoPlayStartedListener(OnVideoPlayStartedListener listener) {
       mOnVideoPlayStartedListener = listener;
  }
    private OnVideoPlayStartedListener mOnVideoPlayStartedListener;
    
    public interface OnDisplayVideoListener {
	    public void OnDisplayVideo();
	}
	public void SetOnDisplayVideoListener(OnDisplayVideoListener listener) {
	     mOnDisplayVideoListener = listener;
	}
    private OnDisplayVideoListener mOnDisplayVideoListener;
    
    public interface OnDisplayVideoResultListener {
		/**
		 * Called only when no OnDisplayVideoListener is registered.
		 */
		public void OnDisplayVideo(int err);
	}
	public void SetOnDisplayVideoResultListener(OnDisplayVideoResultListener listener) {
	     mOnDisplayVideoResultListener = listener;
	}
    private OnDisplayVideoResultListener mOnDisplayVideoResultListener;
 
    public interface OnDisplayRSSIInfoListener {
		/**
		 * Arg is always TDMB_RSSI_TYPE_SNR, and rssi_information is the shared holder, overwritten
		 * on each report.
		 */
		public void OnDisplayRSSIInfo(int Arg, TDMBRSSIInfo rssi_information);
	}
	
	public void SetOnDisplayRSSIInfoListener(OnDisplayRSSIInfoListener listener) {
	     mOnDisplayRSSIInfoListener = listener;
	}
    private OnDisplayRSSIInfoListener mOnDisplayRSSIInfoListener;      
    
    public interface OnOperateContentsFileListener {
		public void OnOperateContentsFile(int result);
	}
	
	public void SetOnOperateContentsFileListener(OnOperateContentsFileListener listener) {
	     mOnOperateContentsFileListener = listener;
	}
    private OnOperateContentsFileListener mOnOperateContentsFileListener;  
    
    public interface OnRadioSLSDataListener {
    	/**
    	 * arg is the raw byte[] from the message object.
    	 */
    	public void OnRadioSLSData(int err, byte[] arg);
    }
		
	public void SetOnRadioSLSDataListener(OnRadioSLSDataListener listener) {
		mOnRadioSLSDataListener = listener;
	}
    private OnRadioSLSDataListener mOnRadioSLSDataListener;
    
    public interface OnRadioPlayStartedListener {
    	public void OnRadioPlayStarted();
    }
		
	public void SetOnRadioPlayStartedListener(OnRadioPlayStartedListener listener) {
		mOnRadioPlayStartedListener = listener;
	}
    private OnRadioPlayStartedListener mOnRadioPlayStartedListener;
	
	public interface OnUSBANTListener {
		public void OnUSBANT(int err);
    }
	public void SetOnUSBANTListener(OnUSBANTListener listener) {
		mOnUSBANTListener = listener;
	}
    private OnUSBANTListener mOnUSBANTListener;

    
	public interface OnAudioSessionIdListener {
		public void OnAudioSessionId(int err); 
		}
	public void SetOnAudioSessionIdListener(OnAudioSessionIdListener listener) {
	    mOnAudioSessionIdListener = listener;
	}
    private OnAudioSessionIdListener mOnAudioSessionIdListener;

	public interface OnErrorNotifyListener {
		/**
		 * Besides this callback, an error also broadcasts the stopped play state.
		 */
		public void OnErrorNotify(int err);
    }
	public void SetOnErrorNotifyListener(OnErrorNotifyListener listener) {
	     mOnErrorNotifyListener = listener;
	}
    private OnErrorNotifyListener mOnErrorNotifyListener;




}
