/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) class of the same name: thrown when a
 * command's parameters cannot be parsed.
 */
package com.android.internal.atfwd;

public class AtCmdParseException extends Exception {
}
