package com.calnovel.lekh;

import android.view.WindowManager;

import c.a.b.r;
import c.b.a.a.d;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Success callback for the Dropbox download. The response is taken as a String, re-encoded as
 * UTF-8 and imported under the name the chooser returned.
 */
class DropboxContentCallback implements r.b {
            final d.d result;
            final FileListActivity activity;

            DropboxContentCallback(final FileListActivity activity, final d.d result) {
                this.activity = activity;
                this.result = result;
            }

            @Override
            public void a(Object response) {
                loadContent((String) response);

            }

            public void loadContent(String s) {
                // Touches are enabled again before importing, so an import failure never leaves
                // the window untouchable.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                try {
                    InputStream stream = new ByteArrayInputStream(s.getBytes("UTF-8"));
                    if (activity.fileStore.importFile(stream, result.c()) == false) {
                        AppContext.getInstance().showAlert(activity,"Error!", "Error while reading content");
                    }
                    // The list is refreshed even when the import fails.
                    activity.fileStore.refresh();
                    activity.adapter.notifyDataSetChanged();
                }
                catch (UnsupportedEncodingException e) {
                    AppContext.getInstance().showAlert(activity,"Error!", "Error while reading content");
                }
            }
        };
