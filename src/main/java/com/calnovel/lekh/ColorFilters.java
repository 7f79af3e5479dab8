/*
 * Builds an Android BlendModeColorFilter that blends the given ARGB color using the given mode.
 */
package com.calnovel.lekh;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ColorFilters {
    public static BlendModeColorFilter createColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}
