package com.calnovel.lekh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Capacitor bridge the way the web app does: plugin calls posted to the bridge's
 * message handler, and the messages the bridge sends back to the page.
 */
public class WebApp {
    private final Bridge bridge;
    private final WebView webView;
    private final MessageHandler handler;
    private final List<JSONObject> messages = new ArrayList<>();
    private String lastScript;
    private int nextId = 1;

    public WebApp(com.getcapacitor.BridgeActivity activity) {
        bridge = activity.getBridge();
        webView = bridge.getWebView();
        handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
    }

    /** Posts a call to LekhPlugin and returns the bridge's reply to it (success, data, error). */
    public JSONObject call(String method, JSObject options) {
        String callbackId = post(method, options);
        JSONObject reply = awaitMessage(callbackId);
        if (reply == null) {
            throw new AssertionError(method + " got no reply");
        }
        return reply;
    }

    /** The code of the error a plugin reply carries in its data, or null. */
    public static String errorCode(JSONObject reply) {
        JSONObject error = reply.optJSONObject("data").optJSONObject("error");
        return error == null ? null : error.optString("code");
    }

    /** Posts a call and returns its callback id without waiting. */
    public String post(String method, JSObject options) {
        String callbackId = String.valueOf(nextId++);
        JSObject message = new JSObject();
        message.put("callbackId", callbackId);
        message.put("pluginId", "LekhPlugin");
        message.put("methodName", method);
        message.put("options", options == null ? new JSObject() : options);
        handler.postMessage(message.toString());
        return callbackId;
    }

    /**
     * Data of the reply to callbackId, or null if none came within a minute. The plugins answer
     * on their own thread, as fast as the machine allows: the wait ends as soon as the reply is
     * there, and its bound is only for a reply that never comes.
     */
    public JSONObject awaitMessage(String callbackId) {
        // Robolectric fakes the clock, so the wait is counted in 5 ms naps.
        for (int naps = 0; naps < 12000; naps++) {
            for (JSONObject m : messages) {
                if (callbackId.equals(m.optString("callbackId"))) {
                    messages.remove(m);
                    return m;
                }
            }
            step();
        }
        return null;
    }

    /**
     * Lets the app run the work that calls started: first all of it on the plugins' thread, then
     * what that left for the main thread, however long either takes on this machine.
     */
    public void settle() {
        collect();
        CountDownLatch pluginsDone = new CountDownLatch(1);
        bridge.execute(pluginsDone::countDown);
        for (int naps = 0; naps < 12000 && (pluginsDone.getCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); naps++) {
            step();
        }
    }

    private void step() {
        if (shadowOf(Looper.getMainLooper()).isIdle()) {
            sleep();
        } else {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        collect();
    }

    /** The data of each lekhEvent received by a listener added with listen(). */
    public List<JSONObject> events(String listenerId) {
        settle();
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject m : new ArrayList<>(messages)) {
            if (listenerId.equals(m.optString("callbackId"))) {
                messages.remove(m);
                events.add(m.optJSONObject("data"));
            }
        }
        return events;
    }

    public String listen() {
        JSObject options = new JSObject();
        options.put("eventName", "lekhEvent");
        String listenerId = post("addListener", options);
        // the plugin takes calls in order: once this one is answered, the listener is in place
        call("checkPermissions", null);
        return listenerId;
    }

    private void collect() {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.Capacitor.fromNative(";
        if (script != null && !script.equals(lastScript)) {
            lastScript = script;
            if (!script.startsWith(prefix)) {
                return;
            }
            try {
                messages.add(new JSONObject(script.substring(prefix.length(), script.length() - 1)));
            } catch (JSONException e) {
                throw new AssertionError(script, e);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
