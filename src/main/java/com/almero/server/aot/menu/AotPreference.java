/*
 * Keeps the same name-to-order map in an Android SharedPreferences file, with one int entry per
 * name. putPreference writes every entry and commits. getPreference reads the order back for each
 * name in a given map and fills an array indexed by order.
 */
package com.almero.server.aot.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AotPreference {
	static final String TAG = "AlwaysOnTopMenu";

	static final String AOT_PREFERENCE = "AotMenu";
	static final String AOT_LOCAL_PREFERENCE_DIR = "/data/system/";
	public AotPreference(Context context) {
		mContext = context;
		mPreferenceName = new String(AOT_PREFERENCE);
	}
	
	public AotPreference(Context context, String preferenceName) {
		mContext = context;
		mPreferenceName = preferenceName;
	}

    boolean putPreference(HashMap<String, Integer> hashMap) {

		Log.v(TAG, "putPreference : hashMap = " + hashMap.size());

		if (hashMap.size() == 0) {
			Log.e(TAG, "puttPreference : hashMap Size is 0!!!");
			return false;
		}

		SharedPreferences pref = mContext.getSharedPreferences(mPreferenceName, 0);
		SharedPreferences.Editor editor;

		if (pref != null) {
			editor = pref.edit();
		} else {
			Log.e(TAG, "putPreference : pref is  null");
			return false;
		}

		Set<String> keys = hashMap.keySet();
		Iterator<String> iter = keys.iterator();
		String str;
		int size = hashMap.size();

		for (int i = 0; i < size; i++) {
			str = iter.next();
			editor.putInt(str, hashMap.get(str).intValue());
			Log.i(TAG, "putPreference : tag = " + str + " , index = " + hashMap.get(str));
		}

		// commit writes the edits synchronously before returning.
		editor.commit();

		return true;
	}

	/**
	 * The map supplies the names to look up, and its values are not read. Each name's stored int
	 * picks its slot, so list[stored order] = name. A name absent from the preferences reads as 0,
	 * so two absent names clash at slot 0 and the method returns false. A slot taken twice, or an
	 * order outside 0 to maxLimitString-1, stops with false and leaves earlier slots filled.
	 */
	boolean getPreference(String[] list, int maxLimitString, HashMap<String, Integer> hashMap) {

		if (list == null || hashMap == null) {
			Log.e(TAG, "getPreference : order is " + (list == null ? "null" : "ok") + " , hashMap is " + (hashMap == null ? "null" : "ok"));
			return false;
		}

		Set<String> keys = hashMap.keySet();
	    Iterator<String> iter = keys.iterator();
		String str;
		int index;

		SharedPreferences pref = mContext.getSharedPreferences(mPreferenceName, 0);

		if (pref == null) {
			Log.e(TAG, "getPreference : pref is  null");
			return false;
		}

		int size = hashMap.size();

		if (size == 0) {
			Log.e(TAG, "getPreference : hash size is 0 !!!");
			return false;
		}

		if (null == pref.getAll()) {
			Log.e(TAG, "getPreference : sharedpreference is  null");
		} else {
			Log.e(TAG, "getPreference : ok = " + size);
		}

		for (int i = 0; i < size; i++) {
			str = iter.next();
			index = pref.getInt(str, 0);

			if (index >= 0 && index < maxLimitString && list[index] != null) {
				return false;
			} else if (index >= 0 && index < maxLimitString) {
				list[index] = str;
				Log.i(TAG, "string = " + str + " , value = " + index);
			} else {
				Log.e(TAG, "getPreference : illegal order number");
				return false;
			}
		}

		return true;
	}

	private Context mContext;
	private String mPreferenceName;
}
