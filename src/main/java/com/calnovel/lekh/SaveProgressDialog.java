/*
 * Shows a non-cancelable Saving dialog. Its show listener and SaveDiagramTask save the diagram and
 * then run onDone, which is how runAfterSave puts saving before exit or export.
 */
package com.calnovel.lekh;

import android.app.AlertDialog;

class SaveProgressDialog implements Runnable {
    final MainActivity activity;
    /**
     * Runs after the save whether or not it succeeded.
     */
    final Runnable onDone;

    SaveProgressDialog(MainActivity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Saving..");
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new SaveDialogShowListener(this));
        dialog.show();
    }
}
