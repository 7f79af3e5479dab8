/*
 * Wraps an action and a completion callback so that after cancel a later run does nothing;
 * otherwise run calls the action, then onComplete.
 */
package com.calnovel.lekh;

import cpp.gentypes.VoidFunc;

class CancelableRunnable implements Runnable {
    private VoidFunc action;
    private Runnable onComplete;
    private boolean active;
    public CancelableRunnable(VoidFunc action, Runnable onComplete) {
        this.action = action;
        this.onComplete = onComplete;
        active = true;
    }
    public void cancel() {
        active = false;
    }
    @Override
    public void run() {
        if (active) {
            action.call();
            onComplete.run();
        }
    }
}
