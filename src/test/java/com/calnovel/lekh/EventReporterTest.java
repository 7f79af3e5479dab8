/*
 * Checks the usage event the app posts to the API at launch and after each return from the
 * background. The test points the app at a MockWebServer through the lekh.api.base system property
 * before launching. nextEvent polls that server for the next request, and backgroundAndBack takes
 * the activity through pause, stop, restart and resume so that another event is sent. The single
 * test reads three events in order: one with no token, one with a token from the settings cache,
 * and one with a live backend token, which also turns is_logged_in to true.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnovel.lekh.activity.EntryCapActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The usage event sent each time the app comes to the foreground, to the API on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * The server is started inside the test, not here, because its URL has to be known before the
     * app launches; stop shuts it down after every test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * A lambda cannot assign a local variable, so the request is kept in a one-element array. Each
     * take waits at most 10 ms, so control goes back to AppRunner.waitFor between attempts.
     */
    private RecordedRequest nextEvent() throws Exception {
        RecordedRequest[] request = new RecordedRequest[1];
        AppRunner.waitFor(() -> {
            try {
                request[0] = server.takeRequest(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt fails the test and is not swallowed.
                throw new AssertionError(e);
            }
            return request[0] != null;
        });
        return request[0];
    }

    private static void backgroundAndBack(ActivityController<EntryCapActivity> controller) {
        controller.pause().stop();
        // Idling the main looper for a second lets tasks posted during pause and stop run before
        // the activity comes back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.restart().resume();
    }

    @Test
    public void openAppEvent() throws Exception {
        server.start();
        // One queued response for each of the three events the test reads.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        // The trailing slash, if there is one, is stripped so the app's paths join cleanly: a base
        // ending in /api gives the request path /api/v1.1/usage/events.
        System.setProperty("lekh.api.base", server.url("/api").toString().replaceAll("/$", ""));
        ActivityController<EntryCapActivity> controller = AppRunner.launch();

        RecordedRequest first = nextEvent();
        assertEquals("POST", first.getMethod());
        assertEquals("/api/v1.1/usage/events", first.getPath());
        JSONObject body = new JSONObject(first.getBody().readUtf8());
        assertEquals("open_app", body.getString("name"));
        JSONObject properties = body.getJSONObject("properties");
        assertEquals("open", properties.getString("event"));
        assertEquals("android", properties.getString("os"));
        assertEquals("3.4.8", properties.getString("client_version"));
        assertFalse(properties.getBoolean("is_logged_in"));
        // The same offline user id must show up in three places: the body, the x-offline-user-id
        // header and the _lbsess cookie.
        String userId = AppState.getInstance().getUserId(controller.get());
        assertEquals(userId, properties.getString("offline_user_id"));
        assertEquals(userId, first.getHeader("x-offline-user-id"));
        assertEquals("_lbsess=" + userId + ";", first.getHeader("Cookie"));
        assertNull("no token, no x-auth-token", first.getHeader("x-auth-token"));

        // A cached token under this settings key is expected to appear as x-auth-token on the next
        // event.
        AppSettings.getInstance().putString("lekh_access_token_cache", "generic", "cached-1");
        backgroundAndBack(controller);
        assertEquals("cached-1", nextEvent().getHeader("x-auth-token"));

        // A live token on the backend flow replaces the cached one in the header, and the body
        // then reports the user as logged in.
        AppState.getInstance().getCore().backendFlow().setAccessToken("live-2");
        backgroundAndBack(controller);
        RecordedRequest loggedIn = nextEvent();
        assertEquals("live-2", loggedIn.getHeader("x-auth-token"));
        assertTrue(new JSONObject(loggedIn.getBody().readUtf8()).getJSONObject("properties").getBoolean("is_logged_in"));
    }
}
