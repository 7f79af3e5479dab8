/*
 * Exercises the web app's calls on boards stored as files on the device, reading the results back
 * through a FileStore on the same activity. The tests cover the sample board written on first
 * launch; creating, listing, renaming, duplicating and deleting boards; opening a board into the
 * engine and editor; and exporting through the system document picker. The FileStore is reloaded
 * after calls that write files so that it sees what they wrote. Failed operations answer
 * "unknown", "invalid_input" or "load_error" as the error code, and WebApp.errorCode gives null on
 * success.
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
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.WebApp;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.ViewPortActivity;
import com.getcapacitor.JSObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lekhengine.Engine;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The web app's calls on the boards kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBoardsPluginTest {
    private EntryCapActivity activity;
    private WebApp web;
    private FileStore store;

    @Before
    public void start() {
        activity = AppRunner.start();
        web = new WebApp(activity);
        store = new FileStore(activity);
    }

    /**
     * Turns alternating keys and values into options, so options("name", "a") puts name=a.
     * Arguments must come as key, value pairs, which means their count must be even.
     */
    private static JSObject options(String... pairs) {
        JSObject options = new JSObject();
        for (int i = 0; i < pairs.length; i += 2) {
            options.put(pairs[i], pairs[i + 1]);
        }
        return options;
    }

    @Test
    public void sampleBoardOnFirstLaunchOnly() throws Exception {
        // The first call writes the raw sample_diagram resource under the localized sample file
        // name.
        assertTrue(web.call("checkFirstLaunch", null).optBoolean("success"));
        String name = activity.getString(R.string.sample_diagram_file_name);
        String sample = new String(activity.getResources().openRawResource(R.raw.sample_diagram).readAllBytes(), StandardCharsets.UTF_8);
        store.reload();
        assertEquals(sample, store.readText(name));

        // After the sample is deleted, a second checkFirstLaunch still answers success but writes
        // nothing, so the store ends up empty.
        assertTrue(store.deleteFile(name));
        assertTrue(web.call("checkFirstLaunch", null).optBoolean("success"));
        store.reload();
        assertEquals(0, store.getFileNames().size());
    }

    @Test
    public void listCreateRenameDuplicateDelete() {
        // Creating "a" twice keeps both boards, with the second named "a1". A name containing
        // slashes is rejected as invalid_input.
        assertNull(WebApp.errorCode(web.call("createOnDeviceBoard", options("name", "b", "content", "{\"objects\":[1]}"))));
        assertNull(WebApp.errorCode(web.call("createOnDeviceBoard", options("name", "a"))));
        assertNull(WebApp.errorCode(web.call("createOnDeviceBoard", options("name", "a"))));
        assertEquals("invalid_input", WebApp.errorCode(web.call("createOnDeviceBoard", options("name", "no/such/dir"))));
        store.reload();
        // A board created without content holds the core's empty document.
        assertEquals(AppState.getInstance().getCoreIO().getEmptyDoc(), store.readText("a1"));
        // The times give newest-first date order b, a, a1, while name order is a, a1, b, so the
        // two listings differ.
        store.fileFor("b").setLastModified(3_000_000L);
        store.fileFor("a").setLastModified(2_000_000L);
        store.fileFor("a1").setLastModified(1_000_000L);

        // The list is nested twice: the array sits at data.data of the reply.
        JSONArray byName = web.call("listOnDeviceBoards", options("order_by", "name")).optJSONObject("data").optJSONArray("data");
        assertEquals("a", byName.optJSONObject(0).optString("name"));
        assertEquals("board", byName.optJSONObject(0).optString("type"));
        assertEquals("b", byName.optJSONObject(2).optString("name"));
        JSONArray byDate = web.call("listOnDeviceBoards", options("order_by", "date")).optJSONObject("data").optJSONArray("data");
        assertEquals("b", byDate.optJSONObject(0).optString("name"));
        // updated_at carries the file's last-modified time in the same units as setLastModified,
        // so b gives 3,000,000.
        assertEquals(3_000_000L, byDate.optJSONObject(0).optLong("updated_at"));
        assertEquals("a1", byDate.optJSONObject(2).optString("name"));

        // Renaming onto an existing board (c to b) fails with unknown rather than overwriting it,
        // and renaming a missing board fails the same way.
        assertNull(WebApp.errorCode(web.call("renameOnDeviceBoard", options("name", "a1", "new_name", "c"))));
        assertEquals("unknown", WebApp.errorCode(web.call("renameOnDeviceBoard", options("name", "c", "new_name", "b"))));
        assertEquals("unknown", WebApp.errorCode(web.call("renameOnDeviceBoard", options("name", "zz", "new_name", "y"))));
        // Duplicating b makes "b-copy" with b's content. Deleting c a second time fails because c
        // is already gone.
        assertNull(WebApp.errorCode(web.call("duplicateOnDeviceBoard", options("name", "b"))));
        assertEquals("unknown", WebApp.errorCode(web.call("duplicateOnDeviceBoard", options("name", "zz"))));
        assertNull(WebApp.errorCode(web.call("deleteOnDeviceBoard", options("name", "c"))));
        assertEquals("unknown", WebApp.errorCode(web.call("deleteOnDeviceBoard", options("name", "c"))));
        store.reload();
        assertEquals("{\"objects\":[1]}", store.readText("b-copy"));
        // The three boards left are a, b and b-copy.
        assertEquals(3, store.getFileNames().size());
    }

    @Test
    public void openOfflineBoard() {
        store.createFile("plan", "{\"objects\":[]}");
        store.createFile("broken", "not a board");
        // A src other than from_sandbox answers with an empty data object and starts no activity.
        assertEquals(0, web.call("openOfflineBoard", options("name", "plan", "src", "elsewhere")).optJSONObject("data").length());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // from_sandbox loads the file's text into the engine, then starts ViewPortActivity with
        // the board's file_name.
        assertNull(WebApp.errorCode(web.call("openOfflineBoard", options("name", "plan", "src", "from_sandbox"))));
        assertEquals("{\"objects\":[]}", Engine.document());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPortActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("plan", started.getStringExtra("file_name"));

        // Text that is not a board and a missing file both answer load_error.
        assertEquals("load_error", WebApp.errorCode(web.call("openOfflineBoard", options("name", "broken", "src", "from_sandbox"))));
        assertEquals("load_error", WebApp.errorCode(web.call("openOfflineBoard", options("name", "missing", "src", "from_sandbox"))));
    }

    @Test
    public void exportOfflineDocToPickedDocument() throws Exception {
        store.createFile("plan", "{\"objects\":[2]}");
        assertNull(WebApp.errorCode(web.call("exportOfflineDoc", options("name", "plan"))));
        // Idling the main looper lets posted work run before the create-document intent is read.
        // The second idle does the same before the written file is read.
        ShadowLooper.idleMainLooper();
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        assertEquals("plan.lekh", save.getStringExtra(Intent.EXTRA_TITLE));

        File picked = new File(activity.getCacheDir(), "picked.lekh");
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        // The picked file receives the board's text unchanged.
        assertEquals("{\"objects\":[2]}", new String(Files.readAllBytes(picked.toPath()), StandardCharsets.UTF_8));
    }
}
