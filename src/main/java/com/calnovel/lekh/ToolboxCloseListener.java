/*
 * Close button of the docked library: clears toolboxOpen and posts the layout update instead of
 * running it inside the click.
 */
package com.calnovel.lekh;

import android.os.Handler;
import android.view.View;

class ToolboxCloseListener implements View.OnClickListener {
    final MainActivity activity;

    ToolboxCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toolboxOpen = false;
        new Handler(activity.getMainLooper()).post(new ToolboxRefreshTask(this));
    }
}
