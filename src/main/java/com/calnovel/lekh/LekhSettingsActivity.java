package com.calnovel.lekh;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Activity is responsible for setting saving and editing
 * the settings/preferences in the app
 *
 */
public class LekhSettingsActivity extends PreferenceActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.lekh_preferences);
    }

    @Override
    protected void onPause() {
        // Settings are applied every time this screen leaves the foreground, so edits take effect
        // without a separate save step.
        super.onPause();
        AppState.getInstance().applySettings();
    }
}
