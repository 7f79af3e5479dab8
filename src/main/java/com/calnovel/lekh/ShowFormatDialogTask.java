/*
 * Opens the export format dialog; exportDiagram runs it after the save.
 */
package com.calnovel.lekh;

class ShowFormatDialogTask implements Runnable {
    final MainActivity activity;

    ShowFormatDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFormatDialog();
    }
}
