/*
 * Reads the carrier system property once and exposes a few constant carrier switches, all true
 * except the last.
 */
package com.android.internal.almero;

import android.os.SystemProperties;

public final class AlmeroCarrier {
    /**
     * Read once during class initialization, falling back to "unknown" when the property is unset;
     * later property changes are not seen.
     */
    private static final String CARRIER = SystemProperties.get("ro.carrier", "unknown");
    private static final boolean SKT = AlmeroCarrier.CARRIER.equals("SKT-KOR");
    private static final boolean KT = AlmeroCarrier.CARRIER.equals("KT-KOR");
    private static final boolean LGU = AlmeroCarrier.CARRIER.equals("LGT-KOR");

    public static final boolean FW_CARRIER_PLAY_ANIMATION_SOUND = true;
    public static final boolean FW_CARRIER_LGU_SHOW_CHARGING_DELAY = true;
    public static final boolean FW_CARRIER_ADD_GLOBAL_ACTION_RESTART = true;
    public static final boolean FW_CARRIER_ADD_GLOBAL_ACTION_ALTER_HOME = true;
    public static final boolean FW_CARRIER_TMODE_NOTIFICATION_TRANSFER_TO_TMODE = false;
}
