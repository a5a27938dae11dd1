/*
 * Installs one AOT app on the host, lists the apps that the always-on-top service knows, starts
 * the first enabled one and prints what comes back. It then prints the window's state, its visible
 * view tree, its state after the app hides itself, and the picker dialog. Each call whose effect
 * reaches the window is followed by idling the main looper. That runs the posted work, so the next
 * print sees its result.
 */
package com.almero.example;

import static org.robolectric.Shadows.shadowOf;

import android.alwaysontopservice.AlwaysOnTopService;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.alwaysontop.AlwaysOnTopInfo;
import android.view.alwaysontop.IAlwaysOnTop;
import android.widget.TextView;

import com.almero.host.AotHost;
import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host has done the system server's part (the "alwaysontop" service is up); this
 * installs one small AOT app, starts its window through the service and prints what comes back.
 */
@RunWith(HostRunner.class)
public class AlwaysOnTopExample {
    /** The example AOT app: a floating window with a title and one line of text. */
    public static class ExampleAotApp extends AlwaysOnTopService {
        @Override
        public View onCreateAlwaysOnView() {
            setTitleText("Example");
            TextView text = new TextView(this);
            text.setText("Hello from an always-on-top window");
            return text;
        }
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The returned instance is the app object whose window startAlwaysOnTop opens, so its
        // getWindow and getAlwaysOnTopBG below show that window.
        ExampleAotApp app = AotHost.installApp(context, ExampleAotApp.class, 0);
        IAlwaysOnTop service = AotHost.service();
        for (AlwaysOnTopInfo info : service.getAlwaysOnTopList()) {
            System.out.println("AOT app: " + info.getId() + " enabled=" + info.getEnabled());
        }
        // Takes the first app of the enabled list; get(0) throws IndexOutOfBoundsException if no
        // app is enabled.
        String id = service.getEnabledAlwaysOnTopList().get(0).getId();
        System.out.println("startAlwaysOnTop(" + id + ") = " + service.startAlwaysOnTop(id));
        // Runs what the start posted to the main looper, so the running check and window state
        // below see the window after it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("running = " + service.isAlwaysOnTopRunningID(id));
        // app.getWindow() is the app's window object and its getWindow() the platform Window,
        // whose attributes hold the type and token that were given to it.
        WindowManager.LayoutParams lp = app.getWindow().getWindow().getAttributes();
        System.out.println("window showing = " + app.getWindow().isShowing() + ", type = " + lp.type
                + ", token = " + lp.token);
        print(app.getAlwaysOnTopBG(), "  ");
        app.requestHideSelf();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after requestHideSelf: showing = " + app.getWindow().isShowing() + ", running = "
                + service.isAlwaysOnTopRunningID(id));
        service.showAlwaysOnTopPicker();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("picker " + picker.getClass().getSimpleName() + " showing = " + picker.isShowing());
    }

    /**
     * Prints a view and its children recursively, each level indented two more spaces; a view that
     * is not VISIBLE is skipped together with its whole subtree.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with an id print a name; getResourceEntryName would throw for NO_ID.
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + name
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
