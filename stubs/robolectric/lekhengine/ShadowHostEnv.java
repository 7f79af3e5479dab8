// Stand-in for the absent native engine (library "lekh") under Robolectric: registration of the
// app's Platform, the engine's only link back to the app.
package lekhengine;

import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.app.HostEnv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HostEnv.class)
public class ShadowHostEnv {
    @Implementation
    protected void initForAndroid(Platform platform, int sdkVersion) {
        Engine.platform = platform;
    }
}
