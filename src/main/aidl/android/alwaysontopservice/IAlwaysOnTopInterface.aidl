package android.alwaysontopservice;

/** What the always-on-top service calls on an AOT app's service. */
interface IAlwaysOnTopInterface {
    void attachToken(IBinder token);
    void showAlwaysOnTop();
    void hideAlwaysOnTop();
    void sendMediaStateEvent(int type, int state);
    void saveState();
    void restoreState();
    void skipAOTWindow();
}
