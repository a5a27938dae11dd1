package com.almero.providers.skysettings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SKYGestures {
    private static final String TAG = "SKYGestures";
    public static final String AUTHORITY = "skygestures";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/skygestures");
    
    /**
     * Absolute path of the library file under the data directory; each load call opens it anew.
     */
    public static final String GESTUREBIN_PATH = Environment.getDataDirectory() + "/data/com.almero.providers.skysettings/files/SKYGestures.bin";

    /**
     * Values of the _default column: getAllSKYGestureInfo treats 0 as default and any other value
     * as user, and getUserSKYGestureCount counts rows whose _default matches 1.
     */
    public static final int GESTURE_DEFAULT = 0;
    public static final int GESTURE_USER = 1;
    /**
     * Values of the _type column; only TYPE_SHORTCUT changes behavior here, making
     * getSKYGuestureInfo resolve mCategory from the category URI.
     */
    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_APPLICATION = 1;
    public static final int TYPE_SHORTCUT = 2;
    /**
     * SCORE_DUPLICATE_VALUE is the recognizer score a prediction must exceed for
     * checkDuplicateSKYGesture to report an existing gesture.
     */
    public static final int SCORE_DEFAULT_VALUE = 3;
    public static final int SCORE_DUPLICATE_VALUE = 2;
    
    /**
     * When stored as a row's _score, getSimilarSKYGestureInfo accepts a match only if the
     * recognizer score exceeds it, so 10 demands a far closer match than 2.
     */
    public static final int DEFAULT_GESTURE_SCORE_UNLOCK = 10;      // 1. 잠금해제
    
    public static final int DEFAULT_GESTURE_SCORE_CALL = 2;             // 2. 전화
    public static final int DEFAULT_GESTURE_SCORE_MESSAGE = 2;            // 3. Message
    
    public static final int DEFAULT_GESTURE_SCORE_EMAIL = 3;        // 4. 이메일
    public static final int DEFAULT_GESTURE_SCORE_PLAYER = 3;           // 5. 뮤직 플레이어
    public static final int DEFAULT_GESTURE_SCORE_VNOTE = 3;        // 6. Vnote
    public static final int DEFAULT_GESTURE_SCORE_TEXTACTION = 3;   // 7. Text action
    public static final int DEFAULT_GESTURE_SCORE_SNSMANAGER = 3; 	// 8. SNS manager
    public static final int DEFAULT_GESTURE_SCORE_SMARTVOICE = 3;       // 9. Smart voice
    public static final int DEFAULT_GESTURE_SCORE_VVM = 3;          //10. VVM
    public static final int DEFAULT_GESTURE_SCORE_NOTEPAD = 3;      //11. Notepad
    public static final int DEFAULT_GESTURE_SCORE_BROWSER = 3;      //12. Browser
    public static final int DEFAULT_GESTURE_SCORE_CAMERA = 3;       //13. Camera
    public static final int DEFAULT_GESTURE_SCORE_CALENDAR = 3;          //14. Calendar
    
    /**
     * Intent URI strings in the form Intent.getIntent parses; getLabelFromIntentURI resolves one
     * to an activity label and getSKYGestureIDByIntentURI finds a row whose _uri matches it.
     */
    public static final String DEFAULT_GESTURE_INTENTURI_CALL = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.android.contacts/.activities.PCUDialtactsActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_MESSAGE = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x34200000;component=com.almero.app.mms/.ui.EntryActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_EMAIL = "#Intent;action=android.intent.action.EMAIL_FOLDER;category=android.intent.category.LAUNCHER;launchFlags=0x34200000;component=com.android.email/.activity.Welcome;end";
    public static final String DEFAULT_GESTURE_INTENTURI_PLAYER = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.almero.app.music/.MusicStarter;end";
    public static final String DEFAULT_GESTURE_INTENTURI_VNOTE = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10000000;component=com.almero.app.skypen/.page.SkyPenLauncher;end";
    public static final String DEFAULT_GESTURE_INTENTURI_TEXTACTION = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10208000;component=com.almero.app.textaction/.QuickLauncherActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_SNSMANAGER = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.almero.app.sns/.activity.MainHomeActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_SMARTVOICE = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.vlingo.odyssey/.gui.ConversationActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_VVM = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x34200000;component=com.almero.VVM/.VVMStartActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_NOTEPAD = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.almero.app.notepad/.NotePadLauncher;end";
    public static final String DEFAULT_GESTURE_INTENTURI_BROWSER = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.android.browser/.BrowserActivity;end";
    public static final String DEFAULT_GESTURE_INTENTURI_CAMERA = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10200000;component=com.almero.app.vegacamera/.Camera;end";
    public static final String DEFAULT_GESTURE_INTENTURI_CALENDAR = "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x14200000;component=com.android.calendar/.AllInOneActivity;end";
    
    public static final String KEY_ID = "_id";
    public static final String KEY_DEFAULT = "_default";
    public static final String KEY_TYPE = "_type";
    public static final String KEY_TITLE = "_title";
    public static final String KEY_SCORE = "_score";
    public static final String KEY_URI = "_uri";
    public static final String KEY_CATEGORYURI = "_categoryuri";
    
    /**
     * Fixed column positions; the methods here look columns up by name with getColumnIndexOrThrow
     * instead.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEFAULT= 1;
    public static final int COLUMN_TYPE = 2;
    public static final int COLUMN_NAME = 3;
    public static final int COLUMN_SCORE = 4;
    public static final int COLUMN_URI = 5;
    public static final int COLUMN_CATEGORYURI = 6;
    public static final int COLUMN_THUMBNAIL = 7;

    public static final int GESTURE_THUMBNAIL_COLOR = Color.BLACK;
    public static final int GESTURE_THUMBNAIL_INSET = 5;
    /**
     * 5 * 2 + 55 = 65: a 55 interior plus the inset on both sides.
     */
    public static final int GESTURE_THUMBNAIL_SIZE = GESTURE_THUMBNAIL_INSET * 2 + 55;
    public static final int GESTURE_THUMBNAIL_STROKEWIDTH = 3;

    /**
     * Null until load runs; every instance method checks it before touching the library.
     */
    private GestureLibrary mStore;
    
    private void Log(String msg) {
        Log.d(TAG, msg);
    }
    
    /**
     * mStore is assigned before its load runs, so even when this returns false the other methods
     * work on an empty library instead of taking their not-loaded branch.
     */
    public boolean load(Context context) {
        Log("load() Called");
        
        mStore = GestureLibraries.fromFile(GESTUREBIN_PATH);
        // orientation style 4: sensitive to four directions
        mStore.setOrientationStyle(4);
        
        return mStore.load();
    }


    public Set<String> getGestureEntries(){
        if(mStore == null) {
            Log("getGestureEntries(). Guesture store is not loaded.");
            return null;
        }
        // Entry names are row ids as strings, because addSKYGesture names each gesture after its
        // new row.
        return mStore.getGestureEntries();
    }
    
    public List<Prediction> getPredictionList(Gesture gesture) {
        if(mStore == null) {
            Log("getPredictionList() Guesture store is not loaded.");
            return null;
        }
        // The library returns predictions ordered by descending score, which is why callers look
        // at the first one.
        return mStore.recognize(gesture);
    }
    
    /**
     * Order matters: the row is inserted first because its id becomes the gesture's name, and
     * gestureInfo.mID is set as a side effect.
     */
    public void addSKYGesture(Context context, SKYGestureInfo gestureInfo) {
        if(mStore == null) {
            Log("getPredictionList() Guesture store is not loaded.");
            return;
        }
        
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, gestureInfo.mDefault);
        values.put(KEY_TYPE, gestureInfo.mType);
        values.put(KEY_CATEGORYURI, gestureInfo.mCategoryURI);
        values.put(KEY_TITLE, gestureInfo.mTitle.trim());
        values.put(KEY_SCORE, gestureInfo.mScore);
        values.put(KEY_URI, gestureInfo.mIntentURI);
    
        Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
    
        // The last segment is parsed as an int, so the returned URI must end in the numeric row
        // id, e.g. ".../skygestures/12" gives "12".
        String uriString = uri.getLastPathSegment();
        gestureInfo.mID = Integer.parseInt(uriString);
        
        // the row id is used as the gesture name in the store
        mStore.addGesture(uriString, gestureInfo.mGesture);
        // save writes the whole library back to the file after each change.
        mStore.save();
        return;
    }
    
    /**
     * Rows are selected by gestureInfo.mID, so the info must carry the id from an earlier add or
     * lookup.
     */
    public void updateSKYGesture(Context context, SKYGestureInfo gestureInfo) {
        if(mStore == null) {
            Log("updateGesture() Guesture store is not loaded.");
            return;
        }
        
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, gestureInfo.mDefault);
        values.put(KEY_TYPE, gestureInfo.mType);
        values.put(KEY_CATEGORYURI, gestureInfo.mCategoryURI);
        values.put(KEY_TITLE, gestureInfo.mTitle.trim());
        values.put(KEY_SCORE, gestureInfo.mScore);
        values.put(KEY_URI, gestureInfo.mIntentURI);
    
        // The id is appended unquoted, e.g. mID 12 gives "_id LIKE 12".
        String where = KEY_ID + " LIKE " + gestureInfo.mID;
    
        context.getContentResolver().update(CONTENT_URI, values, where, null);
        
        String gestureName;
        gestureName = String.valueOf(gestureInfo.mID);
        // Removed before adding because addGesture appends to the gestures under a name; without
        // this the old shape would remain recognizable beside the new one.
        mStore.removeEntry(gestureName);
        
        mStore.addGesture(gestureName, gestureInfo.mGesture);
        mStore.save();
        
        return;
    }
    
    /**
     * Removes the library entry and saves before deleting the row, using the same id-based name
     * and selection as updateSKYGesture.
     */
    public void deleteGesture(Context context, SKYGestureInfo gestureInfo) {
        if(mStore == null) {
            Log("deleteGesture() Guesture store is not loaded.");
            return;
        }
        
        String gestureName;
        gestureName = String.valueOf(gestureInfo.mID);
        mStore.removeEntry(gestureName.trim());
        mStore.save();
        
        String where = KEY_ID + " LIKE " + gestureInfo.mID;
        context.getContentResolver().delete(CONTENT_URI, where, null);
        return;
    }
    
    /**
     * name is a library entry name, which is a row id. Returns null when the library holds no
     * gesture under it; otherwise always returns a new object, which keeps its default field
     * values if no row matches, and keeps whatever was filled before an exception, which is only
     * printed.
     */
    public SKYGestureInfo getSKYGuestureInfo(Context context, String name) {
        SKYGestureInfo gestureInfo = null;
        
    
        List<Gesture> guestureList = mStore == null ? null : mStore.getGestures(name);
        
        if(guestureList==null) {
            Log("getGuestureInfo() Gesture list is empty.");
            return null;
        }else if (guestureList.size()==0) {
            Log("getGuestureInfo() Gesture list is empty.");
            return null;
        }
        
        gestureInfo = new SKYGestureInfo();
        
        Cursor cursor = null;
        String[] projection = null;
        String selection = KEY_ID + " LIKE " + name;
        String[] selectionArgs = null;
        String orderBy = null;
            
        // Only the first gesture stored under the name is attached to the result.
        Gesture gesture = guestureList.get(0);
        try
        {
        	cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, orderBy);
        	
        	if ( (cursor != null) && cursor.getCount() > 0 )
            {
        		
        		cursor.moveToFirst();
                gestureInfo.mID         = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
                gestureInfo.mDefault    = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DEFAULT));
                gestureInfo.mType       = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TYPE));
                gestureInfo.mCategoryURI= cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORYURI));
                gestureInfo.mTitle      = cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE));
                
	            gestureInfo.mScore      = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SCORE));
	            gestureInfo.mIntentURI  = cursor.getString(cursor.getColumnIndexOrThrow(KEY_URI));
	             
	            // Only shortcuts get a category label; for other types mCategory stays null.
	            switch( gestureInfo.mType )
	            {
	                case SKYGestures.TYPE_SHORTCUT :
	                    gestureInfo.mCategory = getLabelFromIntentURI(context, gestureInfo.mCategoryURI);
	                    break;
	                default:
	                    break;
	            }
	            
	            // The gesture is attached only when a row was found, so a missing row leaves
	            // mGesture null.
	            gestureInfo.mGesture = gesture;
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	if ( cursor != null )
           	{
	    		cursor.close();
	    		cursor = null;
           	}
        }
        
        return gestureInfo;
    }
    
    /**
     * bDefault true keeps entries whose mDefault is GESTURE_DEFAULT (0) and false keeps all
     * others; e.g. with mDefault values 0, 1, 0 and bDefault false the list holds one item.
     * Returns null when the library is unloaded or empty, and entries whose lookup returns null
     * are skipped.
     */
    public List<SKYGestureInfo> getAllSKYGestureInfo(Context context, Boolean bDefault) {
        SKYGestureInfo gestureInfo = null;
        Set<String> nameList = getGestureEntries();
        if(nameList==null) {
            return null;
        }else if (nameList.size()==0) {
            return null;
        }
            
        List<SKYGestureInfo> GestureList = new ArrayList<SKYGestureInfo>();
        
        for(String name : nameList) {

            gestureInfo = getSKYGuestureInfo(context, name);
            if( gestureInfo == null )
            	continue;
            
            if ((gestureInfo.mDefault == GESTURE_DEFAULT) == bDefault.booleanValue()) {
                GestureList.add(gestureInfo.clone());
            }else {
                continue;
            }
        }
        
        return GestureList;
    }

    /**
     * Uses only the best prediction and accepts it when its score exceeds that row's _score; e.g.
     * with _score 3, a prediction scoring 4.2 returns a copy of the info, while 2.9 returns null.
     */
    public SKYGestureInfo getSimilarSKYGestureInfo(Context context, Gesture gesture) {
        SKYGestureInfo gestureInfo = null;
        SKYGestureInfo newGestureInfo = null;
        
        // recognize gesture
        List<Prediction> predictionList = getPredictionList(gesture);
        
        // find recognize gesture
        if(predictionList != null && predictionList.size()>0) {
            Prediction prediction = null;
            prediction = predictionList.get(0);
            gestureInfo = getSKYGuestureInfo(context, prediction.name);
            Log("getSimilarSKYGestureInfo. prediction gestureInfo check!!");
            if((prediction != null) && (gestureInfo != null) && (prediction.score > gestureInfo.mScore)) {
                newGestureInfo = gestureInfo.clone();
                Log("getSimilarSKYGestureInfo prediction.name =>" + prediction.name);
                Log("getSimilarSKYGestureInfo prediction.score =>" + prediction.score);
                Log("getSimilarSKYGestureInfo newInfo.mTitle =>" + newGestureInfo.mTitle);
                Log("getSimilarSKYGestureInfo newInfo.mScore =>" + newGestureInfo.mScore);
                
                // on an encrypted device take the ID from the gesture name
                if(isDeviceEncrypted())
                	newGestureInfo.mID = Integer.parseInt(prediction.name);
                
                return newGestureInfo;
            }
        }

        Log("getSimilarSKYGestureInfo. no matched gesture");
        
        return null;
    }
    
    /**
     * Returns the row id of the first prediction scoring above SCORE_DUPLICATE_VALUE (2), or 0
     * when none does or the library is unloaded; since predictions come best first, the top
     * prediction decides.
     */
    public int checkDuplicateSKYGesture(Context context, Gesture gesture) {
        
        // recognize gesture
        List<Prediction> predictionList = getPredictionList(gesture);
        
        // find recognize gesture
        if(predictionList != null && predictionList.size()>0) {
            Prediction prediction;
            for(int idx=0;idx<predictionList.size();idx++) {
                prediction = predictionList.get(idx);
                
                if(prediction.score > SKYGestures.SCORE_DUPLICATE_VALUE) {
                    SKYGestureInfo gestureInfo = getSKYGuestureInfo(context, prediction.name);
                    return gestureInfo.mID;
                }
            }
        }
        
        Log("checkDuplicateSKYGesture. no matched gesture");
        
        return 0;
    }
    
    /**
     * Counts rows whose _default matches GESTURE_USER, giving 0 when the query fails or returns no
     * cursor.
     */
    public static int getUserSKYGestureCount(Context context) {
        Cursor cursor = null;
        int itemCount = 0;
        
    
        String[] projection = null;
        String selection = KEY_DEFAULT + " LIKE " + GESTURE_USER;
        String[] selectionArgs = null;
        String orderBy = null;
        
        try
        {
        	cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, orderBy);
	        if(cursor != null) {
	            itemCount = cursor.getCount();
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	if ( cursor != null )
           	{
        		cursor.close();
        		cursor = null;
           	}
        }
        return itemCount;
    }
    
    /**
     * Returns the label of the first activity that the parsed intent resolves to, or "" for a null
     * or empty URI, an unparseable one or no match.
     */
    public static String getLabelFromIntentURI(Context context, String uri) {
        if(uri==null)
            return "";
        else if (uri.length() <= 0)
            return "";
        
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent;
            intent = Intent.getIntent(uri);
            // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT.
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos != null && infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                CharSequence label = info.loadLabel(pm);
                return label.toString();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return "";
        }
        
        return "";
    }
    
    /**
     * Returns the _id of the first row whose _uri matches uri, or 0 when none matches or the query
     * fails.
     */
    public static int getSKYGestureIDByIntentURI(Context context, String uri) {
        Cursor cursor = null;
        int ID = 0;
        
    
        String[] projection = null;
        // The URI is escaped and quoted, so quotes inside it can't end the string literal early.
        String selection = KEY_URI + " LIKE " + DatabaseUtils.sqlEscapeString(uri);
        String[] selectionArgs = null;
        String orderBy = null;
        try
        {
        	cursor = context.getContentResolver().query(CONTENT_URI, projection, selection, selectionArgs, orderBy);
	        if(cursor != null) {
		        if ( cursor.getCount() > 0 )
		        {
		        	cursor.moveToFirst();
		        	ID = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID));
		        }
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	if ( cursor != null )
           	{
        		cursor.close();
        		cursor = null;
           	}
        }
        return ID;
    }
    
    // true only while the device is encrypted and already decrypted
    private boolean isDeviceEncrypted() {
    	
    	boolean ret = false;
        
    	// Falls back to "unsupported" when the property is unset, which fails the "encrypted" test
    	// below.
    	String         cryptoState=SystemProperties.get("ro.crypto.state", "unsupported");

        Log("isDeviceEncrypted ro.crypto.state : " + cryptoState);
        
        if ((null != cryptoState) && cryptoState.equals("encrypted"))
        {
            // Read only on an encrypted device; the device counts as decrypted only when this is
            // exactly "1".
            String decryptedState = SystemProperties.get("vold.decrypt");

            Log("isDeviceEncrypted vold.decrypt : " + decryptedState);
            
            if ((null != decryptedState) && decryptedState.equals("1"))
                ret = true;
        }
    	
        return ret;
    }
    
}
