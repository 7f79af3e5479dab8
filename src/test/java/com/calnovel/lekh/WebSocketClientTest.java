/*
 * Connects WebSocketClient, through the engine's platform calls, to a MockWebServer on this
 * machine. Each test first clears the client singleton by reflection, then starts the server and
 * the app. The server side records the text frames it receives and the sockets it opens in
 * copy-on-write lists, because OkHttp fills them from its own threads while the test thread reads
 * them. Pings are "{}" frames: their timing follows the faked main-looper clock, but they arrive
 * on socket threads, so the checks poll with AppRunner.waitFor.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The engine's live connection for a remote board, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Every text frame the server got, in arrival order; pings() counts the "{}" entries in it.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * One entry per upgraded connection, so the index is the order in which connections were made.
     */
    private final List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // a fresh process: no socket client left from an earlier test
        Field instance = WebSocketClient.class.getDeclaredField("instance");
        // The private static "instance" field is set to null, so the next getInstance() builds a
        // new client instead of reusing one from an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        server.start();
        AppRunner.start();
        Engine.log().clear();
    }

    @After
    public void stop() throws Exception {
        // The client is closed before the server sockets, with normal close code 1000, and only
        // then is the server shut down.
        WebSocketClient.getInstance().disconnect();
        for (WebSocket socket : serverSockets) {
            socket.close(1000, null);
        }
        server.shutdown();
    }

    /** Lets the socket's own thread finish what it is doing. */
    private static void settle() {
        try {
            // A real 300 ms pause, because the socket runs on its own thread; whatever it posted
            // to the main looper meanwhile is then run.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper();
    }

    private long pings() {
        return received.stream().filter("{}"::equals).count();
    }

    /** Lets 15 s pass; then the server has one ping more, however long it takes to arrive. */
    private void nextPing() {
        long before = pings();
        // Fifteen faked seconds let the ping timer fire. The frame leaves on the socket's thread,
        // so the test waits for it and then demands exactly one more, not two.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        AppRunner.waitFor(() -> pings() > before);
        assertEquals(before + 1, pings());
    }

    private void connect() {
        // MockWebServer answers each request with one queued response, so every connect() queues
        // its own upgrade.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        }));
        // Comparing with the count taken before connecting makes the wait correct for a second
        // connect() while the first socket is still open.
        int opened = serverSockets.size();
        Engine.platform().connectWebSocket(server.url("/room").toString().replace("http", "ws"), "");
        AppRunner.waitFor(() -> serverSockets.size() > opened && WebSocketClient.getInstance().isConnected());
        settle();
    }

    @Test
    public void messagesPingsAndClose() {
        connect();
        assertTrue(Engine.log().contains("socket open"));
        assertTrue(Engine.platform().sendUpdate("update", "{\"op\":1}"));
        serverSockets.get(0).send("hello");
        AppRunner.waitFor(() -> received.contains("{\"op\":1}") && Engine.log().contains("socket message hello"));
        assertTrue(Engine.log().contains("socket message hello"));

        nextPing();
        // Right after disableAutoReconnect one ping is already due, and it still goes out. After
        // that, 45 faked seconds must pass with no further ping until enableAutoReconnect.
        WebSocketClient.getInstance().disableAutoReconnect();
        // the ping already due still goes out
        nextPing();
        long stopped = pings();
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        settle();
        assertEquals("no more pings while the editor is stopped", stopped, pings());
        WebSocketClient.getInstance().enableAutoReconnect();
        nextPing();

        // A close started by the server must reach the engine's log and leave the client
        // disconnected.
        serverSockets.get(0).close(1000, "bye");
        AppRunner.waitFor(() -> Engine.log().contains("socket closed"));
        assertFalse(WebSocketClient.getInstance().isConnected());
    }

    @Test
    public void reconnectKeepsTheNewConnection() {
        connect();
        // The second connect opens a new socket while the first is still up; the settle below lets
        // the old socket's end be processed before the checks.
        connect();
        settle();
        assertTrue("the old socket's end leaves the new one", WebSocketClient.getInstance().isConnected());
        assertTrue(Engine.platform().sendUpdate("update", "{\"op\":2}"));
        Engine.platform().disconnectWebSocket();
        assertFalse(WebSocketClient.getInstance().isConnected());
    }

    @Test
    public void failureReachesTheEngineAsClose() throws Exception {
        String url = server.url("/room").toString().replace("http", "ws");
        // With the server already down the connection fails, and the engine must see that failure
        // as an ordinary "socket closed".
        server.shutdown();
        Engine.platform().connectWebSocket(url, "");
        AppRunner.waitFor(() -> Engine.log().contains("socket closed"));
        assertTrue(Engine.log().contains("socket closed"));
        assertFalse(WebSocketClient.getInstance().isConnected());
    }
}
