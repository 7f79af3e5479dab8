package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import cpp.calnovel.lekh.HttpMultipart;
import cpp.calnovel.lekh.HttpRequest;
import cpp.calnovel.lekh.HttpResponse;
import cpp.gentypes.VoidFuncHttpResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's HTTP requests, made through the Platform against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        AppRunner.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private HttpRequest request(String method, String path) {
        HttpRequest req = new HttpRequest();
        req.method = method;
        req.url = server.url(path).toString();
        return req;
    }

    private static HttpResponse send(HttpRequest req) {
        HttpResponse[] response = new HttpResponse[1];
        boolean[] onMain = new boolean[1];
        Engine.platform().requestHttp(req, new VoidFuncHttpResponse() {
            @Override
            public void run(HttpResponse resp) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                response[0] = resp;
            }
        });
        AppRunner.waitFor(() -> response[0] != null);
        assertTrue("answered on the main thread", onMain[0]);
        return response[0];
    }

    @Test
    public void getWithHeadersAndBase64Answer() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("héllo").addHeader("x-served-by", "test"));
        HttpRequest get = request("GET", "/docs");
        get.headers.put("authorization", "Bearer t");
        HttpResponse response = send(get);
        assertFalse(response.error);
        assertEquals(201, response.status);
        assertEquals("héllo", response.body);
        assertEquals("test", response.headers.get("x-served-by"));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("Bearer t", recorded.getHeader("authorization"));
        assertTrue(recorded.getHeader("user-agent").startsWith("LekhApp/3.4.8"));
        assertTrue(recorded.getHeader("x-client").startsWith("3.4.8::"));
        assertEquals(AppState.getInstance().getUserId(AppState.getInstance().getActivity()), recorded.getHeader("x-offline-user-id"));
        assertEquals("en", recorded.getHeader("x-locale"));

        server.enqueue(new MockResponse().setBody("\u0001\u0002"));
        HttpRequest binary = request("GET", "/image");
        binary.encodeResponseBase64 = true;
        assertEquals("AQI=", send(binary).body.trim());
    }

    @Test
    public void postBodies() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        HttpRequest plain = request("POST", "/plain");
        plain.body = "{\"a\":1}";
        send(plain);
        assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());

        HttpRequest encoded = request("PUT", "/bytes");
        encoded.body = Base64.encodeToString(new byte[] {7, 8}, Base64.NO_WRAP);
        encoded.decodeRequestBase64 = true;
        send(encoded);
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        assertEquals(2, put.getBodySize());

        assertFalse("an empty POST is sent", send(request("POST", "/empty")).error);
        assertEquals(0, server.takeRequest().getBodySize());
    }

    @Test
    public void multipartParts() throws Exception {
        server.enqueue(new MockResponse());
        File file = new File(AppState.getInstance().getActivity().getCacheDir(), "page.svg");
        Files.write(file.toPath(), "<svg/>".getBytes(StandardCharsets.UTF_8));
        HttpRequest upload = request("POST", "/upload");
        upload.multiPart.add(part("title", "Plan", false, "", ""));
        upload.multiPart.add(part("thumb", Base64.encodeToString("PNG".getBytes(), Base64.NO_WRAP), true, "", "image/png"));
        upload.multiPart.add(part("page", "", false, file.getAbsolutePath(), ""));
        send(upload);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"title\"\r\nContent-Length: 4\r\n\r\nPlan"));
        assertTrue(body.contains("Content-Type: image/png"));
        assertTrue(body.contains("\r\n\r\nPNG\r\n"));
        assertTrue(body.contains("Content-Type: application/octet-stream"));
        assertTrue(body.contains("<svg/>"));
    }

    private static HttpMultipart part(String name, String value, boolean base64, String path, String mime) {
        HttpMultipart part = new HttpMultipart();
        part.name = name;
        part.value = value;
        part.decodeValueBase64 = base64;
        part.filePath = path;
        part.fileName = name + ".bin";
        part.mime = mime;
        return part;
    }

    @Test
    public void timeoutAndFailedConnection() throws Exception {
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(3, TimeUnit.SECONDS));
        HttpRequest slow = request("GET", "/slow");
        slow.timeoutSec = 1;
        assertTrue(send(slow).error);

        server.enqueue(new MockResponse().setBody("cut off").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertTrue("a body cut off is an error", send(request("GET", "/cut")).error);

        HttpRequest nowhere = request("GET", "/");
        server.shutdown();
        HttpResponse response = send(nowhere);
        assertTrue(response.error);
        assertSame(0, response.status);
    }
}
