package com.almero.provider.skycontacts;

/**
 * One USIM group: an int id and a name.
 */
public abstract class USIMGroupEntry {

    /**
     * Neither argument is stored here. A subclass must keep the id and name itself.
     */
    public USIMGroupEntry(int Uid, String Name) {
    }

    public abstract int getId();

    public abstract String getName();
}
