/*
 * Same scroll fractions as CanvasScrollInfo, handed to the scroll indicators by the demo layout.
 * Both methods read the live viewport offsets and base size on each call and store nothing.
 */
package com.calnovel.lekh;

class DemoScrollInfo implements ScrollPosInfo {
    final MainActivity activity;

    DemoScrollInfo(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getHorizontalFraction() {
        float width = activity.canvasViewport.baseWidth;
        float offsetX = activity.canvasViewport.offsetX;
        if (offsetX >= 0) {
            return 0f;
        }
        // Example: offsetX -540 with baseWidth 1080 gives 0.5. Any positive offset reads as 0, and
        // a scroll past the whole base width reads as 1.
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
