package com.almero.providers.skysettings;

import android.content.Context;

public class SKYGestureSuggestion {

	public static final String AUTHORITY = "skygesturesuggestionprovider";
	
	
    /*
     * Access mode for the stored data: readable by other applications.
     */
    public static final int MODE = Context.MODE_WORLD_READABLE;
	
}
