package com.calnovel.lekh.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryCapActivityTest {
    @Test
    public void appStarts() {
        EntryCapActivity activity = AppRunner.start();
        assertSame(activity, AppState.getInstance().getActivity());
        assertNotNull(activity.getBridge().getPlugin("LekhPlugin"));
    }
}
