package com.almero.provider.skycontacts.impl;

import com.almero.provider.skycontacts.SpeedDialEntry;

/**
 * Speed-dial entry. The constructor sets only the value and the number, so the raw contact id and
 * data id stay 0 until their setters are called.
 */
public final class SpeedDialEntryImpl extends SpeedDialEntry {
    private int mSpeedDialValue;
    private long mRawContactId;
    private long mDataId;
    private String mSpeedDial;

    /**
     * No range check is made; any int value and a null number are stored as given.
     */
    public SpeedDialEntryImpl(int speedDialValue, String speedDial) {
        super(speedDialValue, speedDial);
        mSpeedDialValue = speedDialValue;
        mSpeedDial = speedDial;
    }

    /**
     * Returns the speed dial value.
     */
    public int getSpeedDialValue() {
        return mSpeedDialValue;
    }

    /**
     * Sets the speed dial value.
     * 
     * @param speedDialValue The speed dial value.
     */
    public void setSpeedDialValue(int speedDialValue) {
        mSpeedDialValue = speedDialValue;
    }

    /**
     * Returns the row id of the RawContact the entry is associated with.
     */
    public long getRawContactId() {
        return mRawContactId;
    }

    /**
     * Sets the row id of the RawContact the entry is associated with.
     * 
     * @param rawcontactId The rawcontact id to which the entry is associated with. 
     */
    public void setRawContactId(long rawcontactId) {
        mRawContactId = rawcontactId;
    }

    /**
     * Returns the row id of the Data the entry is associated with.
     */
    public long getDataId() {
        return mDataId;
    }
        
    /**
     * Sets the row id of the Data the entry is associated with.
     * 
     * @param phoneId The phone number's id to which the entry is associated with.
     */
    public void setDataId(long phoneId) {
        // Stored under the name dataId: getDataId returns the phone id passed here.
        mDataId = phoneId;
    }

    /**
     * Returns speed dial's number.
     */
    public String getNumber() {
        return mSpeedDial;
    }

    /**
     * Sets the speed dial number.
     * 
     * @param speedDial The speed dial number.
     */
    public void setNumber(String speedDial) {
        mSpeedDial = speedDial;
    }
}
