package com.calnovel.lekh;

import android.content.pm.PackageInfo;

import com.calnovel.lekh.activity.EntryCapActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as a user does: the launcher activity, on a device with a current WebView. */
public final class AppRunner {
    private AppRunner() {
    }

    public static EntryCapActivity start() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        EntryCapActivity activity = Robolectric.buildActivity(EntryCapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
