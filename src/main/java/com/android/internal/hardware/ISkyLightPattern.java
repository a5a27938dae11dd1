/*
 * Defines how a light pattern is read step by step. It also holds the app ids, colour codes and
 * timing values shared by the pattern player and the LED service calls.
 */
package com.android.internal.hardware;

/**
 * @hide
 */
public interface ISkyLightPattern {

    public int getAppId();

    public int getCount();

    public int getData(int pos, byte[] led);

    /**
     * The app ids below run from 1 to 13, one less than this count.
     */
    public static final int APPID_MAX_COUNT = 14;

    /**
     * Equals the negative repeat count that makes SkyLightPatternPlayer loop without end.
     */
    public static final int INFINITE_LOOP = -1;

    public static final int APPID_MIDDLEBATT = 1;

    public static final int APPID_FULLBATT = 2;

    public static final int APPID_MISSED = 3;

    public static final int APPID_LOWBATT = 4;

    public static final int APPID_PEN_NOTI = 5;

    public static final int APPID_NOTIFICATION = 6;

    public static final int APPID_RECORDING = 7;

    public static final int APPID_CAMERA = 8;

    public static final int APPID_VOICE = 9;

    public static final int APPID_MOTION = 10;

    public static final int APPID_ALARM = 11;

    public static final int APPID_SMS_RECV = 12;

    public static final int APPID_INCOMING = 13;

    /**
     * Colour codes 0 to 7 match the three-bit values in the trailing comments.
     */
    public static final byte WHITE = 0; // 000

    public static final byte RED = 1; // 001

    public static final byte YELLOW = 2; // 010

    public static final byte GREEN = 3; // 011

    public static final byte CYAN = 4; // 100

    public static final byte BLUE = 5; // 101

    public static final byte MAGENTA = 6; // 110

    public static final byte BLACK = 7; // 111

    public static final byte RED_DARK = 10;

    public static final int LED_DEFAULT_ON_MS = 720;

    public static final int LED_SHORT_ON_MS = 240;

    /**
     * A step duration of 0 makes the player hold the LED instead of sleeping. A looping player
     * then ends its thread with the LED still lit.
     */
    public static final int LED_INFINITY_ON_MS = 0;

    /**
     * Equals the value that doLedICWork returns once the repeats run out, which work() takes as
     * the end of the pattern.
     */
    public static final int LED_INFINITY_ON_OFF_MS = -1;

    public static final int LED_INFINITY_BLINK_OFF_MS = 0;

}
