/*
 * Finishes the activity when run; exitActivity passes it as the step that follows saving.
 */
package com.calnovel.lekh;

class FinishActivityTask implements Runnable {
    final MainActivity activity;

    FinishActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
