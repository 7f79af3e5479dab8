/*
 * Keeps the canvas geometry: the unzoomed base size, the offset of the canvas's top-left corner in
 * the view, and the derived margins and size given to the draw and grid panels. Pan and zoom
 * gestures update the offsets relative to values captured at their Start phase, then clampOffsets
 * and applyToViews run in that order. The zoom factor is never stored here; it is read from
 * AppState's core state on each use. MainActivity and the scroll-info classes read and write the
 * package-visible fields directly.
 */
package com.calnovel.lekh;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout.LayoutParams;

import com.calnovel.lekh.TouchPhase;
import com.calnovel.lekh.drawing.DrawingPlatform;
import com.calnovel.lekh.drawing.Size;

class CanvasViewport {
    /**
     * Unzoomed canvas size in pixels; starts at the screen's short and long sides, and
     * recalculateBounds never lets it drop below them.
     */
    float baseWidth, baseHeight;
    /**
     * Canvas top-left relative to the view; negative once scrolled past the left or top edge,
     * positive when the canvas sits inside the view.
     */
    float offsetX, offsetY;

    private float viewWidth, viewHeight;
    /**
     * Screen sides captured at construction, used as the minimum canvas size.
     */
    private float longSide, shortSide;

    /**
     * Touch point at a pan's Start, so each later move is measured from there rather than
     * accumulated step by step.
     */
    private float dragStartX, dragStartY;
    /**
     * Scaled canvas size at a zoom's Start, used to keep later zoom steps centred.
     */
    private float startZoomWidth, startZoomHeight;
    /**
     * Offsets captured at the Start of a pan or zoom; both gestures share them.
     */
    private float startOffsetX, startOffsetY;

    /**
     * Shift passed to the panels' setOffset: the offset when negative, otherwise 0.
     */
    float visibleLeft, visibleTop;
    /**
     * Layout values for both panels: margins are the non-negative part of the offsets, and sizes
     * are the on-screen extent of the scaled canvas, never below 0.
     */
    int marginLeft, marginTop, canvasWidth, canvasHeight;
    final MainActivity activity;

    CanvasViewport(MainActivity activity) {
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The canvas starts portrait-shaped whatever the orientation: a 1920x1080 display gives a
        // base and view size of 1080 wide by 1920 tall.
        if (height > width) {
            longSide = height;
            shortSide = width;
        } else {
            longSide = width;
            shortSide = height;
        }
        viewWidth = shortSide;
        baseWidth = shortSide;
        viewHeight = longSide;
        baseHeight = longSide;
        offsetX = 0f;
        offsetY = 0f;
    }

    private void updateVisibleBounds(boolean refreshViews) {
        float zoom = AppState.getInstance().getCoreState().getZoom();
        float scaledHeight = baseHeight * zoom;
        float scaledWidth = baseWidth * zoom;
        visibleLeft = 0f;
        visibleTop = 0f;
        // Scaled canvas edges in view coordinates, cut back to the view size below.
        float right = offsetX + scaledWidth;
        float bottom = offsetY + scaledHeight;
        if (offsetX < 0) {
            visibleLeft = offsetX;
        }
        if (offsetY < 0) {
            visibleTop = offsetY;
        }
        if (offsetX + scaledWidth > viewWidth) {
            right = viewWidth;
        }
        if (offsetY + scaledHeight > viewHeight) {
            bottom = viewHeight;
        }
        // getCenterPoint passes false so it can read the geometry without touching the panels.
        if (refreshViews) {
            activity.drawPanel.setOffset(visibleLeft, visibleTop);
            activity.gridPanel.setOffset(visibleLeft, visibleTop);
        }
        // Example: offsetX -200, zoom 2, baseWidth 1080, viewWidth 1080. The right edge at 1960 is
        // cut to 1080, marginLeft becomes 0, canvasWidth 1080 and visibleLeft -200.
        marginLeft = (int) offsetX;
        if (marginLeft < 0) {
            marginLeft = 0;
        }
        marginTop = (int) offsetY;
        if (marginTop < 0) {
            marginTop = 0;
        }
        // The clamp gives an empty layout instead of a negative size when the left edge lies past
        // the view's right side.
        canvasWidth = (int) (right - marginLeft);
        if (canvasWidth < 0) {
            canvasWidth = 0;
        }
        canvasHeight = (int) (bottom - marginTop);
        if (canvasHeight < 0) {
            canvasHeight = 0;
        }
    }

    // keeps at least a third of the view covered by the canvas
    private void clampOffsets() {
        // Example: viewWidth 1080 caps offsetX at 720, so the left edge moves at most two thirds
        // of the way across.
        float maxOffsetX = viewWidth - viewWidth / 3f;
        float maxOffsetY = viewHeight - viewHeight / 3f;
        if (offsetX > maxOffsetX) {
            offsetX = maxOffsetX;
        }
        if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY;
        }
        // The zoom is needed only by the negative-offset checks, so it is fetched only when one of
        // them can apply.
        float zoom = 1f;
        if (offsetX < 0 || offsetY < 0) {
            zoom = AppState.getInstance().getCoreState().getZoom();
        }
        // Example: offsetX -2000, scaled width 2160, viewWidth 1080. The right edge at 160 is
        // under 360, so offsetX becomes 360 - 2160 = -1800.
        if (offsetX < 0 && offsetX + baseWidth * zoom < viewWidth / 3f) {
            offsetX = viewWidth / 3f - baseWidth * zoom;
        }
        if (offsetY < 0 && offsetY + baseHeight * zoom < viewHeight / 3f) {
            offsetY = viewHeight / 3f - baseHeight * zoom;
        }
    }

    /**
     * Recomputes the visible bounds and gives drawPanel and gridPanel the same size and margins,
     * which keeps the grid under the drawing. It then redraws them, the container and any scroll
     * indicator present.
     */
    public void applyToViews() {
        updateVisibleBounds(true);
        LayoutParams layout = (LayoutParams) activity.drawPanel.getLayoutParams();
        layout.width = canvasWidth;
        layout.height = canvasHeight;
        layout.leftMargin = marginLeft;
        layout.topMargin = marginTop;
        activity.drawPanel.setLayoutParams(layout);
        LayoutParams gridLayout = (LayoutParams) activity.gridPanel.getLayoutParams();
        gridLayout.width = canvasWidth;
        gridLayout.height = canvasHeight;
        gridLayout.leftMargin = marginLeft;
        gridLayout.topMargin = marginTop;
        activity.gridPanel.setLayoutParams(gridLayout);
        activity.drawPanel.invalidate();
        activity.gridPanel.invalidate();
        activity.drawPanelContainer.invalidate();
        // onCreate calls applyToViews before the indicators are looked up, which is why both null
        // checks are needed.
        if (activity.sideScrollIndicator != null) {
            activity.sideScrollIndicator.invalidate();
        }
        if (activity.lowerScrollIndicator != null) {
            activity.lowerScrollIndicator.invalidate();
        }
    }

    /**
     * Start records the touch point and offsets. Each Other phase sets the offset to the start
     * offset plus the finger's total travel, then clamps and relayouts. End is ignored, so the
     * last Other position stays.
     */
    public void handlePan(float x, float y, TouchPhase phase) {
        if (phase == TouchPhase.Start) {
            dragStartX = x;
            dragStartY = y;
            startOffsetX = offsetX;
            startOffsetY = offsetY;
        } else if (phase == TouchPhase.Other) {
            float deltaX = x - dragStartX;
            float deltaY = y - dragStartY;
            offsetX = startOffsetX + deltaX;
            offsetY = startOffsetY + deltaY;
            clampOffsets();
            applyToViews();
        }
    }

    /**
     * Replaces the view size used by clampOffsets and updateVisibleBounds, which otherwise keeps
     * the portrait screen size from construction, and relayouts at once.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        applyToViews();
    }

    /**
     * Start must come before Other or End, because later phases measure growth against the size
     * and offsets captured at Start. The zoom value is set elsewhere and is only read here.
     */
    public void handleZoom(TouchPhase phase) {
        float zoom = AppState.getInstance().getCoreState().getZoom();
        if (phase == TouchPhase.Start) {
            activity.zoomInfoView.setVisibility(View.VISIBLE);
            startZoomHeight = baseHeight * zoom;
            startZoomWidth = baseWidth * zoom;
            startOffsetX = offsetX;
            startOffsetY = offsetY;
            return;
        }
        if (phase == TouchPhase.End) {
            activity.zoomInfoView.setText("");
            activity.zoomInfoView.setVisibility(View.INVISIBLE);
        } else {
            // Example: zoom 1.5 shows "Zoom: 150%"; the int cast truncates fractions of a percent.
            activity.zoomInfoView.setText("Zoom: " + String.valueOf((int) (zoom * 100f)) + "%");
        }
        // zoom around the center of the canvas
        float scaledWidth = baseWidth * zoom;
        float scaledHeight = baseHeight * zoom;
        // Shifting by half the size change keeps the centre fixed: growing from 1080 to 1620 wide
        // moves offsetX left by 270.
        offsetX = startOffsetX - (scaledWidth - startZoomWidth) / 2f;
        offsetY = startOffsetY - (scaledHeight - startZoomHeight) / 2f;
        clampOffsets();
        applyToViews();
    }

    /**
     * Returns the canvas point under the middle of the visible canvas area, in drawing units. The
     * view-space centre is shifted by the scroll, then divided by the zoom and the platform
     * display factor.
     */
    public Point getCenterPoint() {
        updateVisibleBounds(false);
        // Example: visibleLeft -200, canvasWidth 1080, zoom 2, factor 1 gives x = (200 + 540) / 2
        // = 370. The integer division rounds odd widths down.
        float x = -visibleLeft + canvasWidth / 2;
        float y = -visibleTop + canvasHeight / 2;
        float zoom = AppState.getInstance().getCoreState().getZoom();
        float factor = DrawingPlatform.instance().getDisplayFactor();
        return new Point((int) (x / zoom / factor), (int) (y / zoom / factor));
    }

    /**
     * Sizes the canvas from the drawing's object bounds times the display factor, plus the
     * canvas_margin dimension. Width is never below the short screen side and height never below
     * the long side. It then clamps and relayouts.
     */
    public void recalculateBounds() {
        float margin = activity.getResources().getDimension(R.dimen.canvas_margin);
        cpp.calnovel.geometry.Size bound = AppState.getInstance().getCore().getObjectsBound();
        Size size = new Size(bound.width, bound.height);
        // The int cast truncates: bounds 500 wide at factor 2 with a margin of 40 give 1040, which
        // is raised to shortSide if that is larger.
        baseWidth = (int) (size.getWidth() * DrawingPlatform.instance().getDisplayFactor() + margin);
        if (baseWidth < shortSide) {
            baseWidth = shortSide;
        }
        baseHeight = (int) (size.getHeight() * DrawingPlatform.instance().getDisplayFactor() + margin);
        if (baseHeight < longSide) {
            baseHeight = longSide;
        }
        clampOffsets();
        applyToViews();
    }
}
