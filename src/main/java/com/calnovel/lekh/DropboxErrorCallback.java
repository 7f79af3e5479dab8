/*
 * Handles a failed Dropbox download by alerting the user and lifting the touch block set when the
 * request was queued, so the file list becomes usable again.
 */
package com.calnovel.lekh;

import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DropboxErrorCallback implements Response.ErrorListener {
    final FileListActivity activity;

    DropboxErrorCallback(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppState.getInstance().showAlert(activity,"Error!", "Error while reading content");
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
