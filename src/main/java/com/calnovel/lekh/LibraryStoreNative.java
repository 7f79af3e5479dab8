/*
 * Static native interface to objects kept in groups, each laid out as rows of cells. init sets the
 * thumbnails per row and their size. The other calls query groups, rows and cells, draw a cell
 * through a DrawingPlatform, or add an object to the canvas.
 */
package com.calnovel.lekh;

import com.calnovel.lekh.drawing.DrawingPlatform;

/**
 * Native* classes are Java bindings to native code
 *
 */
public class LibraryStoreNative {
    public static native void init(int numThumbsPerRow, float thumbnailWidth, float thumbnailHeight);

    public static native int getGroupCount();

    public static native boolean isEmptyGroup(int group);

    public static native String getGroupName(int group);

    public static native int getRowCount(int group);

    public static native int getObjectCountInGroup(int group);

    public static native void drawCell(DrawingPlatform drawer, int group, int rowInGroup, int rowPos, float xLeft, float yTop, float dimension);

    public static native boolean hasObject(int group, int rowInGroup, int cellNum);

    public static native String getObjectName(int group, int rowInGroup, int cellNum);

    public static native void addObjectToCanvas(int group, int rowInGroup, float x, float y);
}
