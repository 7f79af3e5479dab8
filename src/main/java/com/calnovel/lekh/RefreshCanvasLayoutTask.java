/*
 * Runs refreshCanvasLayout when posted; updateToolboxLayout posts it 10 ms after a toolbox change.
 */
package com.calnovel.lekh;

class RefreshCanvasLayoutTask implements Runnable {
    final MainActivity activity;

    RefreshCanvasLayoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCanvasLayout();
    }
}
