package android.vts;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * newInstance is an instance method, so a further instance can only be obtained through one
 * already held. Method names mix cases (Init, StartVTS, stopVTS), and Java matches them exactly,
 * so implementations and callers must keep each spelling as declared.
 */
public interface VTSAPIInterface {

    /**
    * Creates a new instance of the VTS API.
    */
    public VTSAPIInterface newInstance();
    
    /**
    * This method will initialize the VTS context.
    * @param context android.content.Context (cannot be null)
    */
    public void Init(Context context);
    
    /**
    * This method will initialize the VTS context.<br>
    *
    * If Init(Context context) called before this is called, the VTS SDK will only activate the W action.
    * In order to activate I and U actions and to smoothly use them, you should call noiseMode=1. <br>
    * @param context						android.content.Context (cannot be null) 
    * @param noiseMode					0: Ideal for quiet mode environment, 1: Recommended for consistent performance
    */
    public void Init(Context context, int noiseMode);
    
    /**
     *
     *	  This method will start in two different mode.<br>
     *    0: Normal Mode<br>
     *    1: The preview will be paused after the motion detection is complete and will not start again if the start method is called unless resume method is called.<br>
     *    You can clear images used by VTA by using the resume method when using mode 1, and release sensor and camera of VTA. 
     *
     * @param mode
     *            0: Normal mode, 1: Pause after recognition mode.
     */
    public void StartVTS(int mode);
    
    /**
     *	 This method will stop VTS.
     *
     */
    public void stopVTS();
    
    /**
    *   This method will release VTS.<br>
    * !!! If the Init function is called, it must be called.
    */
    public void release();
    
    /**
    * 	   This method will set initial values for the camera parameter.
    */
    public void InitCameraParameter();
    
    /**
     *
     *    This method will enable user's custom action.<br>
     *    User selected action will be applied after the SDK has been reinitialized.
     * @param VTAW true to enable the W action
     * @return result code
     *          10 : Invalid Parameter
     *          0 : Success
     */
	public int EnableWaveAction(boolean VTAW);
	
	/**
	 * This method will lock the Orientation of the camera
	 * @param index
	 * 		 0: For testing purpose, Will not lock the orientation
	 * 		-1: For all time zone, Will lock in portrait view
	 * 		 1: For portrait zone, Will lock in portrait view
	 * 		 2: For landscape zone, Will lock in landscape view
	 * @return result code
	 * 			0 : Success 
	 */
	public int SetOrientation(int index);
	
	public void RecordGesture(boolean start);
	/**
	 * This overload takes a path, action and filename besides the start flag. A call passing only
	 * a boolean binds to the single-argument form at compile time.
	 */
	public void RecordGesture(boolean start, String path, String action, String filename);
	
	public void SetAccelerometerFilter(boolean Type);
			
	/**
	 * Both key and value are plain ints, so the compiler does not check which keys are valid or
	 * what range a value may take.
	 */
	public void SetParameter(int key, int value);
    
    /**
     *	  This method will enable/disable the camera preview.<br>
     *	  This method cannot be called before Init(Context context, int noiseMode) and InitCameraParameter() are called.
     * @param isVisible False/True
     */
    public void SetVisiblePreview(boolean isVisible);
    
     /**
      *	 This method will allow the user to change the config for VTA.
      *
      * @param cfgKey
      *            	  CFG_LED_AUTO_OFF_INTERVAL : for VTSservice Integration. please check VTAservice LED_AUTO_OFF_INTERVAL 
      *            	  CFG_AI_SENSOR : 0 = Accelerometer, 1 = Gyro
      *            	  CFG_PATH_VTS  : SAVE DB path to modify recognition file
      */
     public void SetConfig(int cfgKey, int cfgValue);
    
    /**
    *    This method will register the Preview image on the surface.
    * @param surfaceHolder
    *          Surface to preview an image (cannot be null)
    * @param previewWidth
    *                  Width of the Preview surface
    * @param previewHeight
    *                 Height of the Preview surface
    */
    public void RegisterPreview(SurfaceHolder surfaceHolder, int previewWidth, int previewHeight);
    
    /**
     * Declared without public, but interface methods are implicitly public, so every implementing
     * class must still declare it public or it will not compile.
     */
    void setSensorMode( int mode );
    
    public void EnableDBGLog(boolean DebugFlag);
    
    public String getVersion();
    
    /**
    * This listener will be called after initialising the VTS context.
    */
    public void SetOnInitDoneListener( OnInitDoneListener mDoneListener);

     /**
    * This listener will be be called after VTS is started and all the conditions are met to detect gestures.
    */
    public void SetOnDetectionStartListener( OnDetectionStartListener mStartListener);

      /**
    * This listener will be called when the FPS limitation caused by the devices is changed.
    */
    public void SetOnFPSChangeDetectedListener( OnFPSChangeDetectedListener mFPSChangeListener);

    /**
    * This listener will be called when the supported gesture is successfully detected.
    */
    public void SetOnGestureDetectedListener( OnGestureDetectedListener mWaveListener);

      /**
    * This listener will be be called after VTS is stopped.
    */
    public void SetOnDetectionStopListener( OnDetectionStopListener mFinishListener);

     /**
    * This listener will be be called when an error is occurred.
    */
    public void SetOnErrorDetectedListener( OnErrorDetectedListener mErrorListener);

     /**
    * This listener will be be called when the sensor state is changed. 
    */
    public void SetOnStatusChangeDetectedListener( OnStatusChangeDetectedListener mStatusChangeListener);
	
}
