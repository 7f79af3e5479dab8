/*
 * Declares static native methods: setters for a minimum zoom level and four boolean flags, and one
 * getter that reads the snapToGrid flag back.
 */
package com.calnovel.lekh;

/**
 * Native* classes are Java bindings to native code
 *
 */
public class LekhSettingsNative {
    public static native void setMinZoomLevel(int value);

    public static native boolean snapToGrid();

    public static native void setSnapToGrid(boolean value);

    public static native void setRegualarizeShapes(boolean value);

    public static native void setModifyVertices(boolean value);

    public static native void setRecognizeShape(boolean value);
}
