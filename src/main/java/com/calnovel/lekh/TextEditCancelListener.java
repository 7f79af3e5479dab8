/*
 * Cancel of the text edit dialog: hands the original text back to the core with the cancel flag
 * true, recomputes the bounds, and schedules another bounds and layout refresh 1.2 seconds later.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.os.Handler;

class TextEditCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    TextEditCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.getInstance().getCoreState().finishTextEditing(activity.textForEditing, true);
        activity.canvasViewport.recalculateBounds();
        new Handler(activity.getMainLooper()).postDelayed(new TextEditCancelRefreshTask(this), 1200L);
    }
}
