/*
 * OK handler of the image-size warning: it opens the image picker just as when no warning is
 * needed.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;

class PickImageClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PickImageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickImage();
    }
}
