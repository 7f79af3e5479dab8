package com.calnovel.lekh;

import android.view.MotionEvent;

/**
 * Follows one pointer from its down event: where it is and whether it has moved or been lifted.
 */
public class MotionTracker {
    private int pointerId = -1;
    private float x;
    private float y;

    public void start(MotionEvent e) {
        int index = e.getActionIndex();
        pointerId = e.getPointerId(index);
        x = e.getX(index);
        y = e.getY(index);
    }

    /** True when the tracked pointer moved; its new position is kept. */
    public boolean update(MotionEvent e) {
        int index = e.findPointerIndex(pointerId);
        if (index < 0 || (e.getX(index) == x && e.getY(index) == y))
            return false;
        x = e.getX(index);
        y = e.getY(index);
        return true;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isPointerUp(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            return true;
        return action == MotionEvent.ACTION_POINTER_UP && e.getPointerId(e.getActionIndex()) == pointerId;
    }
}
