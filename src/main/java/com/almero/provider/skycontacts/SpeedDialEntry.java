/*
 * Abstract holder for one speed-dial record: its slot value, the owning raw contact id, the data
 * row id and the phone number, each reached through an abstract getter and setter pair.
 */
package com.almero.provider.skycontacts;

public abstract class SpeedDialEntry {

    public SpeedDialEntry(int nValue, String phoneNumber) {
    }

    public abstract int getSpeedDialValue();

    public abstract void setSpeedDialValue(int speedDialValue);

    public abstract long getRawContactId();

    public abstract void setRawContactId(long rawContactId);

    public abstract long getDataId();

    public abstract void setDataId(long dataId);

    public abstract String getNumber();

    public abstract void setNumber(String number);
}
