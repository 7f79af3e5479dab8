/*
 * Keeps the app's on/off preferences in a singleton whose Setting objects each pair a preference
 * key, a display title and a default with the default SharedPreferences of the stored Context.
 * init must run once before any getter or setter, because it stores the Context and builds every
 * Setting. Boolean reads go straight to SharedPreferences on each call, so no value is cached
 * here. getString and putString read and write string entries in the same preference file.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;

public class AppSettings {
    /**
     * Each Setting owns one boolean key; its default is returned only while that key has never
     * been written.
     */
    public static class Setting {
        private String key;
        private Context context;
        private String title;
        private boolean defaultValue;
        public Setting(Context context,
                       String key,
                       String title,
                       boolean defaultValue) {
            this.context = context;
            this.key = key;
            this.title = title;
            this.defaultValue = defaultValue;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Reads storage on every call, so a value written through another Setting object with the
         * same key is seen at once.
         */
        public boolean getValue() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        public void resetAll() {
            AppSettings.getInstance().reset();
        }

        /**
         * Writes the default explicitly instead of removing the key, so the stored entry and
         * getValue agree afterwards.
         */
        public void resetToDefault() {
            setValue(defaultValue);
        }

        public void setValue(boolean value) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            // commit blocks until the value is written, so the change is on disk when setValue
            // returns.
            editor.commit();
        }
    }
    private static AppSettings instance;
    private Context context;
    private static final String SCROLL_BY_LONG_PRESS_KEY = "scroll_by_long_press";
    private static final String TOOLBAR_ON_BOTTOM_KEY = "toolbar_on_bottom";
    private Setting snapToGrid;
    private Setting toolbarOnBottom;
    private Setting reduceImageSize;
    private Setting showQuickTip;
    private Setting scrollByLongPress;
    private Setting showGrid;
    /**
     * Settings listed in display order; showQuickTip is not part of this list.
     */
    private ArrayList<Setting> settingList;

    private AppSettings() {}

    /**
     * Created on first use with no Context; init must still be called before any method that
     * touches context or a Setting field, or those fields are null.
     */
    public static AppSettings getInstance() {
        if(instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void reset() {
    }

    /**
     * Returns the empty string when the key has no stored value.
     */
    public String getString(String key, String store) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    public Setting getQuickTip() {
        return showQuickTip;
    }
    public boolean isSnapToGrid() {
        return snapToGrid.getValue();
    }

    /**
     * Titles are resolved from string resources here, so they follow the locale of the given
     * Context at the time of this call. Calling init again replaces every Setting object.
     */
    public void init(Context context) {
        this.context = context;

        snapToGrid = new Setting(context, "snap_to_grid",
                context.getString(R.string.setting_snap_to_grid), true);
        showGrid = new Setting(context, "canvas_show_grid",
                context.getString(R.string.setting_show_grid), true);
        toolbarOnBottom = new Setting(context, TOOLBAR_ON_BOTTOM_KEY,
                context.getString(R.string.setting_toolbar_on_bottom), true);
        reduceImageSize = new Setting(context, "reduce_image_size",
                context.getString(R.string.setting_reduce_image_resolution), true);
        // Has an empty title and is kept out of settingList, so it is reachable only through
        // getQuickTip.
        showQuickTip = new Setting(context, "show_quick_tip", "", true);
        // The only setting here whose default is false.
        scrollByLongPress = new Setting(context, SCROLL_BY_LONG_PRESS_KEY,
                context.getString(R.string.setting_scroll_by_long_press),
                false);
        settingList = new ArrayList<>();

        // always show showGrid first
        settingList.add(showGrid);
        settingList.add(snapToGrid);
        settingList.add(toolbarOnBottom);
        settingList.add(reduceImageSize);
        settingList.add(scrollByLongPress);
    }

    /**
     * Writes synchronously with commit; getString reads the same key back.
     */
    public void putString(String key, String store, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setSnapToGrid(boolean val) {
        snapToGrid.setValue(val);
    }
}
