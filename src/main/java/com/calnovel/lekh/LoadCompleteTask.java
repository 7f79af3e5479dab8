/*
 * Last step of a successful load, posted one second later. It closes the Loading dialog, re-clamps
 * the canvas, has the core generate data for templated shapes, redraws, then shows the default
 * hint and the first-run help.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.widget.Toast;

class LoadCompleteTask implements Runnable {
    final MainActivity activity;
    final DialogInterface dialog;

    LoadCompleteTask(MainActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        activity.clampCanvasPosition();
        AppState.getInstance().getCore().generateDataForAllTemplatedShapes();
        activity.drawPanel.invalidate();
        // A null text makes showToast use its default usage hint.
        activity.showToast(null, Toast.LENGTH_LONG);
        activity.showHelpOnce();
    }
}
