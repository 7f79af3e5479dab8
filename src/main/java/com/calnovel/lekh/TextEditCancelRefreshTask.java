/*
 * Delayed follow-up to a cancelled text edit: recomputes the bounds and then refreshes the canvas
 * layout, which recomputes them again.
 */
package com.calnovel.lekh;

class TextEditCancelRefreshTask implements Runnable {
    final TextEditCancelListener owner;

    TextEditCancelRefreshTask(TextEditCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.canvasViewport.recalculateBounds();
        owner.activity.refreshCanvasLayout();
    }
}
