/*
 * Holds one group's account, id and name, mirroring what is passed to the superclass, and gates
 * renaming behind an editable flag that starts false. Order matters: setGrpName has no effect
 * until setEditable(true) has been called. The order, mode, ringtone and photo accessors return -1
 * or null and discard what they are given.
 */
package com.almero.provider.skycontacts.impl;

import android.accounts.Account;
import android.graphics.Bitmap;
import android.net.Uri;

import com.almero.provider.skycontacts.GroupEntry;

public final class GroupEntryImpl extends GroupEntry {
    private Account mAccount;
    private long mGroupId;
    private String mGroupName;
    /**
     * Defaults to false, so a fresh entry rejects renames.
     */
    private boolean mEditable;

    public GroupEntryImpl(Account account, long groupId, String groupName) {
        super(account, groupId, groupName);
        mAccount = account;
        mGroupId = groupId;
        mGroupName = groupName;
    }
    public Account getAccount() {
        return mAccount;
    }

    public long getId() {
        return mGroupId;
    }

    public String getGrpName() {
        return mGroupName;
    }
    public void setGrpName(String groupName) {
        // When the entry is not editable the new name is dropped silently, and the caller gets no
        // signal that nothing changed.
        if (mEditable) {
            mGroupName = groupName;
        }
    }

    @Deprecated
    public int getGrpOrder() {
        return -1;
    }
    @Deprecated
    public void setGrpOrder(int groupOrder) {
    }

    @Deprecated
    public int getGrpMode() {
        return -1;
    }
    @Deprecated
    public void setGrpMode(int mode) {
    }

    @Deprecated
    public Uri getGrpRingtone() {
        return null;
    }
    @Deprecated
    public void setGrpRingtone(Uri name) {
    }

    @Deprecated
    public Uri getGrpMsgRingtone() {
        return null;
    }
    @Deprecated
    public void setGrpMsgRingtone(Uri name) {
    }

    @Deprecated
    public Bitmap getGrpPhoto() {
        return null;
    }
    @Deprecated
    public void setGrpPhoto(Bitmap photo) {
    }
    
    public void setEditable(boolean editable) {
        mEditable = editable;
    }
    public boolean isEditable() {
        return mEditable;
    }
}
