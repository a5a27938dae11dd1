/*
 * Declares, without implementing, the operations that a concrete helper built from a Context must
 * supply. These cover account lookup; insert, update, delete and fetch of contacts as ContactEntry
 * and of groups as GroupEntry; and speed-dial entries addressed by a sequence number and a data
 * row id. The constructor body is empty, so a subclass has to keep the Context itself.
 */
package com.almero.provider.skycontacts;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class ContactManageHelper {
	
	public ContactManageHelper(Context context) {}
	
	public abstract void destroyContactManageHelper();
	
	public abstract ArrayList<Account> queryAccount();
	
	public abstract Uri insertContact(ContactEntry entry);
	
	public abstract boolean updateContact(ContactEntry entry);
	
	public abstract boolean deleteContact(long id);
	
	public abstract ContactEntry getContact(long id);
	
	public abstract Cursor getRewritbleContactsId();

	public abstract Uri insertGroup(GroupEntry entry);
	
	public abstract ArrayList<GroupEntry> getAllGroupList();
	
	public abstract ArrayList<GroupEntry> getGroupList(Account account);
	
	public abstract boolean updateGroup(GroupEntry entry);
	
	public abstract boolean deleteGroup(long id);
	
	public abstract GroupEntry getGroup(long id);	

	public abstract Uri insertSpeedDial(int seq, long dataId);
	
	public abstract boolean updateSpeedDial(int seq, long dataId);
	
	public abstract boolean deleteSpeedDial(int seq);
	
	public abstract SpeedDialEntry getSpeedDial(int seq);
	
	public abstract void setDefaultKindByAccountType();

}
