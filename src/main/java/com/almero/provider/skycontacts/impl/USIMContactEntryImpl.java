/*
 * Holds one USIM contact in memory: an id, a name, an ordered list of phone numbers, a list of
 * group ids kept as text, and one email. The list getters return the entry's own lists rather than
 * copies, so changes made through them change this entry.
 */
package com.almero.provider.skycontacts.impl;

import com.almero.provider.skycontacts.USIMContactEntry;

import java.util.ArrayList;

public class USIMContactEntryImpl extends USIMContactEntry {

	private int mUID = 0;
	private String mUName;
	
	/**
	 * Both lists start empty and are never null; the add and set methods change them in place.
	 */
	private ArrayList<String> mPhoneList = new ArrayList<String>();
	private ArrayList<String> mGroupList = new ArrayList<String>();
	private String mUEmail;
	
	public USIMContactEntryImpl(int nUid, String name) {
		super(nUid,name);
		// The id and name are also passed to the superclass, and this class keeps its own copy
		// that the accessors read.
		mUID = nUid;					// Unique
		mUName = name;					// Name
	}
	
	@Override
	public int getId() {
		return mUID;
		
	}

	@Override
	public void setId(int nId) {
		mUID = nId;
		
	}

	@Override
	public String getName() {
		return mUName;
	}

	@Override
	public void setName(String name) {
		mUName = name;
		
	}

	@Override
	public ArrayList<String> getPhoneList() {
		return mPhoneList;
		
	}

	@Override
	public void addPhoneNumber(String strPhoneNumber) {
		mPhoneList.add(strPhoneNumber);
		
	}

	@Override
	public ArrayList<String> getGroupList() {
		return mGroupList;
	}

	@Override
	public void addGroupID(String GrpID) {
		mGroupList.add(GrpID);	
	}

	@Override
	public int getGroup(int nIndex) {
		// Group ids are stored as strings and parsed here, so a non-numeric id throws
		// NumberFormatException and a bad index throws IndexOutOfBoundsException.
		return Integer.parseInt(mGroupList.get(nIndex));
	}

	@Override
	public void setGroup(int nPos, String GrpID) {
		mGroupList.set(nPos, GrpID);	
	}

	@Override
	public String getEmail() {
		return mUEmail;
	}

	@Override
	public void setEmail(String email) {
		mUEmail =email;	
	}

}
