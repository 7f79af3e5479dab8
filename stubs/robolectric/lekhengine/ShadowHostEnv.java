// Stand-in for the absent native engine (library "lekh") under Robolectric: registration of the
// app's Platform, the engine's only link back to the app, and the input the app hands on.
package lekhengine;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.app.HostEnv;
import cpp.calnovel.lekh.event.EventPoint;
import cpp.calnovel.lekh.event.PointerEvent;
import cpp.calnovel.lekh.event.ScrollEvent;

import org.robolectric.shadow.api.Shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HostEnv.class)
public class ShadowHostEnv {
    @Implementation
    protected void initForAndroid(Platform platform, int sdkVersion) {
        Engine.platform = platform;
    }

    @Implementation
    protected void onPointerEvent(PointerEvent event) {
        EventPoint point = event.points().get(0);
        Engine.log.add("pointer " + point.pointerType + " " + point.state + " " + point.x + "," + point.y
                + " of " + event.points().size());
    }

    @Implementation
    protected void onScrollEvent(ScrollEvent event) {
        ShadowState.ShadowScrollEvent scroll = Shadow.extract(event);
        Engine.log.add("scroll " + scroll.dx + "," + scroll.dy);
    }

    @Implementation
    protected void setScreenSize(Size size) {
        Engine.log.add("screen " + size.width + "x" + size.height);
    }

    @Implementation
    protected int getBrightnessConfig() {
        return Engine.brightnessConfig;
    }

    @Implementation
    protected void setBrightnessMode(int mode) {
        Engine.log.add("brightness " + mode);
    }
}
