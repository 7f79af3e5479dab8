package com.calnovel.lekh;

/**
 * Keeps the size reported to onSizeChanged, and layout uses that size rather than the view's size
 * at run time.
 */
class ResizeRunnable implements Runnable {
    final int width, height;
    final ToolbarPanel panel;

    ResizeRunnable(ToolbarPanel panel, int w, int h) {
        this.panel = panel;
        width = w;
        height = h;
    }

    @Override
    public void run() {
        // lays out the buttons for the new size
        panel.layoutButtons(width, height);
    }
}
