/*
 * Watches whole-process foreground and background changes through ProcessLifecycleOwner. On stop
 * it records a monotonic timestamp and schedules a check five minutes later, which pauses the
 * backend's token refresh if the app is still in the background. On start it clears the timestamp,
 * reports an open event, resumes token refresh and raises a to_foreground plugin event.
 */
package com.calnovel.lekh;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class LekhApp extends Application implements LifecycleObserver {
    private EventReporter analytics;
    private Handler handler;
    /**
     * Monotonic millisecond time at which the app went to the background, or -1 while it is in the
     * foreground; a check that fires while it is -1 does nothing.
     */
    private long backgroundSince = -1;

    /**
     * The check fires at 300000 ms and pauses once at least 299998 ms have passed. A check left
     * over from an earlier background period sees the later timestamp, so it does not pause early.
     */
    private void checkIdleTimeout(long maxduration) {
        // Check if the app has been in the background longer than the set duration.
        if (backgroundSince > 0 && (nowMillis() - backgroundSince) >= (maxduration - 2)) {
            // The user has been idle for too long—pause the refresh timer.
            pauseBackendRefresh();
        }
    }

    private void scheduleIdleCheck() {
        // Without an activity, nothing is scheduled and the timestamp is not recorded.
        var activity = AppState.getInstance().getActivity();
        if (activity == null)
            return;
        if (handler == null) {
            handler = new Handler(activity.getMainLooper());
        }
        backgroundSince = nowMillis();
        long maxduration = 5 * 60 * 1000; // 5 minutes in milliseconds
        handler.postDelayed(() -> checkIdleTimeout(maxduration), maxduration);
    }

    private void pauseBackendRefresh() {
        var flow = AppState.getInstance().getCore().backendFlow();
        flow.pauseTokenRefresh();
    }

    // Monotonic time in milliseconds.
    private long nowMillis() {
        return System.nanoTime() / 1_000_000;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new EventReporter();
        backgroundSince = -1;
        ProcessLifecycleOwner.get()
            .getLifecycle()
            .addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        scheduleIdleCheck();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // App moved to foreground
        String to_state = "open";
        analytics.sendOpenAppEvent(to_state, "1", this);

        backgroundSince = -1;
        // call webview to inform the Js
        var activity = AppState.getInstance().getActivity();
        if (activity != null) {
            // resume timer if paused
            var flow = AppState.getInstance().getCore().backendFlow();
            flow.resumeTokenRefresh();
            var eventData = new com.getcapacitor.JSObject();
            eventData.put("name", "to_foreground");
            AppState.getInstance().raisePluginEvent("lekhEvent", eventData);
        }
    }
}
