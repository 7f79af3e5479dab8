/*
 * Passes host environment facts and input to native code: pixel density, screen size, locale,
 * brightness mode, and pointer and scroll events. It also offers setup entry points for web and
 * Android. The object holds a long handle, made by init1 or adopted through the long constructor.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.event.PointerEvent;
import cpp.calnovel.lekh.event.ScrollEvent;

public class HostEnv {

    /**
     * Int codes: 0 for light and 1 for dark.
     */
    public static class BrightnessMode {
        public static final int Light = 0;
        public static final int Dark = 1;
    }

    /**
     * Int codes 0 to 2 for the host platform: Apple, Android or Web.
     */
    public static class HostType {
        public static final int Apple = 0;
        public static final int Android = 1;
        public static final int Web = 2;
    }

    // method declarations
    private native long init1();
    public native void setPixelsPerPoint(float pixelsPerPoint);
    /**
     * The web setup takes a mobile flag, while the Android setup below takes the Android SDK
     * version as an int.
     */
    public native void initForWeb(Platform platform, boolean isMobile);
    public native void initForAndroid(Platform platform, int sdkVersion);
    public native void deleteCpp();
    public native void blockView(String name);
    public native void onPointerEvent(PointerEvent event);
    public native void setScreenSize(Size size);
    public native int hostType();
    public native int getBrightnessConfig();
    public native void setBrightnessMode(int mode);
    public native void resetPointerInputState();
    public native void setLocale(String locale, String displayName);
    public native void onScrollEvent(ScrollEvent scrollEvent);
    public HostEnv(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public HostEnv() {
        cppPtr_ = init1();
    }

    private long cppPtr_;
    public long getCppPtr() {
        return cppPtr_;
    }
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }
}
