/*
 * OK of the text edit dialog: passes the field's text to the core with the cancel flag false,
 * recomputes the bounds at once, and refreshes the canvas layout 1.2 seconds later through
 * TextEditRefreshTask.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

class TextEditOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * The dialog's input field, read only when OK is pressed.
     */
    final EditText textField;

    TextEditOkListener(MainActivity activity, EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.getInstance().getCoreState().finishTextEditing(textField.getText().toString(), false);
        activity.canvasViewport.recalculateBounds();
        new Handler(activity.getMainLooper()).postDelayed(new TextEditRefreshTask(this), 1200L);
    }
}
