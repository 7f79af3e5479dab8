/*
 * Performs the save inside the Saving dialog, then closes the dialog and runs the follow-up. The
 * activity and the follow-up are reached through SaveDialogShowListener's owner, the
 * SaveProgressDialog.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.widget.Toast;

class SaveDiagramTask implements Runnable {
    final SaveDialogShowListener owner;
    final DialogInterface dialog;

    SaveDiagramTask(SaveDialogShowListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // onDone always runs, even when saving fails. A memory failure is reported only while
        // exiting; other failures are always reported.
        try {
            owner.owner.activity.saveDiagram();
        } catch (Exception e) {
            // Failures other than out of memory include the IllegalStateException that saveDiagram
            // throws when the write fails.
            Toast.makeText(AppState.getInstance().getMainActivity(), R.string.save_error, Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError oom) {
            if (owner.owner.activity.finishing) {
                Toast.makeText(AppState.getInstance().getMainActivity(), "Unable to save the diagram. Insufficient memory!", Toast.LENGTH_LONG).show();
            }
        } finally {
            // The dialog is closed before onDone runs, so the follow-up, such as finishing or the
            // format dialog, starts with it gone.
            dialog.dismiss();
            owner.owner.onDone.run();
        }
    }
}
