package android.os;

/** The LED hardware service, registered as "skycomplex". play calls answer 0 play, 1 skip, -1 fail. */
interface ISkyComplexService {
    boolean openLed(int appId);
    boolean closeLed(int appId);
    int playLed(int appId, int duration, in byte[] leds);
    int playLedIC(int appId, int onMS, int offMS, in byte[] leds);
}
