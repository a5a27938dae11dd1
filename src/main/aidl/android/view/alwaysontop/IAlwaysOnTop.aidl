package android.view.alwaysontop;

import android.os.Bundle;
import android.view.alwaysontop.AlwaysOnTopInfo;

/** The always-on-top system service ("alwaysontop"): its public calls. */
interface IAlwaysOnTop {
    void serviceTest();
    List<AlwaysOnTopInfo> getAlwaysOnTopList();
    List<AlwaysOnTopInfo> getEnabledAlwaysOnTopList();
    void showAlwaysOnTopPicker();
    boolean startAlwaysOnTop(String id);
    boolean startAlwaysOnTopEx(String id, in Bundle bundle);
    boolean stopAlwaysOnTop(String id);
    boolean stopAllAlwaysOnTop();
    boolean hideAlwaysOnTop(String id);
    boolean isAlwaysOnTopRunningID(String id);
    boolean isAlwaysOnTopRunning();
    void saveState(String id);
    void restoreState(String id);
    void skipAOTWindow();
    void sendMediaStateEvent(int type, int state);
    void setMediaApp(boolean flag);
    boolean isMediaRunning(int type);
    int isCameraRunning();
    void setRearTouchLongPress(boolean flag);
    boolean getRearTouchLongPress();
    boolean setShowOnList(String id, boolean flag);
}
