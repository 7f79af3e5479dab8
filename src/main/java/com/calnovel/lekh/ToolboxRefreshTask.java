/*
 * Applies toolboxOpen to the docked library by calling updateToolboxLayout when run.
 */
package com.calnovel.lekh;

class ToolboxRefreshTask implements Runnable {
    final ToolboxCloseListener owner;

    ToolboxRefreshTask(ToolboxCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.updateToolboxLayout();
    }
}
