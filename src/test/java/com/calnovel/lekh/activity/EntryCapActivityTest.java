/*
 * Starts the app through AppRunner and checks, under Robolectric, what the entry activity sets up
 * and how it answers the back button. The first test checks the shared singletons, the bridge
 * plugin, the start URL and the display scale; the second presses back and reads the event the web
 * app receives.
 */
package com.calnovel.lekh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.WebApp;
import com.calnovel.lekh.cap.LekhCapPlugin;

import java.util.List;

import lekhengine.Engine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryCapActivityTest {
    @Test
    public void appStarts() {
        EntryCapActivity activity = AppRunner.start();
        assertSame(activity, AppState.getInstance().getActivity());
        assertSame(activity, AppState.getInstance().getEntryContext());
        assertNotNull(activity.getViewManager());
        assertEquals(LekhCapPlugin.class, activity.getBridge().getPlugin("LekhPlugin").getInstance().getClass());
        assertEquals("https://localhost", shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        assertSame(AndroidPlatform.getInstance(), Engine.platform());
        // The platform scale is the screen density itself, so with density 2.0 one engine unit is
        // two pixels; a delta of 0 demands an exact match.
        assertEquals(activity.getResources().getDisplayMetrics().density, AndroidPlatform.getInstance().getScale(), 0);
    }

    @Test
    public void backGoesToTheWebApp() {
        EntryCapActivity activity = AppRunner.start();
        WebApp web = new WebApp(activity);
        String listener = web.listen();
        activity.onBackPressed();
        List<JSONObject> events = web.events(listener);
        assertEquals(1, events.size());
        assertEquals("on_back_button", events.get(0).optString("name"));
        // With a fallback of true, this passes only if the event carries can_navigate_back and it
        // is false.
        assertFalse(events.get(0).optBoolean("can_navigate_back", true));
        // The press is handed to the web app instead of closing the entry screen.
        assertFalse(activity.isFinishing());
    }
}
