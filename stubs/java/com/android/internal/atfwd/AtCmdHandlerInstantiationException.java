/*
 * Stand-in for Qualcomm's AT command forwarding (AtFwd) class of the same name: thrown when a
 * command handler cannot be made.
 */
package com.android.internal.atfwd;

public class AtCmdHandlerInstantiationException extends Exception {
}
