/*
 * Starts the save once the Saving dialog is shown, by posting a SaveDiagramTask so the save runs
 * after onShow returns.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.os.Handler;

class SaveDialogShowListener implements DialogInterface.OnShowListener {
    final SaveProgressDialog owner;

    SaveDialogShowListener(SaveProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        new Handler(owner.activity.getMainLooper()).post(new SaveDiagramTask(this, dialog));
    }
}
