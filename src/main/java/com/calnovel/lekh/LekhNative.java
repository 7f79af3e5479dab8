/*
 * Loads the native lekh library and prepares the core once per process. After JNI setup it
 * registers the Android platform and SDK level, loads the shape library from five JSON assets, and
 * then has the shape manager load its libraries. The remaining static native methods are entry
 * points into the native editor for drawing, image insertion, deselection, pinch scaling and
 * drawing profiles.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.os.Build;

public class LekhNative {
    private boolean initialized = false;
    private static LekhNative instance = null;

    static {
        // Runs when the class is first used, so the native methods are bound before any call.
        System.loadLibrary("lekh");
    }

    private LekhNative() {
    }

    public static LekhNative getInstance() {
        if (instance == null) {
            instance = new LekhNative();
        }
        return instance;
    }

    public void initialize(Context context) {
        if (this.initialized) {
            return;
        }
        // Set before the work starts, so a second call returns even if this one failed partway.
        this.initialized = true;
        initJni();

        AppState.getInstance().getCore().hostEnv().initForAndroid(AndroidPlatform.getInstance(), Build.VERSION.SDK_INT);

        String libjson = AppUtils.readAssetText(context, "libnames.json");
        AppState.getInstance().getLibrary().initObjects(libjson);

        libjson = AppUtils.readAssetText(context, "flowchart.json");
        AppState.getInstance().getLibrary().initObjects(libjson);
        libjson = AppUtils.readAssetText(context, "callout.json");
        AppState.getInstance().getLibrary().initObjects(libjson);
        libjson = AppUtils.readAssetText(context, "misc.json");
        AppState.getInstance().getLibrary().initObjects(libjson);
        libjson = AppUtils.readAssetText(context, "uml.json");
        AppState.getInstance().getLibrary().initObjects(libjson);

        AppState.getInstance().getShapeManager().loadLibs();
        AppState.getInstance().getLibrary().filterObjects("");
    }

    private static native void initJni();

    // Engine calls of MainActivity's editor that the core has no member for.
    public static native void draw(com.calnovel.lekh.drawing.DrawingPlatform platform);

    public static native void insertImage(android.graphics.Bitmap image, float centerX, float centerY, float width, float height);

    public static native void deselectObject();

    /** Phase 1 starts a pinch, 2 continues it and 3 ends it. */
    public static native void scale(float factor, int phase);

    public static native void getDrawingProfileToDraw(com.calnovel.lekh.drawing.DrawingProfile profile);
}
