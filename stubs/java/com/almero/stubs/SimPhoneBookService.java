package com.almero.stubs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.almero.providers.skyusimcontacts.SkyUSimContacts;
import com.android.internal.telephony.ISkyIccPhoneBook;

import java.nio.ByteBuffer;

/**
 * Stand-in for the phone's SIM phone book service ("skyusimphonebook"). The SIM it stands for is
 * the USIM contacts stand-in: each of its files below has a fixed number of records and counts as
 * used the USIM rows that it would hold. It keeps the load state that it is given.
 */
public class SimPhoneBookService extends ISkyIccPhoneBook.Stub {
    /** Each file: sub function, records, the USIM rows held in it. */
    private static final Object[][] FILES = {
        {SkyUSimContacts.SUBFN_ADN, 250, SkyUSimContacts.Contacts.CONTENT_URI, null},
        {SkyUSimContacts.SUBFN_ANR, 250, SkyUSimContacts.Contacts.CONTENT_URI, "addnumber IS NOT NULL"},
        {SkyUSimContacts.SUBFN_EXT1, 20, SkyUSimContacts.Contacts.CONTENT_URI,
                "length(number) > 20 OR length(addnumber) > 20"},
        {SkyUSimContacts.SUBFN_EMAIL, 250, SkyUSimContacts.Contacts.CONTENT_URI, "email IS NOT NULL"},
        {SkyUSimContacts.SUBFN_GAS, 10, SkyUSimContacts.Groups.CONTENT_URI, null},
    };
    /** The SIM's fields, "index\tlength": name, number, additional number, group, email, group name. */
    private static final String[] PBR_INFO = {"0\t14", "1\t20", "2\t20", "3\t1", "4\t40", "5\t14"};

    private final ContentResolver mResolver;
    private int mLoadState = SkyUSimContacts.USIM_LOAD_NONE;

    public SimPhoneBookService(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public int getLoadState() {
        return mLoadState;
    }

    @Override
    public void setLoadState(int state) {
        mLoadState = state;
    }

    @Override
    public String[] getPbrInfo() {
        return PBR_INFO.clone();
    }

    /** Answers file info only: a 12-byte header, then "sub function\trecords\tused". */
    @Override
    public byte[] fw_qmi_sky(int cmd, int subfn, int arg1, int arg2, byte[] data) {
        for (Object[] file : FILES) {
            if (cmd == SkyUSimContacts.FW_QMI_GET_FILE_INFO_SKY && file[0].equals(subfn)) {
                final Cursor c = mResolver.query((Uri) file[2], null, (String) file[3], null, null);
                final int used = c.getCount();
                c.close();
                final byte[] payload = (subfn + "\t" + file[1] + "\t" + used).getBytes();
                return ByteBuffer.allocate(12 + payload.length).putInt(0).putInt(3).putInt(1)
                        .put(payload).array();
            }
        }
        return null;
    }
}
