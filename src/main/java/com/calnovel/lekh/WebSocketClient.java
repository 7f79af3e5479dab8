/*
 * Keeps one process-wide OkHttp WebSocket connection and relays its events to a single callback on
 * the main thread. connect replaces any earlier socket and records the listener. OkHttp's
 * background-thread callbacks update the state and post notifications through the Handler that
 * initialize creates, so initialize must run first. While auto-reconnect is on and a socket
 * exists, a ping loop sends an empty JSON object every 15 seconds, and failures reach the callback
 * as onClosed.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketClient extends WebSocketListener {
    private WebSocket socket;
    private OkHttpClient client;
    private Handler handler;
    private WebSocketCallback listener;
    private boolean autoReconnect;
    /**
     * Keeps at most one ping pending at a time.
     */
    private boolean pingScheduled;
    private String locale;
    private String deviceId;
    private String appVersion;

    private enum ConnectionState {
        Disconnected, Connecting, Connected;
    }

    private ConnectionState state = ConnectionState.Disconnected;

    public interface WebSocketCallback {
        void onOpen();

        void onClosed();

        void onMessage(String message);
    }

    private void notifyOpen() {
        if (listener != null) {
            listener.onOpen();
        }
    }

    private void notifyClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    private void notifyMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onClosed(); // Failures are reported as closed
        }
    }

    /**
     * Clears the flag before rescheduling. Once socket is null or auto-reconnect is off,
     * schedulePing posts nothing and the loop ends.
     */
    private void sendPing() {
        pingScheduled = false;
        var ws = socket;
        if (ws != null) {
            ws.send("{}");
        }
        schedulePing();
    }

    private void schedulePing() {
        if (autoReconnect && !pingScheduled && socket != null) {
            pingScheduled = true;
            handler.postDelayed(() -> {
                sendPing();
            }, 15000);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // A socket that connect() already replaced ends without touching the new connection.
        if (webSocket != socket) {
            return;
        }
        state = ConnectionState.Disconnected;
        socket = null;

        if (listener != null) {
            handler.post(() -> notifyClosed());
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != socket) {
            return;
        }
        state = ConnectionState.Disconnected;
        socket = null;
        if (listener != null) {
            handler.post(() -> notifyFailure());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (listener != null) {
            handler.post(() -> notifyMessage(text));
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        state = ConnectionState.Connected;
        if (listener != null) {
            handler.post(() -> notifyOpen());
            // The ping loop starts only when a listener is set, on the main thread like every
            // other use of pingScheduled.
            handler.post(() -> schedulePing());
        }
    }

    private static WebSocketClient instance = null;

    private WebSocketClient() {

    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    /**
     * The three values read here are added as headers on every connect request.
     */
    public void initialize(Context context) {
        handler = new Handler(context.getMainLooper());
        locale = AppState.getInstance().getUserId(context);
        deviceId = AppState.getInstance().getUserAgent(context);
        appVersion = AppState.getInstance().getDeviceInfo(context);
    }

    public boolean isConnected() {
        return state == ConnectionState.Connected;
    }

    public void disableAutoReconnect() {
        autoReconnect = false;
    }

    public void enableAutoReconnect() {
        autoReconnect = true;
        schedulePing();
    }

    public boolean sendMessage(String eventType, String jsonMsg) {
        var ws = socket;
        if (ws != null) {
            return ws.send(jsonMsg);
        }
        return false;
    }

    /**
     * The old socket is closed before socket is replaced, so any later callbacks for it fail the
     * identity check in onClosing and onFailure. A read timeout of 0 turns off OkHttp's read
     * timeout, so the client does not drop an idle connection.
     */
    public void connect(String url, WebSocketCallback listener) {
        this.listener = listener;
        autoReconnect = true;

        var ws = socket;
        if (ws != null) {
            try {
                ws.close(1000, "");
            } catch (Exception ignored) {
            }
        }

        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.SECONDS)
                    .build();
        }

        var reqBuilder = new Request.Builder();
        AppUtils.addAppHeaders(reqBuilder, deviceId, appVersion, locale);
        reqBuilder.url(url);
        var request = reqBuilder.build();

        // newWebSocket returns at once and connects in the background; onOpen later moves the
        // state to Connected.
        state = ConnectionState.Connecting;

        socket = client.newWebSocket(request, this);
    }

    /**
     * Clearing listener and socket means callbacks that still arrive for the closed socket notify
     * nobody and fail the identity check. A pending ping then finds socket null and stops.
     */
    public void disconnect() {
        autoReconnect = false;
        listener = null;

        var ws = socket;
        if (ws != null) {
            try {
                ws.close(1000, "");
            } catch (Exception ignored) {
            }
        }

        state = ConnectionState.Disconnected;
        socket = null;

    }
}
