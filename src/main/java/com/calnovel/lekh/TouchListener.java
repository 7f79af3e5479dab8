package com.calnovel.lekh;

/**
 * Callbacks from TransparentPanel. Coordinates are view pixels, except the 0,0 sent with a
 * cancelled End.
 */
public interface TouchListener {

    // touch of a stroke: start, move, end
    void onStrokeAt(float x, float y, TouchPhase phase);

    // drag: start, move, end
    void onDragAt(float x, float y, TouchPhase phase);

    // Scale factor relative to the span at start. It is always 1.0 for the start action.
    void onScaleAt(float sclFactor, TouchPhase phase);

    void onSingleTapAt(float x, float y);

    void onDoubleTapAt(float x, float y);
}
