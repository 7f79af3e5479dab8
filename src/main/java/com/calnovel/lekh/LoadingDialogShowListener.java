/*
 * When the Loading dialog appears, posts the load to the main looper instead of loading inside
 * onShow, so the load runs in a later main-thread message.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.os.Handler;

class LoadingDialogShowListener implements DialogInterface.OnShowListener {
    final LoadingDialogTask owner;

    LoadingDialogShowListener(LoadingDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        new Handler(owner.activity.getMainLooper()).post(new LoadDiagramTask(this, dialog));
    }
}
