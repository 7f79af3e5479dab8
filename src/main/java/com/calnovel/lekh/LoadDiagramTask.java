/*
 * Runs the diagram load once the Loading dialog is on screen. It passes that dialog on so
 * loadDiagram or LoadCompleteTask can close it.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;

class LoadDiagramTask implements Runnable {
    final LoadingDialogShowListener owner;
    final DialogInterface dialog;

    LoadDiagramTask(LoadingDialogShowListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.owner.activity.loadDiagram(dialog);
    }
}
