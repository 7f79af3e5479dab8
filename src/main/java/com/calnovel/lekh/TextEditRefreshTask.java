/*
 * Delayed layout refresh after a confirmed text edit; refreshCanvasLayout also recomputes the
 * bounds.
 */
package com.calnovel.lekh;

class TextEditRefreshTask implements Runnable {
    final TextEditOkListener owner;

    TextEditRefreshTask(TextEditOkListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.refreshCanvasLayout();
    }
}
