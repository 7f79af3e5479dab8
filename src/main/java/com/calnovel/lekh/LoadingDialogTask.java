/*
 * Shows a non-cancelable Loading dialog whose show listener starts the load. The chain runs
 * through LoadingDialogShowListener and LoadDiagramTask to MainActivity.loadDiagram, and the
 * dialog is closed there or by LoadCompleteTask.
 */
package com.calnovel.lekh;

import android.app.AlertDialog;

class LoadingDialogTask implements Runnable {
    final MainActivity activity;

    LoadingDialogTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Loading..");
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new LoadingDialogShowListener(this));
        dialog.show();
    }
}
