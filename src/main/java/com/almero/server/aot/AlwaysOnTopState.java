/*
 * Manages one bound connection to an always-on-top service component for one id and forwards
 * window commands to it. startAlwaysOnTopInnerLocked releases any earlier binding, binds to the
 * component from mInfo with the id and bundle as intent extras, and registers a fresh Binder token
 * with the window manager. onServiceConnected then wraps the binder as IAlwaysOnTopInterface,
 * hands the token to the manager for attaching, restores saved state if the manager holds some for
 * this id, and shows the window. The other public methods lock the entry and forward to the remote
 * interface, returning early once the id is null. unbindAlwaysOnTopLocked tears it all down and
 * returns the entry to AOT_STATE_NONE.
 */
package com.almero.server.aot;

import android.alwaysontopservice.IAlwaysOnTopInterface;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Slog;
import android.view.Display;
import android.view.alwaysontop.AlwaysOnTopInfo;

import com.almero.framework.R;

/**
 * An entry in the alwaysontop manager for each alwaysontop that is currently supported.
 */
public class AlwaysOnTopState implements ServiceConnection {
	
	static final String TAG = "AlwaysOnTopState";
    static final boolean DEBUG = true;
    
	/**
	 * mState is set to AOT_STATE_RUNNING only by stopAlwaysOnTop; the constructor and every unbind
	 * set it back to AOT_STATE_NONE.
	 */
	public static final int AOT_STATE_NONE 					= 0;
	public static final int AOT_STATE_RUNNING				= 1;
    
    final Context mContext;
    final AlwaysOnTopManagerService mService;
    final AlwaysOnTopInfo mInfo;
    
    /**
     * The entry itself is the lock for every synchronized block here and for unbind. The id is set
     * to null on unbind and on a failed bind, and after that the public methods return early.
     */
    String mAlwaysOnTopId;
        
    int 	mState;
    
    /**
     * True from a successful bindService until unbind, and it is the only condition under which
     * unbind calls unbindService and removes the id from the manager's map.
     */
    boolean 				mHaveConnection;
    IBinder 				mCurToken;
    long 					mLastBindTime;
    
    /**
     * The intent of the current binding; a connection callback whose component differs from it, or
     * that arrives after it was cleared, is ignored.
     */
    Intent 					mCurIntent;
    IAlwaysOnTopInterface 	mCurAot;
    Bundle					mAlwaysOnTopBundle;
    
    AlwaysOnTopState(Context _context, AlwaysOnTopManagerService _service, 
    		String aotId, Bundle bundle, AlwaysOnTopInfo info) {
    	mState = AOT_STATE_NONE;
        mContext = _context;
        mService = _service;
        mAlwaysOnTopId = aotId;
        mAlwaysOnTopBundle = bundle;
        mInfo = info;
    }
    
    /**
     * Accepts only the callback for the current intent, then attaches, possibly restores, and
     * shows, all under the entry lock so it cannot interleave with an unbind or a forwarded call.
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return;
    	}
    	
    	synchronized(this) {
	        Slog.v(TAG, "Component name: " + name + "Intent Component name:"
	        		+ (mCurIntent != null ? mCurIntent.getComponent() : null));
	        
	        if(mCurIntent == null || !name.equals(mCurIntent.getComponent())) {
	        	// stale connection, ignore
	            return;
	        }
	        
			mCurAot = IAlwaysOnTopInterface.Stub.asInterface(service);
			
	        // The token is created only after bindService returns true, so a connection with no
	        // token cannot attach a window and is torn down instead.
	        if( mCurToken == null ) {
	        	Slog.w(TAG, "Service connected without a token!");
	        	try {
	        		unbindAlwaysOnTopLocked();
	        	} catch (RemoteException e) {
					Slog.w(TAG, "onServiceConnected() Fail unbindAlwaysOnTopLocked: " + e);
				}
	        	
	        	return;
	        }
	        Slog.v(TAG, "Initiating attach with token: " + mCurToken);
	        // The attach is handed to the manager as MSG_ATTACH_TOKEN carrying both the remote
	        // interface and this entry's token.
	        mService.executeOrSendMessage(mCurAot, mService.mCaller.obtainMessageOO(
	                	AlwaysOnTopManagerService.MSG_ATTACH_TOKEN, mCurAot, mCurToken
	        		));
	        
	        // When the manager is not mid-call and holds a saved entry for this id, the remote
	        // state is restored once and the saved entry is dropped, even if restoreState threw,
	        // so a later reconnect does not restore it again.
	        if(!mService.mIsCalling){
	        	if(mService.mAlwaysOnTopSaveStateMap.size() > 0) {
	        		AlwaysOnTopState state = mService.mAlwaysOnTopSaveStateMap.get(mAlwaysOnTopId);
	        		Slog.v(TAG, "onServiceConnected():restoreState " + mAlwaysOnTopId);
		        	if(state != null){
		        		try {
							restoreState();
						} catch (RemoteException e) {
							Slog.w(TAG, "onServiceConnected() Fail restoreState: " + e);
						}
		        		mService.mAlwaysOnTopSaveStateMap.remove(mAlwaysOnTopId);
		        	}
	        	}
	        }
	        
	        try{
        		// Runs for every accepted connection, whether or not state was restored.
        		showAlwaysOnTop();
	        }catch(RemoteException e){
        		Slog.w(TAG, "onServiceConnected() Fail showAlwaysOnTop: " + e);
	        }
    	}
    }

    /**
     * A full unbind happens when the entry still has an id and an interface; otherwise it happens
     * only if no token exists, so a connected-but-unattached entry keeps its token.
     */
    public void onServiceDisconnected(ComponentName name) {
    	Slog.v(TAG, "Service disconnected: " + name + " mCurIntent=" + mCurIntent);
    	try {
	    	if(mAlwaysOnTopId != null && mCurAot != null)
	    		unbindAlwaysOnTopLocked();
	    	else if( mCurToken == null )
	    	{
	    		Slog.w(TAG, "unbindAlwaysOnTopLocked!");
	    		unbindAlwaysOnTopLocked();
	    	}
    	} catch (RemoteException e) {
    		Slog.w(TAG, "onServiceDisconnected() Fail unbindAlwaysOnTopLocked: " + e);
    	}
    }
    
    /**
     * Throws IllegalArgumentException for a null id, a system that is not ready or missing info,
     * returns false if binding fails or addWindowToken throws, and true only when both succeed.
     */
    public boolean startAlwaysOnTopInnerLocked() {
    	if(mAlwaysOnTopId == null)
    		throw new IllegalArgumentException("Current AlwaysOnTop id is null : " + mAlwaysOnTopId);
    	
    	if(!mService.mSystemReady)
    		throw new IllegalArgumentException("!mSystemReady");
    	
        if (mInfo == null)
            throw new IllegalArgumentException("Unknown id: " + mAlwaysOnTopId);       
        
        // The unbind clears the id, which the new bind and its connection still need.
        String aotId = mAlwaysOnTopId;
        try{
        	// Releasing first means this entry never holds more than one connection and one window
        	// token at a time.
        	unbindAlwaysOnTopLocked();
        }catch(RemoteException e){
        	Slog.w(TAG, "startAlwaysOnTopInnerLocked() Fail unbindAlwaysOnTopLocked: " + e);
        }
        mAlwaysOnTopId = aotId;
       
        mCurIntent = new Intent("android.alwaysontopservice.AlwaysOnTopService");
        mCurIntent.setComponent( mInfo.getComponent() );
        mCurIntent.putExtra(Intent.EXTRA_CLIENT_LABEL, R.string.aot_label);
        // The bundle extras are added after "aot_id", so a bundle key of the same name replaces
        // it.
        mCurIntent.putExtra("aot_id", mAlwaysOnTopId);
         
        if (mAlwaysOnTopBundle != null)
        	mCurIntent.putExtras(mAlwaysOnTopBundle);
        
        if(mContext.bindService(mCurIntent, this, Context.BIND_AUTO_CREATE)) {
	        mLastBindTime = SystemClock.uptimeMillis();
	        mHaveConnection = true;
	        mCurToken = new Binder();
	        try {
	            Slog.v(TAG, "Adding window token: " + mCurToken);
	            // The token is registered on the default display so the service can attach its
	            // window to it once connected.
	            mService.mIWindowManager.addWindowToken(mCurToken, 2015, Display.DEFAULT_DISPLAY, null);
	        } catch (RemoteException re) {
	            Slog.w(TAG, "Fail addWindowToken: " + mCurToken);
	            return false;
	        }
	        
	        return true;
        } else {
        	Slog.w(TAG, "Failure connecting to AlwaysOnTop service: " + mCurIntent);
            // Clearing the id makes every later public call on this entry return early until it is
            // started again.
            mCurIntent = null;
            mAlwaysOnTopId = null;
            mAlwaysOnTopBundle = null;
            return false;
        }
    }
    
    /**
     * Releases the connection, then the window token, then resets the interface, intent and state;
     * a second call finds nothing to release and only resets fields. If removeWindowToken throws,
     * the exception leaves before those fields are reset.
     */
    public synchronized void unbindAlwaysOnTopLocked() throws RemoteException {
    	Slog.v(TAG, "unbindAlwaysOnTopLocked: " + ",mHaveConnection:" + mHaveConnection + ",mAlwaysOnTopId:" 
    			+ mAlwaysOnTopId + ",mCurToken:" + mCurToken);
    	
    	if(mHaveConnection)
        {
    		if(mAlwaysOnTopId != null) {
    			mService.mAlwaysOnTopStateMap.remove(mAlwaysOnTopId);
    	        mAlwaysOnTopId = null;
            }
    		
    		mContext.unbindService(this);
    		mHaveConnection = false;
        }
    	
    	if (mCurToken != null) {
                Slog.v(TAG, "Removing window token: " + mCurToken);
                mService.mIWindowManager.removeWindowToken(mCurToken, Display.DEFAULT_DISPLAY);
                mCurToken = null;
        }
    	
    	mCurAot = null;
        mCurIntent = null;
        mState = AOT_STATE_NONE;
    }
    
    /**
     * Returns false when there is no id, the system is not ready or no service is connected; true
     * once the show call is forwarded.
     */
    public boolean showAlwaysOnTop() throws RemoteException {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return false;
    	}
    	
    	synchronized(this) {
    		if(!mService.mSystemReady)
    			return false;
    		
	    	if( mCurAot != null )
	    	{
	    		Slog.i(TAG, "showAlwaysOnTop");
	    		mCurAot.showAlwaysOnTop();
	    		
	    		return true;
	    	}
	    	else {
	    		Slog.w(TAG, "showAlwaysOnTop() mCurAot is Null:" + mAlwaysOnTopId );
	    		return false;
	    	}
    	}
    }
    
    /**
     * Hides the remote window and records AOT_STATE_RUNNING; returns false without a connected
     * interface.
     */
    public boolean stopAlwaysOnTop() throws RemoteException {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return false;
    	}
    	
    	synchronized(this) {
	    	if(mCurAot != null) {
	    		mState = AOT_STATE_RUNNING;
	    		mCurAot.hideAlwaysOnTop();
	    		
	    		return true;
	    	}
	    	else {
	    		Slog.w(TAG, "stopAlwaysOnTop() mCurAot is Null:" + mAlwaysOnTopId);
	    		return false;
	    	}
    	}
    }
    
    /**
     * Reports a live connection with an id, not the value of mState.
     */
    public boolean isRunning() {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return false;
    	}
    	
    	synchronized(this) {
	    	if(mAlwaysOnTopId != null && mCurAot != null) {
	    		return true;
	    	}
	    	else {
	    		Slog.w(TAG, "isRunning() not running:" + mAlwaysOnTopId);
	    		return false;
	    	}
    	}
    }
    
    /**
     * Forwards both integers unchanged; without a connection the event is logged and dropped.
     */
    public void sendMediaStateEvent(int stateEvent, int state) throws RemoteException {
    	
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return;
    	}

    	synchronized(this) {
	    	if(mCurAot != null) {
	    		mCurAot.sendMediaStateEvent(stateEvent, state);
	    	}else
	    		Slog.w(TAG, "sendMediaStateEvent() mCurAot is Null:" + mAlwaysOnTopId);
    	}
    }
    
    public void skipAOTWindow() throws RemoteException {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return;
    	}
    	
    	synchronized(this) {
    		if(mCurAot != null) {
	    		mCurAot.skipAOTWindow();
	    	}
	    	else {
	    		Slog.w(TAG, "skipAOTWindow() mCurAot is Null:" + mAlwaysOnTopId);
	    	}
    	}
    }
    
    /**
     * Called from onServiceConnected while the entry lock is held; the lock is reentrant, so the
     * nested synchronized block does not block.
     */
    public void restoreState() throws RemoteException {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return;
    	}
    	
    	synchronized(this) {
	    	if(mCurAot != null) {
	    		mCurAot.restoreState();
	    	}
	    	else {
	    		Slog.w(TAG, "restoreState() mCurAot is Null:" + mAlwaysOnTopId);
	    	}
    	}
    }

    public void saveState() throws RemoteException {
    	if(mAlwaysOnTopId == null) {
    		Slog.w(TAG, "AOT id is null!");
    		return;
    	}
    	
    	synchronized(this) {
	    	if(mCurAot != null) {
	    		mCurAot.saveState();
	    	}
	    	else {
	    		Slog.w(TAG, "saveState() mCurAot is Null:" + mAlwaysOnTopId);
	    	}
    	}
    }
    
    /**
     * The bundle given at construction, or null after a failed bind cleared it.
     */
    public Bundle getAotAppBundle() {
        return mAlwaysOnTopBundle;
    }
    
    public int getAOTState() {
    	if (DEBUG) Slog.d(TAG, "getAOTState:" + mState);
        return mState;
    }
}
