package com.calnovel.lekh;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.calnovel.lekh.activity.EntryCapActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as a user does: the launcher activity, on a device with a current WebView. */
public final class AppRunner {
    private AppRunner() {
    }

    public static EntryCapActivity start() {
        return launch().get();
    }

    /**
     * Runs the main looper until the condition holds, while other threads do their work, however
     * long that takes on this machine (a minute at most, for a condition that never comes true).
     */
    public static void waitFor(BooleanSupplier condition) {
        // Robolectric fakes the clock, so the wait is counted in naps.
        for (int naps = 0; naps < 12000 && !condition.getAsBoolean(); naps++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Two fingers on a row at the given x positions, as one event of a pinch or a scroll. */
    public static MotionEvent twoFingers(long t, int action, float left, float right) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? left : right;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * One finger down at (100, 200), a second at (right, 200), then six moves of both by the given
     * steps, 20 ms apart; returns the time the gesture started.
     */
    public static long twoFingerMoves(View panel, float right, float leftStep, float rightStep) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        panel.dispatchTouchEvent(twoFingers(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, right));
        for (int i = 1; i <= 6; i++) {
            panel.dispatchTouchEvent(twoFingers(t + 10 + i * 20, MotionEvent.ACTION_MOVE, 100 + i * leftStep, right + i * rightStep));
        }
        return t;
    }

    public static ActivityController<EntryCapActivity> launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // the process starts its content providers before any activity
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<EntryCapActivity> controller = Robolectric.buildActivity(EntryCapActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
