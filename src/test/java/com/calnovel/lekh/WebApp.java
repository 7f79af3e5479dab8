package com.calnovel.lekh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the Capacitor bridge the way the web app does: plugin calls posted to the bridge's
 * message handler, and the messages the bridge sends back to the page.
 */
public class WebApp {
    private final WebView webView;
    private final MessageHandler handler;
    private final List<JSONObject> messages = new ArrayList<>();
    private String lastScript;
    private int nextId = 1;

    public WebApp(com.getcapacitor.BridgeActivity activity) {
        webView = activity.getBridge().getWebView();
        handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
    }

    /** Posts a call to LekhPlugin and returns the bridge's reply to it (success, data, error). */
    public JSONObject call(String method, JSObject options) {
        String callbackId = post(method, options);
        JSONObject reply = awaitMessage(callbackId, 5000);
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

    /** Data of the reply to callbackId, or null if none came within the time. */
    public JSONObject awaitMessage(String callbackId, long millis) {
        // Robolectric fakes the clock, so the wait is counted in 5 ms naps.
        for (long naps = millis / 5; naps > 0; naps--) {
            for (JSONObject m : messages) {
                if (callbackId.equals(m.optString("callbackId"))) {
                    messages.remove(m);
                    return m;
                }
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                sleep();
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            collect();
        }
        return null;
    }

    /** Lets the app run the work that a call started on the main thread. */
    public void settle() {
        awaitMessage("-", 300);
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
