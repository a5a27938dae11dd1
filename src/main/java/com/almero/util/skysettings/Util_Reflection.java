/*
 * Finds a class by name, looks up one of its methods and calls it statically through reflection.
 * invokeMethod drives the path: loadClassETC resolves the class, getFuncMethod resolves the
 * method, and Method.invoke runs it with a null target. Classes, per-package class loaders and
 * methods are cached in static maps. A class missing from the caller's loader is loaded from the
 * installed application whose package name is the class name's prefix. Caught failures are logged
 * and become a null result.
 */
package com.almero.util.skysettings;

import android.content.Context;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class Util_Reflection {

    private static final String tag ="Util_Reflection";

    private static final HashMap<String, Class<?>> sClassMap = new HashMap<String, Class<?>>();
    private static final HashMap<String, ClassLoader> sClassLoaderMap = new HashMap<String, ClassLoader>();
    private static final HashMap<String, Method> methodMap = new HashMap<String, Method>();

    public static Class<?> loadClassETC(Context context,String cname){
        Class<?> clazz = sClassMap.get(cname);
        if(clazz == null) {
            Log.e(tag, "not loaded class !! ");
            try {
                Log.e(tag, "load from context !! ");
                clazz = context.getClassLoader().loadClass(cname);
            } catch (ClassNotFoundException e1) {
                Log.e(tag, "class not exist!! ");
                Log.e(tag, "load from ETC Context!! ");
                try {
                    // the package name is taken from the class name
                    String pname = cname.substring(0, cname.lastIndexOf("."));
                    
                    Log.i(tag, "loadClassETC pname " + pname);

                    // A loader stored here, including one given to putClassLoader, is reused for
                    // every class of that package. Otherwise a PathClassLoader is built over the
                    // application's installed APK, with the context's loader as parent. For
                    // example, "a.b.C" gives pname "a.b". A name with no dot makes substring
                    // throw, and an uninstalled package makes getApplicationInfo throw; both land
                    // in the catch below.
                    ClassLoader cl = sClassLoaderMap.get(pname);
                    if (cl == null) {
                        Log.e(tag, "not loaded classLoader !! ");
                        String sourceDexFile = context.getPackageManager()
                                .getApplicationInfo(pname, 0).sourceDir;
                        
                        Log.i(tag, "loadClassETC sourceDexFile " + sourceDexFile);

                        cl = new PathClassLoader(sourceDexFile, context.getClassLoader());
                        sClassLoaderMap.put(pname, cl);
                    } else {
                        Log.i(tag, "loaded classLoader !! ");
                    }
                    
                    Log.i(tag, "cl " + cl);

                    clazz = cl.loadClass(cname);
                } catch (Exception e2) {
                    Log.i(tag, "Exception " + e2.toString());
                    e2.printStackTrace();
                }
            }
            
            Log.i(tag, "class " + clazz);

            // A failed lookup stores null, and because get then returns null again, the next call
            // retries the whole lookup instead of remembering the failure.
            sClassMap.put(cname, clazz);
        }else{
            Log.i(tag, "loaded class !! ");
            Log.i(tag, "clazz " + clazz);
        }
        return clazz;
    }

    /**
     * load -> add method map
     */
    static Method getFuncMethod(Class<?> c, String m, Class[] signer) {
        // keyed by class, name and signature, so each class's method of a name is its own
        String msign = c.getName() + "#" + m + Arrays.toString(signer);
        Method method = methodMap.get(msign);
        if (method == null) {
            Log.e(tag, "not loaded method !! ");
            try {
                Log.i(tag, "funcName " + m);
                // getDeclaredMethod sees only methods declared on c itself, not inherited ones,
                // and must match signer exactly; on failure null is returned and nothing is
                // cached.
                method = c.getDeclaredMethod(m, signer);
                methodMap.put(msign, method);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else{
            Log.i(tag, "loaded method !! ");
        }
        Log.i(tag, "GET method = " + method);
        return method;
    }

    public static Object invokeMethod(Context context, String className, String methodName,
            Class[] signer, Object[] params) {
        try {
            Class<?> clazz = loadClassETC(context, className);
            if (clazz == null) {
                return null;
            }
            Method method = getFuncMethod(clazz, methodName, signer);
            if (method == null) {
                return null;
            }
            // With a null target only static methods work, and an instance method or an
            // inaccessible one throws here and is caught below. A void method also returns null,
            // so null alone does not mean failure.
            return method.invoke(null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static void putClassLoader(String pname, ClassLoader cl){
        sClassLoaderMap.put(pname, cl);
    }
    
    public static ClassLoader getClassLoader(String pname){
        return sClassLoaderMap.get(pname);
    }
    
}
