/*
 * Reacts to a canvas size change by recomputing the viewport bounds, then asking the panel
 * container to lay out again and the draw panel to redraw.
 */
package com.calnovel.lekh;

import android.widget.RelativeLayout;

class CanvasSizeListener implements CanvasEventSource.SizeChangeListener {
    final MainActivity activity;

    CanvasSizeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCanvasChanged(int width, int height) {
        // recalculateBounds also writes the new size and margins into the panels' layout params
        // before the relayout request.
        activity.canvasViewport.recalculateBounds();
        RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.drawPanelContainer);
        container.requestLayout();
        activity.drawPanel.invalidate();
    }
}
