package com.calnovel.lekh.view;

import android.view.MotionEvent;

/**
 * Follows the first two fingers of a gesture. It reports a scroll once both fingers have moved
 * the same way by more than a threshold of 8 points.
 */
public class TwoFingerTracker {
  private static final float THRESHOLD_POINTS = 8;
  private float pixelsPerPoint = 1;
  private boolean tracking;
  private final float[] start = new float[4];

  public void setScale(float pixelsPerPoint) {
    this.pixelsPerPoint = pixelsPerPoint;
  }

  public boolean isTracking() {
    return tracking;
  }

  public void reset() {
    tracking = false;
  }

  public void start(MotionEvent e) {
    if (e.getPointerCount() < 2)
      return;
    tracking = true;
    start[0] = e.getX(0);
    start[1] = e.getY(0);
    start[2] = e.getX(1);
    start[3] = e.getY(1);
  }

  /** True once both fingers moved past the threshold in the same direction. */
  public boolean update(MotionEvent e) {
    if (!tracking || e.getPointerCount() < 2)
      return false;
    float dx0 = e.getX(0) - start[0];
    float dy0 = e.getY(0) - start[1];
    float dx1 = e.getX(1) - start[2];
    float dy1 = e.getY(1) - start[3];
    float threshold = THRESHOLD_POINTS * pixelsPerPoint;
    boolean bothMoved = Math.hypot(dx0, dy0) > threshold && Math.hypot(dx1, dy1) > threshold;
    return bothMoved && dx0 * dx1 + dy0 * dy1 > 0;
  }
}
