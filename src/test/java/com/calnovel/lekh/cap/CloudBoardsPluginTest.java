/*
 * Drives the web app's cloud calls through WebApp.call and checks three things: the error code in
 * each reply, the ViewPortActivity intents that follow, and what ShadowBackendFlow received.
 * Backend replies are queued in advance with ShadowBackendFlow.handReply, so each test queues a
 * reply just before the call that uses it. With no reply queued, downloadLekhFile and
 * uploadToCloud answer "unknown" in these tests. Export calls are checked as sessions: start,
 * middle and end pages produce a single save prompt and a single zip, while a call with no session
 * saves one file.
 */
package com.calnovel.lekh.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.WebApp;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.ViewPortActivity;
import com.getcapacitor.JSObject;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.RemoteDoc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import lekhengine.Engine;
import lekhengine.ShadowBackendFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Boards in the cloud and export sessions, as the web app asks for them. */
@RunWith(RobolectricTestRunner.class)
public class CloudBoardsPluginTest {
    private EntryCapActivity entry;
    private WebApp web;
    private FileStore store;

    /**
     * Every test starts a fresh app with AppRunner.start, and both WebApp and FileStore work on
     * that one entry activity.
     */
    @Before
    public void start() {
        entry = AppRunner.start();
        web = new WebApp(entry);
        store = new FileStore(entry);
    }

    /**
     * Builds a backend reply with only its two error fields set. An errorCode of 0 with an empty
     * apiErrorCode is used as success, and a failed reply's apiErrorCode reaches the web app as
     * its error code.
     */
    private static BackendFlow.BackendCallResult result(int errorCode, String apiErrorCode) {
        BackendFlow.BackendCallResult result = new BackendFlow.BackendCallResult();
        result.errorCode = errorCode;
        result.apiErrorCode = apiErrorCode;
        return result;
    }

    /**
     * Each check takes the next started activity from the entry's queue, so it uses up one intent.
     * The default passed to getBooleanExtra is the opposite of the expected value, so a missing
     * in_my_scope extra fails the check.
     */
    private void assertViewPortStartedFor(String docid, String name, boolean inMyScope) {
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(ViewPortActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(docid, started.getStringExtra("docid"));
        assertEquals(name, started.getStringExtra("docname"));
        assertEquals(inMyScope, started.getBooleanExtra("in_my_scope", !inMyScope));
    }

    @Test
    public void openOnlineBoardAndSharedLink() {
        // The test expects the scope "team/folder" to leave only its last segment, "folder", as
        // the remote doc's parent.
        assertNull(WebApp.errorCode(web.call("openOnlineBoard", new JSObject().put("docid", "d-1").put("name", "Plan")
                .put("in_my_scope", true).put("scope", "team/folder"))));
        assertEquals("folder", Engine.remoteDoc().parent);
        assertViewPortStartedFor("d-1", "Plan", true);

        // A link on another host and a link without a docid query parameter are both rejected as
        // invalid_input.
        assertEquals("invalid_input", WebApp.errorCode(web.call("openSharedLink", new JSObject().put("url", "https://elsewhere.example/board?docid=d-2"))));
        assertEquals("invalid_input", WebApp.errorCode(web.call("openSharedLink", new JSObject().put("url", "https://docs.app.example/board"))));
        String link = "https://docs.app.example/board?docid=d-2";
        // The link is well formed, but with nothing queued the call still gives invalid_input. The
        // assertion message names the reason as not being logged in.
        assertEquals("not logged in", "invalid_input", WebApp.errorCode(web.call("openSharedLink", new JSObject().put("url", link))));
        RemoteDoc shared = new RemoteDoc();
        shared.docid = "d-2";
        shared.name = "Shared";
        // Queues a success reply carrying the shared doc. The next openSharedLink uses it and
        // opens the board with in_my_scope false.
        ShadowBackendFlow.handReply(result(0, ""), shared);
        assertNull(WebApp.errorCode(web.call("openSharedLink", new JSObject().put("url", link))));
        assertViewPortStartedFor("d-2", "Shared", false);
    }

    @Test
    public void downloadAndUpload() {
        assertEquals("unknown", WebApp.errorCode(web.call("downloadLekhFile", new JSObject().put("docid", "d-3").put("name", "Cloud"))));
        // A board named "Cloud" already exists, so the download is expected to land under
        // "Cloud1". The reload lets this FileStore see the file the call wrote.
        store.createFile("Cloud", "{}");
        ShadowBackendFlow.handReply(result(0, ""), "{\"objects\":[3]}");
        assertNull(WebApp.errorCode(web.call("downloadLekhFile", new JSObject().put("docid", "d-3").put("name", "Cloud"))));
        store.reload();
        assertEquals("{\"objects\":[3]}", store.readText("Cloud1"));

        // With from_sandbox true, the device file "Cloud" is uploaded, and its "{}" reaches the
        // backend even though the call answers unknown.
        assertEquals("unknown", WebApp.errorCode(web.call("uploadToCloud", new JSObject().put("name", "Cloud").put("from_sandbox", true))));
        assertEquals("{}", ShadowBackendFlow.lastUpload());
        ShadowBackendFlow.handReply(result(3, "quota_exceeded"), null);
        // Without from_sandbox, the content option is uploaded as given. The failed reply's
        // apiErrorCode, quota_exceeded, becomes the error code.
        assertEquals("quota_exceeded", WebApp.errorCode(web.call("uploadToCloud", new JSObject().put("name", "x").put("content", "{\"a\":1}"))));
        assertEquals("{\"a\":1}", ShadowBackendFlow.lastUpload());
        ShadowBackendFlow.handReply(result(0, ""), null);
        // Success here is shown by the absence of an error key in the reply's data.
        assertFalse(web.call("uploadToCloud", new JSObject().put("name", "x").put("content", "{}")).optJSONObject("data").has("error"));
    }

    @Test
    public void exportSessionSavesOneZip() throws Exception {
        JSObject png = new JSObject().put("format", "png").put("scale", 1);
        JSObject svg = new JSObject().put("format", "svg");
        // The start and middle pages are only collected, so no save prompt has been started after
        // the first two calls.
        assertTrue(web.call("doExport", new JSObject().put("name", "p1").put("session", "start").put("param", png)).optBoolean("success"));
        assertTrue(web.call("doExport", new JSObject().put("name", "p2").put("session", "middle").put("param", svg)).optBoolean("success"));
        assertTrue(shadowOf(entry).getNextStartedActivityForResult() == null);
        assertTrue(web.call("doExport", new JSObject().put("name", "p3").put("session", "end").put("param", svg)).optBoolean("success"));
        // The save prompt is looked for only after settle. The zip gets a fixed title, not one
        // made from the page names.
        web.settle();
        Intent save = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals("lekh-export.zip", save.getStringExtra(Intent.EXTRA_TITLE));
        File picked = new File(entry.getCacheDir(), "picked.zip");
        // Answering the prompt with a file URI in the cache directory makes the app write there,
        // so ZipFile can open the result.
        shadowOf(entry).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        try (ZipFile zip = new ZipFile(picked)) {
            // There is one entry per page, named after the page plus the extension of its format.
            assertEquals(3, zip.size());
            assertTrue(new String(zip.getInputStream(zip.getEntry("p3.svg")).readAllBytes(), StandardCharsets.UTF_8).startsWith("<svg"));
            assertTrue(zip.getEntry("p1.png") != null);
            assertTrue(zip.getEntry("p2.svg") != null);
        }

        // gif is not accepted, so the call answers success false.
        assertFalse(web.call("doExport", new JSObject().put("name", "p4").put("param", new JSObject().put("format", "gif"))).optBoolean("success"));
        // With no session, one file is saved. The lekh format writes the engine's current
        // document, which is compared with Engine.document() below.
        assertTrue(web.call("doExport", new JSObject().put("name", "board").put("param", new JSObject().put("format", "lekh"))).optBoolean("success"));
        web.settle();
        Intent single = shadowOf(entry).getNextStartedActivityForResult().intent;
        File board = new File(entry.getCacheDir(), "board.lekh");
        shadowOf(entry).receiveResult(single, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(board)));
        assertEquals(Engine.document(), new String(Files.readAllBytes(board.toPath()), StandardCharsets.UTF_8));
    }
}
