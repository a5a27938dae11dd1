package com.almero.provider.skycontacts.impl;

import com.almero.provider.skycontacts.USIMGroupEntry;

/**
 * Id and name are stored in these fields as well as passed to the superclass.
 */
public class USIMGroupEntryImpl extends USIMGroupEntry {

	private int mUID = 0;
	private String mUName;

	public USIMGroupEntryImpl(int nUid, String name) {
		super(nUid, name);
		mUID = nUid;
		mUName = name;
	}

	@Override
	public int getId() {
		return mUID;
	}

	@Override
	public String getName() {
		return mUName;
	}

}
