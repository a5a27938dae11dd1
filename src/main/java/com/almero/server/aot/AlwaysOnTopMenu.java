/*
 * Supplies the per-device list of always-on-top component names and keeps a saved menu order in
 * step with whether one entry is shown. getAlwaysOnTopList picks one of three arrays by matching
 * Build.DEVICE against two device lists. setShowOnList uses that array as the default order before
 * reconciling it with the order stored through AotListFile. The dialog's instance methods are
 * empty stubs that return fixed values.
 */
package com.almero.server.aot;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.almero.server.aot.menu.AotListFile;

import java.util.ArrayList;
import java.util.HashMap;

public class AlwaysOnTopMenu extends Dialog {
	public static final String TAG = "AlwaysOnTopMenu";
	
	
	/**
	 * Lookups use ArrayList.contains, which is case-sensitive, so upper- and lower-case spellings
	 * are both listed.
	 */
	public static final ArrayList<String> EF52DeviceList = new ArrayList<String>() {
		{
			add("EF52S"); add("EF52K"); add("EF52L"); add("EF52W");
			add("ef52s"); add("ef52k"); add("ef52l"); add("ef52w");
		}
	};
		
	public static final ArrayList<String> EF56DeviceList = new ArrayList<String>() {
		{
			add("EF56S");add("EF57K");add("EF58L");add("ef56s");add("ef57k");add("ef58l");
			add("IM-A880S");add("IM-A880K");add("IM-A880L");
			add("EF59S");add("ef59s");add("EF59K");add("ef59k");add("EF59L");add("ef59l");
			add("IM-A890S");add("IM-A890K");add("IM-A890L");
		}
	};


    
    public AlwaysOnTopMenu(Context context, int theme)
    {
        super(context, theme);
    };
    
	/**
	 * Does nothing; the menu dialog keeps neither the service nor the callback.
	 */
	public void setWindowService(AlwaysOnTopManagerService aotmService) {}
	public void setWindowCallback(Window.Callback callback) {}
	/**
	 * Reports success without showing anything.
	 */
	public boolean showAotMenuWindow() { return true; }
	public void hideAotMenuWindow() {}
	public void initWindow() {}
	public boolean startDrag(View v) {return false;}
	public boolean endDrag( ) {return false;}
	public void endAnimation( ) {}
	
	public static final String [] getAlwaysOnTopList(){
		// EF52DeviceList is checked first, and a device in neither list gets the general
		// AlwaysOnTopIdList.
		if(EF52DeviceList.contains(Build.DEVICE)){
			return AlwaysOnTopIdList_EF52;
		}else if(EF56DeviceList.contains(Build.DEVICE)){
			return AlwaysOnTopIdList_EF56;
		}else{
			return AlwaysOnTopIdList;
		}
	}
	
	/**
	 * Entries are component names in package/class form, and array order is the default menu order
	 * used by setShowOnList.
	 */
	public static final String[] AlwaysOnTopIdList                      = {
		"com.almero.app.minisketch/.main.miniSketch",
		"com.almero.app.alwaysonMusic/.AlwaysOnTopMusic",
		"com.almero.app.movie/com.almero.app.video.aot.AOTVideoService",
		"com.almero.app.vegacamera/.aot.AOTCameraService",
		"com.almero.app.aotdialer/.PCUAOTDialer",                    
        "com.almero.app.aotcalculator/.AOTCalculator",               
        "com.almero.app.aotdictionary/.AOTDictionary",               
        "com.almero.app.aotnotepad/.AOTSkyNotepad",                  
        "com.almero.app.tdmb/.DmbAotPlayer",                         
        "com.almero.app.aotfolder/.AOTFolder", };                    

    public static final String[] AlwaysOnTopIdList_EF52                 = {
    	"com.almero.app.minisketch/.main.miniSketch",
		"com.almero.app.alwaysonMusic/.AlwaysOnTopMusic",
		"com.almero.app.movie/com.almero.app.video.aot.AOTVideoService",
        "com.almero.app.tdmb/.DmbAotPlayer",                         
    	"com.almero.app.vegacamera/.aot.AOTCameraService",
		"com.almero.app.aotcalculator/.AOTCalculator",               
        "com.almero.app.aotdictionary/.AOTDictionary",               
        "com.almero.app.aotnotepad/.AOTSkyNotepad",                  
        "com.almero.app.aotdialer/.PCUAOTDialer",                    
        "com.almero.app.aotfolder/.AOTFolder", };                    
        
    public static final String[] AlwaysOnTopIdList_EF56                 = {
    	"com.almero.app.alwaysonMusic/.AlwaysOnTopMusic",
		"com.almero.app.movie/com.almero.app.video.aot.AOTVideoService",
        "com.almero.app.tdmb/.DmbAotPlayer",                         
        "com.android.browser/.aot.AOTBrowser",                    
    	"com.almero.app.vegacamera/.aot.AOTCameraService",
		"com.almero.app.aotcalculator/.AOTCalculator",               
        "com.almero.app.aotdictionary/.AOTDictionary",               
        "com.almero.app.aotnotepad/.AOTSkyNotepad",                  
        "com.almero.app.minisketch/.main.miniSketch",
    	"com.almero.app.aotcalendar/.AOTCalendar",               
		"com.almero.app.aotdialer/.PCUAOTDialer",                    
        "com.almero.app.aotfolder/.AOTFolder", };                    

    
    /**
     * Returns false only when context is null, and id must be non-null because id.equals is called
     * on it. A true flag keeps or adds id in the menu, a false flag removes it, and the resulting
     * name-to-position map is saved.
     */
    public static boolean setShowOnList(Context context, String id, boolean flag) {    	
    	HashMap<String, Integer> aotOrder = new HashMap<String, Integer>();
    	int count = 0;
    	boolean bInit = false;
    	String[] aotList = AlwaysOnTopMenu.getAlwaysOnTopList();
    	int N = aotList.length;
    	String[] viewTag = new String[N];

    	if(context == null) {
    		Log.e(TAG, "setShowOnList fail. context is null");
    		return false;
    	}

    	// The default order numbers entries consecutively, skipping id when flag is false; for
    	// list A, B, C with id B and flag false, the map is A=0, C=1.
    	for (int i=0; i<N; i++) {
    		boolean isCmp = id.equals(aotList[i]);
    		if(isCmp == false || (isCmp && flag == true)) {
    			aotOrder.put(aotList[i], Integer.valueOf(count++));
    		}
    	}
    	
    	final AotListFile aotListFile = new AotListFile(context, "AotMenu");
    	// When loading fails, the default map is saved as is; otherwise the map is rebuilt from
    	// the loaded viewTag slots.
    	if( aotListFile.loadListIndex(viewTag, viewTag.length, aotOrder) == false ) {
    		aotListFile.saveListIndex(aotOrder);
    	} else {
        	aotOrder.clear();
        	count = 0;
        	for (int i=0; i<N; i++) {
        		// Null and empty slots are dropped, and id is dropped when flag is false, so
        		// positions stay consecutive from 0.
        		if(viewTag[i] != null) {
        			boolean isCmp = id.equals(viewTag[i]);
        			if((isCmp == false || (isCmp && flag == true)) && viewTag[i].equals("") == false) {
        				aotOrder.put(viewTag[i], Integer.valueOf(count++));
        			} 
        		}
        	}
        	
        	// An id being enabled that was not among the saved entries is appended after the last
        	// position, for example at 3 if three entries were kept.
        	if(flag == true && aotOrder.get(id) == null) {
        		aotOrder.put(id, Integer.valueOf(count)); 
        	}
    		aotListFile.saveListIndex(aotOrder);
    	}
    	
    	return true;
    }
}
