package com.calnovel.lekh;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.calnovel.lekh.drawing.DrawingPlatform;

import cpp.calnovel.geometry.Point;
import cpp.gentypes.ListPoint;

/**
 * Hands MainActivity's taps, drags and drawn strokes to the core. A document unit is
 * displayFactor pixels, the screen density.
 */
public class DrawingController {
    /** MotionEvent actions by drag phase: 1 start, 2 move, 3 end. */
    private static final int[] ACTIONS = {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    private static DrawingController instance;
    private float displayFactor = 1;
    private ListPoint stroke = new ListPoint();

    public static DrawingController getInstance() {
        if (instance == null) {
            instance = new DrawingController();
        }
        return instance;
    }

    public void setDisplayMetrics(DisplayMetrics metrics) {
        displayFactor = metrics.density;
        DrawingPlatform.instance().setDisplayFactor(displayFactor);
    }

    /** Document units per pixel. */
    public float getScale() {
        return 1 / displayFactor;
    }

    /** Converts a point in pixels to document units, in place. */
    public void adjustPoint(PointF point) {
        point.x *= getScale();
        point.y *= getScale();
    }

    /** A single (count 1) or double (count 2) tap at a canvas point in pixels. */
    public void tap(float x, float y, int count) {
        if (count == 2)
            AppState.getInstance().getViewPort().doubleClick(x, y);
        else
            AppState.getInstance().getViewPort().click(x, y);
    }

    public void drag(float x, float y, int phase) {
        AppState.getInstance().getViewPort().pan(x, y, ACTIONS[phase]);
    }

    /** A point of a drawn stroke: kind 1 starts it, 2 continues it and 3 ends and adds it. */
    public void addShapePoint(float x, float y, int kind) {
        if (kind == 1)
            stroke = new ListPoint();
        stroke.add(new Point(x, y));
        if (kind == 3)
            AppState.getInstance().getViewPort().addDrawPoints(stroke);
    }
}
