package com.calnovel.lekh;

import android.content.Context;

/**
 * Facts about the device that change the layout.
 */
public class DeviceUtils {
    /** Tablets, 600 dp wide or more on their narrow side, show the full toolbar. */
    public static boolean useFullToolbar(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
