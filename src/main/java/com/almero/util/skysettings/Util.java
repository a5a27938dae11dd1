package com.almero.util.skysettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.HashMap;

public class Util {

    /** Resource Context Name */
    public static String SSFRPackageName = "com.almero.app.SkySettingFrameworkResource";
    /** Log TAG */
    public static String tag = "SSF";
    /** Log Show/Hide */
    public static boolean logOn = true;
    /** Log Show/Hide */
    public static boolean log1Show = true;
    /** Resource Log Show/Hide */
    public static boolean getResourceLog = false;


    public static Context mainContext = null;
    public static Context getMainContext(){
        return mainContext;
    }
    static HashMap<String, Context> ContextMap = new HashMap<String, Context>();
    /**
     * Always asks for code inclusion with security checks kept, so another app's code is refused
     * (null) unless it runs as the caller or as the system. The result is cached per package name.
     */
    public static Context getPackageContext(Context c,String packageName){
        return createPackageContext(c, packageName, Context.CONTEXT_INCLUDE_CODE);
    }

    public static Context createPackageContext(Context c,String packageName,int flag){
        // keyed by package name and flags, so each set of flags gets its own context
        Context rc = ContextMap.get(packageName + "#" + flag);
        if(rc == null){
            try {
                rc = c.createPackageContext(packageName, flag);
                ContextMap.put(packageName + "#" + flag, rc);
                log("createPackageContext create context "+packageName);
            } catch (PackageManager.NameNotFoundException | SecurityException e) {
                // A missing package, or code refused by the security check, yields null and
                // nothing is cached, so the next call tries again.
                e.printStackTrace();
            }
        }

        return rc;
    }

    /**
     * Entries are never removed, so every Context used as a key stays referenced for the life of
     * the process.
     */
    static HashMap<Context, LayoutInflater> LayoutInflaterMap = new HashMap<Context, LayoutInflater>();
    public static LayoutInflater getLayoutInflater(Context c){
        LayoutInflater li = LayoutInflaterMap.get(c);
        if(li == null){
            li = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflaterMap.put(c, li);
            log("getLayoutInflater create LayoutInflater "+li);
        }else{
            log("createPackageContext used LayoutInflater "+li);
        }

        return li;
    }


    /**
     * Output depends on logOn, which is read on each call.
     */
    public static void log(String l){
        log(tag,l);
    };
    public static void log(String t,String l){
        if(logOn)
            Log.i(t, l);
    };

    public static void loe(String l){
        loe(tag, l);
    };
    public static void loe(String t,String l){
        if(logOn)
            Log.e(t, l);
    };

    /**
     * Prints only when both b and logOn are true.
     */
    public static void log(String l,boolean b){
        if(b)
            log(l);
    };

    public static void setLogOn(boolean b){
        Log.e(tag,""+b);
        // Stores "true" or "false" in a persistent property; logOn changes only in this process.
        SystemProperties.set("persist.sys.sso.LogView",""+b);
        logOn = b;
    };


}
