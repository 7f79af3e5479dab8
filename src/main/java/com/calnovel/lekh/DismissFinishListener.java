/*
 * Closes the activity when a dialog goes away, marking it finishing first so onStop and onDestroy
 * skip their automatic save.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    DismissFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishing = true;
        activity.finish();
    }
}
