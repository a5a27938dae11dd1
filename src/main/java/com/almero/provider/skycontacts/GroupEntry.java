/*
 * Abstract group record with an account, id, name and editable flag; the constructor discards its
 * arguments, so subclasses must store them.
 */
package com.almero.provider.skycontacts;

import android.accounts.Account;

public abstract class GroupEntry {
	
	public GroupEntry(Account account, long id, String name) {}
	
	public abstract Account getAccount();
	public abstract long getId();
	public abstract String getGrpName();
	public abstract void setGrpName(String name);
	public abstract void setEditable(boolean bEditable);
	public abstract boolean isEditable();

}
