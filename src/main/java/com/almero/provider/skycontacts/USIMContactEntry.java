/*
 * Abstract model of one USIM contact: an integer id and a name, lists of phone numbers and group
 * ids, and a single email, all behind abstract accessors; groups can also be read or set by index.
 */
package com.almero.provider.skycontacts;

import java.util.ArrayList;

public abstract class USIMContactEntry {

    public USIMContactEntry(int Uid, String Name) {
    }
 
    public abstract int getId();

    public abstract void setId(int nId);

    public abstract String getName();

    public abstract void setName(String Name);

    public abstract ArrayList<String> getPhoneList();

    public abstract void addPhoneNumber(String number);

    public abstract ArrayList<String> getGroupList();

    public abstract void addGroupID(String grpId);

    public abstract int getGroup(int nIndex);
    
    public abstract void setGroup(int nIndex, String grpId);

    public abstract String getEmail();

    public abstract void setEmail(String email);
    
}
