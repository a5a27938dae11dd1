package com.android.internal.telephony;

/** The SIM phone book service ("skyusimphonebook"). */
interface ISkyIccPhoneBook {
    int getLoadState();

    void setLoadState(int state);

    /** One entry per field, "index\tlength". */
    String[] getPbrInfo();

    /** A 12-byte big-endian header (record id, fields number, records number), then a tab-separated payload. */
    byte[] fw_qmi_sky(int cmd, int subfn, int arg1, int arg2, in byte[] data);
}
