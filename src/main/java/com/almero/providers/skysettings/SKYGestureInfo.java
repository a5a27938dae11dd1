/*
 * Plain holder for one gesture's metadata and shape with public fields, filled from a provider row
 * and a gesture library entry.
 */
package com.almero.providers.skysettings;

import android.gesture.Gesture;

public class SKYGestureInfo {
	public int mID;
	public int mDefault;
	public int mType;
	public String mCategory;
	public String mCategoryURI;
	public String mTitle;
	public int mScore;
	public String mIntentURI;
	public Gesture mGesture;
	
    /**
     * Shallow copy: each field is copied into a new instance, so both objects share the same
     * Gesture reference.
     */
    @Override
    public SKYGestureInfo clone(){
    	SKYGestureInfo toRet = new SKYGestureInfo();
    	toRet.mID = mID;
    	toRet.mDefault = mDefault;
    	toRet.mType = mType;
    	toRet.mCategory = mCategory;
    	toRet.mTitle = mTitle;
    	toRet.mScore = mScore;
    	toRet.mIntentURI = mIntentURI;
    	toRet.mCategoryURI = mCategoryURI;
    	toRet.mGesture = mGesture;
    	
    	return toRet;
    }
}
