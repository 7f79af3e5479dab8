/*
 * Shows a toast when run; showToast posts it to the main looper. The text and duration are fixed
 * when the task is built.
 */
package com.calnovel.lekh;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final MainActivity activity;
    final String message;
    final int duration;

    ShowToastTask(MainActivity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Uses the editor as the context.
        Toast.makeText(AppState.getInstance().getMainActivity(), message, duration).show();
    }
}
