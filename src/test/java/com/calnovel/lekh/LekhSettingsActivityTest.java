/*
 * Builds LekhSettingsActivity and checks that it shows five preferences, with snap to grid on by
 * default. It then changes two values, pauses the activity and reads the engine log to confirm
 * that all five settings were handed over, the two changed ones with their new values.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import androidx.preference.PreferenceManager;

import lekhengine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen of MainActivity's editor. */
@RunWith(RobolectricTestRunner.class)
public class LekhSettingsActivityTest {
    @Test
    public void preferencesShownAndHandedToTheEngine() {
        AppRunner.start();
        // setup runs the activity up to resume, so the later pause is a valid lifecycle step.
        ActivityController<LekhSettingsActivity> controller = Robolectric.buildActivity(LekhSettingsActivity.class).setup();
        LekhSettingsActivity settings = controller.get();
        assertEquals(5, settings.getPreferenceScreen().getPreferenceCount());
        CheckBoxPreference snap = (CheckBoxPreference) settings.findPreference("snap_to_grid");
        assertTrue(snap.isChecked());
        snap.setChecked(false);
        // The zoom level is stored as a string; commit writes it synchronously, so it is in place
        // before pause reads the preferences.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("min_zoom_level", "10").commit();

        // The log is cleared so that only lines written by pause are checked.
        Engine.log().clear();
        controller.pause();
        // The full log becomes the failure message. Only snap to grid and min zoom differ from
        // what the other checks expect.
        assertTrue(Engine.log().toString(), Engine.log().contains("snap to grid false"));
        assertTrue(Engine.log().contains("min zoom 10"));
        assertTrue(Engine.log().contains("recognize true"));
        assertTrue(Engine.log().contains("modify vertices true"));
        assertTrue(Engine.log().contains("regularize true"));
    }
}
