/*
 * Receives the downloaded text of a file picked in the Dropbox chooser and re-enables touches on
 * the activity. It then imports the text into the activity's FileStore under the picked file's
 * name and refreshes the list. Either this listener or DropboxErrorCallback ends each request.
 */
package com.calnovel.lekh;

import android.view.WindowManager;

import com.android.volley.Response;
import com.dropbox.chooser.android.DbxChooser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class DropboxContentCallback implements Response.Listener<String> {
    final DbxChooser.Result result;
    final FileListActivity activity;

    DropboxContentCallback(final FileListActivity activity, final DbxChooser.Result result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        loadContent(response);

    }

    public void loadContent(String s) {
        // Lifts the FLAG_NOT_TOUCHABLE that was set when the request was queued, and does so
        // before any path that can show an alert.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            // The response string is turned back into UTF-8 bytes because importStream reads a
            // stream.
            InputStream stream = new ByteArrayInputStream(s.getBytes("UTF-8"));
            if (activity.fileStore.importStream(stream, result.getName()) == false) {
                AppState.getInstance().showAlert(activity,"Error!", "Error while reading content");
            }
            // The reload and the refresh also run after a failed import, so the list shows
            // whatever the store now holds.
            activity.fileStore.reload();
            activity.adapter.notifyDataSetChanged();
        }
        catch (UnsupportedEncodingException e) {
            AppState.getInstance().showAlert(activity,"Error!", "Error while reading content");
        }
    }
}
