// Stand-in for the Dropbox Chooser SDK, which no registry here serves: it launches the intent of
// the Dropbox app's chooser and reads the picked file's link and name back from the result.
package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DbxChooser {
    static final String ACTION_CHOOSER = "com.dropbox.android.intent.action.GET_CONTENT";
    static final String EXTRA_APP_KEY = "EXTRA_APP_KEY";
    static final String EXTRA_LINK_TYPE = "EXTRA_LINK_TYPE";
    static final String EXTRA_LINK = "EXTRA_CHOOSER_RESULTS_LINK";
    static final String EXTRA_NAME = "EXTRA_CHOOSER_RESULTS_NAME";

    public enum ResultType {
        PREVIEW_LINK, DIRECT_LINK, FILE_CONTENT
    }

    /** The file picked in the chooser, from the chooser's result intent. */
    public static class Result {
        private final Intent intent;

        public Result(Intent intent) {
            this.intent = intent;
        }

        public Uri getLink() {
            return Uri.parse(intent.getStringExtra(EXTRA_LINK));
        }

        public String getName() {
            return intent.getStringExtra(EXTRA_NAME);
        }
    }

    private final String appKey;
    private ResultType resultType = ResultType.PREVIEW_LINK;

    public DbxChooser(String appKey) {
        this.appKey = appKey;
    }

    public DbxChooser forResultType(ResultType resultType) {
        this.resultType = resultType;
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(ACTION_CHOOSER);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        intent.putExtra(EXTRA_LINK_TYPE, resultType.name());
        activity.startActivityForResult(intent, requestCode);
    }
}
