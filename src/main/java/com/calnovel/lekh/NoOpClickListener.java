/*
 * A dialog button listener that does nothing; the Cancel button of the image-size warning uses it.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
