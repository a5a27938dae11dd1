package android.view.alwaysontop;

import android.os.IBinder;

/** What an AOT app's service does when the always-on-top service calls it. */
public interface AlwaysOnTopInterface {
    void hideAlwaysOnTop();

    void showAlwaysOnTop();

    void attachToken(IBinder token);

    void sendMediaStateEvent(int type, int state);

    void saveState();

    void restoreState();

    void skipAOTWindow();
}
