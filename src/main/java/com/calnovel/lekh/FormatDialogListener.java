/*
 * Turns the export dialog's choice into an export: the picked index selects a format, and
 * DiagramStorage exports the diagram named by fileName in that format.
 */
package com.calnovel.lekh;

import android.content.DialogInterface;

class FormatDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FormatDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0, and any index not listed, falls back to JPEG; 1, 2 and 3 follow the option
        // order in showFormatDialog.
        DiagramStorage.ExportFormat format = DiagramStorage.ExportFormat.JPEG;
        if (which == 1) {
            format = DiagramStorage.ExportFormat.PNG;
        } else if (which == 2) {
            format = DiagramStorage.ExportFormat.SVG;
        } else if (which == 3) {
            format = DiagramStorage.ExportFormat.LEKH;
        }
        FileStore access = new FileStore(activity);
        new DiagramStorage(access, activity.getApplicationContext()).export(activity.fileName, format);
    }
}
