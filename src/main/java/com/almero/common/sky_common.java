/*
 * Runs three native operations (a command, a property write, a signal to a process) behind logging
 * instance methods, and finds a process id in Java by parsing the output of ps. The native library
 * is loaded once, when the class initializes. get_pid_from_process_name returns -1 when the lookup
 * fails, and sky_common_signal_to_process answers that pid with 0 without calling native code, so
 * a failed lookup passed into a signal does nothing.
 */
package com.almero.common;

import android.util.Log;

import java.io.InputStreamReader;
import java.util.HashMap;

public class sky_common {

    private static final String TAG = "sky_common";

    public int sky_common_cmd(String cmd) {
        Log.d(TAG, "sky_common_cmd()");
        return sky_common_cmd_java(cmd);
    }

    public int sky_common_set_property(String property_name, String property_value) {
        Log.d(TAG, "sky_common_set_property()");
        return sky_common_set_property_java(property_name, property_value);
    }

    public int sky_common_signal_to_process(int pid, int sig) {
        Log.d(TAG, "sky_common_signal_to_process()");
        // -1 is the failure value of get_pid_from_process_name, so it returns 0 and never reaches
        // the native call.
        if( pid == -1 ) {
            return 0;
        } else {
            return sky_common_signal_to_process_java(pid, sig);
        }
    }

    public int get_pid_from_process_name(String pname){
        Log.d(TAG, "get_pid_from_process_name (pname = " + pname +")");
        Integer result = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("ps");

            InputStreamReader isr = new InputStreamReader(p.getInputStream());

            StringBuffer sb = new StringBuffer();

            char[] buf = new char[1024];
            int ch;
            while ( (ch=isr.read(buf)) != -1) {
                sb.append(buf, 0, ch);
            }
            // Read to the end first, so that ps never blocks on a full pipe; destroy closes its
            // streams.
            p.waitFor();
            p.destroy();

            HashMap pMap = new HashMap();

            String[] processLinesAr = sb.toString().split("\n");

            String[] comps;
            Integer process_id;
            // Skip the header line; map process name (column 9) to PID (column 2)
            for (int i = 0;i < processLinesAr.length; i++)  {

                // Fields are split on runs of whitespace, so comps[1] is the second column and
                // comps[8] the ninth. A line with fewer than nine fields or a non-numeric second
                // field throws and ends in the catch below, returning -1.
                comps = processLinesAr[i].split("[\\s]+");

                if (i != 0)
                {
                    process_id = Integer.valueOf(comps[1]);
                    String packageName = comps[8];
                    // A name listed twice keeps the PID from its last line.
                    pMap.put(packageName, process_id);
                }

            }

            result  = (Integer) pMap.get(pname);
        } catch (Exception ex) {
            Log.e(TAG, "get_pid_from_process_name() Exception");

            return -1;
        }

        try {
            // When the name was not found, result is null and unboxing it to int throws the
            // NullPointerException caught here, giving -1.
            return result;
        } catch(NullPointerException e){
            Log.e(TAG, "get_pid_from_process_name() NullPointerException");
            return -1;
        }
    }

    static {
        System.loadLibrary("sky_common");
    }

    static native int sky_common_cmd_java(String cmd);
    static native int sky_common_set_property_java(String property_name, String property_value);
    static native int sky_common_signal_to_process_java(int pid, int sig);
}
