/*
 * Sends an "open_app" usage event as a JSON POST through a lazily created Volley queue.
 * sendOpenAppEvent gathers user, device, theme and login details from AppState and the platform,
 * builds a body with a "properties" object, and adds cookie and auth headers in the request's
 * getHeaders override. The queue, app version and device string are filled on first use by
 * ensureDefaults and kept for later events.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Filled once by ensureDefaults and reused for every later event.
     */
    private String clientVersion = null;
    private String deviceInfo = null;
    RequestQueue requestQueue = null;

    /**
     * Later calls keep the first values even if another context is passed, so only the first
     * context creates the queue.
     */
    private void ensureDefaults(Context ctx) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        if (clientVersion == null) {
            clientVersion = AppUtils.getAppVersionName(ctx);
        }
        if (deviceInfo == null) {
            deviceInfo = Build.MANUFACTURER + " - " + Build.MODEL;
        }
    }

    private static void onEventSent(JSONObject response) {

    }

    private static void onEventError(VolleyError error) {

    }

    public void sendOpenAppEvent(String eventName, String appId, Context context) {
        ensureDefaults(context);
        String userId = AppState.getInstance().getUserId(context);
        // Shadows the field: this value goes into the x-client header, while this.deviceInfo
        // (manufacturer and model) goes into the "device" property.
        String deviceInfo = AppState.getInstance().getDeviceInfo(context);
        String userAgent = AppState.getInstance().getUserAgent(context);
        String cookie = "_lbsess=" + userId + ";";
        Activity act = AppState.getInstance().getActivity();
        boolean loggedInOnBackend = false;
        String accessToken = "";
        // Without an activity the backend is not consulted, so the event reports logged out and
        // the cached token is used.
        if (act != null) {
            // status 4: logged in
            if (AppState.getInstance().getCore().backendFlow().status() == 4) {
                accessToken = AppState.getInstance().getCore().backendFlow().accessToken();
                loggedInOnBackend = true;
            }
        }
        // Assigned once so the anonymous request can capture it; a live backend token wins,
        // otherwise the cached setting is read.
        String bearToken = accessToken == null || accessToken.isEmpty()
                ? AppSettings.getInstance().getString("lekh_access_token_cache", "secret")
                : accessToken;
        // Masks uiMode down to its night bits; true only for an explicit night configuration, not
        // for an undefined one.
        boolean isDarkMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES;
        int screenMode = AppState.getInstance().getCore().hostEnv().getBrightnessConfig();
        JSONObject requestJson = new JSONObject();
        JSONObject devJson = new JSONObject();
        try {
            devJson.put("event", eventName);
            devJson.put("value", appId);
            devJson.put("has_touch", true);
            devJson.put("device", this.deviceInfo);
            devJson.put("os", "android");
            devJson.put("client_version", clientVersion);
            devJson.put("os_version", Build.VERSION.SDK_INT);
            devJson.put("is_logged_in", loggedInOnBackend);
            devJson.put("offline_user_id", userId);
            devJson.put("dark_mode", isDarkMode);
            devJson.put("screen_mode", screenMode);

            requestJson.put("properties", devJson);
            requestJson.put("name", "open_app");
        } catch (JSONException ex) {
            // ignore
        }

        // method 1: POST
        JsonObjectRequest req = new JsonObjectRequest(1,
                ApiEndpoints.usageEventsUrl(), requestJson,
                response -> onEventSent(response), error -> onEventError(error)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Cookie", cookie);
                if (bearToken != null && !bearToken.isEmpty()) {
                    params.put("x-auth-token", bearToken);
                }
                params.put("x-offline-user-id", userId);
                params.put("x-client", deviceInfo);
                params.put("user-agent", userAgent);
                return params;
            }
        };
        // Volley runs the request off the calling thread and hands the result to onEventSent or
        // onEventError.
        requestQueue.add(req);
    }
}
