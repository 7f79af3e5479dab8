package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnovel.lekh.activity.EntryCapActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lekhengine.ShadowBackendFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LekhAppTest {
    /**
     * Sends the app to the background, as if that was 5 minutes ago by the real clock it reads.
     *
     * <p>LekhApp reads System.nanoTime(), which on Linux counts from the machine's boot, and which
     * Robolectric leaves as it is in a class it does not instrument (instrumenting LekhApp would
     * show its lifecycle methods twice). Moved 5 minutes back, the time LekhApp stored is at most 0
     * while the machine has been up for less than 5 minutes, and checkIdleTimeout rightly skips
     * such a time, so no test could see the pause then. So on such a machine the test first waits
     * until it has been up for 5 minutes and a second; from then on the stored time, moved back,
     * stays above 0 and the check compares real values.
     */
    private static void toBackground(ActivityController<EntryCapActivity> controller) throws Exception {
        long early = TimeUnit.MINUTES.toMillis(5) + 1000 - System.nanoTime() / 1_000_000;
        if (early > 0) {
            Thread.sleep(early);
        }
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Field since = LekhApp.class.getDeclaredField("backgroundSince");
        since.setAccessible(true);
        LekhApp app = (LekhApp) RuntimeEnvironment.getApplication();
        since.setLong(app, since.getLong(app) - TimeUnit.MINUTES.toMillis(5));
    }

    @Test
    public void backgroundAndForeground() throws Exception {
        ActivityController<EntryCapActivity> controller = AppRunner.launch();
        WebApp web = new WebApp(controller.get());
        String listener = web.listen();
        ShadowBackendFlow flow = Shadow.extract(AppState.getInstance().getCore().backendFlow());

        toBackground(controller);
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        controller.restart().resume();
        List<JSONObject> events = web.events(listener);
        assertEquals(1, events.size());
        assertEquals("to_foreground", events.get(0).optString("name"));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse("back before the check: the refresh goes on", flow.isTokenRefreshPaused());

        toBackground(controller);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(flow.isTokenRefreshPaused());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(flow.isTokenRefreshPaused());
    }
}
