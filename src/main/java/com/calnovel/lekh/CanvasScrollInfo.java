/*
 * Reports how far the canvas is scrolled, as fractions from 0 to 1 that the scroll indicators read
 * through setPosInfo. Each call reads the shared CanvasViewport offsets and base size directly, so
 * the class keeps no state of its own.
 */
package com.calnovel.lekh;

class CanvasScrollInfo implements ScrollPosInfo {
    final MainActivity activity;

    CanvasScrollInfo(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getHorizontalFraction() {
        float width = activity.canvasViewport.baseWidth;
        float offsetX = activity.canvasViewport.offsetX;
        if (offsetX >= 0) {
            return 0f;
        }
        // Example: offsetX -300 with baseWidth 1200 gives 0.25. Zoom is not applied, so a
        // zoomed-in canvas can reach the cap of 1.
        float fraction = -1f * offsetX / width;
        return (fraction > 1f) ? 1f : fraction;
    }

    @Override
    public float getVerticalFraction() {
        float height = activity.canvasViewport.baseHeight;
        float offsetY = activity.canvasViewport.offsetY;
        if (offsetY >= 0) {
            return 0f;
        }
        float fraction = -1f * offsetY / height;
        return (fraction > 1f) ? 1f : fraction;
    }
}
