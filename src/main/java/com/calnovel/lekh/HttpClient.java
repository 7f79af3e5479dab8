/*
 * Sends the native core's HTTP requests through OkHttp and hands each result back on the main
 * thread through the core's callback. init must run once before sendRequest. It sets up the
 * main-thread handler and a 50 MiB disk cache, and it fetches the user agent, device info, user id
 * and locale that go on every request. sendRequest adds headers and picks a multipart, raw or
 * empty body. It then derives a client with the request's own retry and timeout settings and
 * enqueues the call, and both failure and response paths end by posting to the callback.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cpp.calnovel.lekh.HttpMultipart;
import cpp.calnovel.lekh.HttpRequest;
import cpp.calnovel.lekh.HttpResponse;
import cpp.gentypes.ListString;
import cpp.gentypes.VoidFuncHttpResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * The API version forms part of the base path.
     */
    public static final String API_VERSION = "v3";
    public static final String BASE_URL = "https://stencils.example/lekhboard/stencils/" + API_VERSION + "/";

    private static HttpClient instance;
    /**
     * The base client. Per-call clients are derived from it with newBuilder and share its
     * connection pool and cache.
     */
    private OkHttpClient httpClient;
    private FileStore fileManager;
    private Handler mainHandler;
    private RequestQueue requestQueue;
    private Set<String> requestKeys;
    private Context context;
    private String userAgent;
    private String deviceInfo;
    private String userId;
    private String locale;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if(instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        requestKeys = new HashSet<>();
        requestQueue = Volley.newRequestQueue(context);
        fileManager = new FileStore(context);
        File cacheDirectory = new File(context.getCacheDir(), "http-cache");
        // 50 * 1024 * 1024 is 52,428,800 bytes of response cache in the app's cache directory.
        httpClient = new OkHttpClient.Builder()
                .cache(new Cache(cacheDirectory, 50 * 1024 * 1024))
                .build();
        // Copied once here, so later changes in AppState do not reach requests.
        userAgent = AppState.getInstance().getUserAgent(context);
        deviceInfo = AppState.getInstance().getDeviceInfo(context);
        userId = AppState.getInstance().getUserId(context);
        locale = context.getString(R.string.locale);
    }

    public void sendRequest(HttpRequest req, VoidFuncHttpResponse callback) {
        Request.Builder builder = new Request.Builder();
        // App headers come first, then the locale, then the request's own headers. addHeader
        // appends, so a name given twice is sent twice.
        AppUtils.addAppHeaders(builder, userAgent, deviceInfo, userId);
        if(locale != null && !locale.isEmpty()) {
            builder.addHeader("x-locale", locale);
        }
        builder.url(req.url);
        ListString keys = req.headers.keys();
        for(int i = 0; i<keys.size(); i++) {
            String key  = keys.get(i);
            builder.addHeader(key, req.headers.get(key));
        }
        RequestBody body = null;
        // Multipart parts take precedence over req.body, whatever the method.
        if(req.multiPart.size() > 0) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            for(int i = 0; i < req.multiPart.size(); i++) {
                HttpMultipart mp = req.multiPart.get(i);
                // An empty filePath means the value is inline: decoded from base64 into a file
                // part when flagged, otherwise sent as a plain text field. Otherwise the file is
                // streamed from disk.
                if(mp.filePath.isEmpty()) {
                    if(mp.decodeValueBase64) {
                        byte[] data = Base64.decode(mp.value, Base64.DEFAULT);
                        RequestBody fileBody;
                        if(!mp.mime.isEmpty()) {
                            fileBody = RequestBody.create(data, MediaType.get(mp.mime));
                        } else {
                            fileBody = RequestBody.create(data);
                        }
                        multipartBuilder.addFormDataPart(mp.name, mp.fileName, fileBody);
                    } else {
                        multipartBuilder.addFormDataPart(mp.name, mp.value);
                    }
                } else {
                    File file = new File(mp.filePath);
                    String mime = mp.mime;
                    // A file part with no MIME type is sent as application/octet-stream.
                    if(mime.isEmpty()) {
                        mime = "application/octet-stream";
                    }
                    multipartBuilder.addFormDataPart(mp.name, mp.fileName, RequestBody.create(file, MediaType.get(mime)));
                }
            }
            body = multipartBuilder.build();
        } else if(!req.method.equalsIgnoreCase("get")) {
            if(req.body != null && !req.body.isEmpty()) {
                if(req.decodeRequestBase64) {
                    byte data[] = Base64.decode(req.body, Base64.DEFAULT);
                    body = RequestBody.create(data);
                } else {
                    // A null media type means the text is sent as UTF-8 with no content type from
                    // the body.
                    body = RequestBody.create(req.body, null);
                }
            } else {
                // POST and PUT need a body, even an empty one.
                body = RequestBody.create(new byte[0]);
            }
        }
        builder.method(req.method, body);
        // A derived client, so the retry and timeout settings apply to this request only.
        OkHttpClient.Builder callFactoryBuilder = httpClient.newBuilder();
        callFactoryBuilder.retryOnConnectionFailure(req.retry);
        // A timeout of zero or less keeps the base client's call timeout.
        if(req.timeoutSec > 0) {
            callFactoryBuilder.callTimeout(req.timeoutSec, TimeUnit.SECONDS);
        }
        OkHttpClient fact = callFactoryBuilder.build();
        Call okttpCall = fact.newCall(builder.build());
        // OkHttp runs these callbacks on its own threads, so every result is posted to the main
        // handler before the core sees it.
        okttpCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                getMainHandler().post(() -> {
                    respondError(callback);
                });
            }

            // A failure only sets the error flag, and status, body and headers keep their
            // defaults.
            private static void respondError(VoidFuncHttpResponse callback) {
                HttpResponse resp = new HttpResponse();
                resp.error = true;
                callback.call(resp);
            }

            private static void respondSuccess(int code, String content, HashMap headers, VoidFuncHttpResponse callback) {
                HttpResponse resp = new HttpResponse();
                resp.error = false;
                resp.status = code;
                resp.body = content;
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    resp.headers.put(entry.getKey(), entry.getValue());
                }
                callback.call(resp);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final HashMap<String, String> resultHeaders = new HashMap<>();
                String body = "";
                try {
                    // The whole body is read into memory. Error statuses such as 404 still take
                    // the success path with error false, so callers must check status.
                    byte[] responseBytes = response.body().bytes();
                    String respString;
                    // The base64 option keeps binary responses intact. DEFAULT wraps lines.
                    if(req.encodeResponseBase64) {
                        respString = Base64.encodeToString(responseBytes, Base64.DEFAULT);
                    } else {
                        respString = new String(responseBytes, StandardCharsets.UTF_8);
                    }
                    body = respString;
                } catch (IOException e) {
                    // A body cut off by a dropped connection is a failed request.
                    getMainHandler().post(() -> respondError(callback));
                    return;
                }
                // Headers go into a map, so a header name that repeats keeps only its last value.
                for(Pair<? extends String, ? extends String> entry: response.headers()) {
                    resultHeaders.put(entry.getFirst(), entry.getSecond());
                }

                final String finalRespString = body;
                int code = response.code();
                getMainHandler().post(() -> respondSuccess(code, finalRespString, resultHeaders, callback));
            }
        });
    }

    private String lastPathSegment(String url){
        int index = url.lastIndexOf("/");
        if (index <= 0) return null;
        return url.substring(index + 1);
    }

    private Handler getMainHandler() {
        return mainHandler;
    }
}
