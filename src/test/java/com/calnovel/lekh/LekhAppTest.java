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
    /** Sends the app to the background, as if that was 5 minutes ago by the real clock it reads. */
    private static void toBackground(ActivityController<EntryCapActivity> controller) throws Exception {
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
