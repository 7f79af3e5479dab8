package com.calnovel.lekh;

import android.view.WindowManager;

import c.a.b.r;
import c.a.b.w;

/**
 * Failure callback for the Dropbox download. It alerts and lifts the touch block set when the
 * download started.
 */
class DropboxErrorCallback implements r.a {
            final FileListActivity activity;

            DropboxErrorCallback(FileListActivity activity) {
                this.activity = activity;
            }

            @Override
            public void a(w error) {
                AppContext.getInstance().showAlert(activity,"Error!", "Error while reading content");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        };
