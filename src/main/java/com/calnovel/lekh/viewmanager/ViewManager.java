/*
 * Holds four activity-result launchers, which attach registers, and one pending callback per
 * launcher. Each launch method stores its callback first and then launches. The lambda registered
 * in attach passes the result to whatever callback that launcher holds when the result arrives.
 * Because a launcher keeps only one callback, a second launch of the same kind before the first
 * returns replaces the first callback. attach must run before any launch, since the launchers are
 * null until it does.
 */
package com.calnovel.lekh.viewmanager;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ValueCallback;

/**
 * Starts the system pickers and other activities for one activity and hands each result to the
 * callback given with the launch. attach must run while the activity is being created.
 */
public class ViewManager {
    private ActivityResultLauncher<String> imageLauncher;
    private ActivityResultLauncher<Intent> documentLauncher;
    private ActivityResultLauncher<Intent> chooserLauncher;
    private ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    private ValueCallback<Uri> imageCallback;
    private ValueCallback<ActivityResult> documentCallback;
    private ValueCallback<ActivityResult> chooserCallback;
    private ValueCallback<ActivityResult> intentSenderCallback;

    public void attach(AppCompatActivity activity) {
        imageLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(),
                uri -> imageCallback.accept(uri));
        documentLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> documentCallback.accept(result));
        chooserLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> chooserCallback.accept(result));
        intentSenderLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                result -> intentSenderCallback.accept(result));
    }

    /**
     * The callback gets null when nothing is picked.
     */
    public void pickImage(ValueCallback<Uri> callback) {
        imageCallback = callback;
        imageLauncher.launch("image/*");
    }

    public void launchDocumentIntent(Intent intent, ValueCallback<ActivityResult> callback) {
        documentCallback = callback;
        documentLauncher.launch(intent);
    }

    public void launchChooserIntent(Intent intent, ValueCallback<ActivityResult> callback) {
        chooserCallback = callback;
        chooserLauncher.launch(intent);
    }

    public void launchIntentSender(IntentSenderRequest request, ValueCallback<ActivityResult> callback) {
        intentSenderCallback = callback;
        // Like the others, this launch depends on the callback having been stored on the line
        // before.
        intentSenderLauncher.launch(request);
    }
}
