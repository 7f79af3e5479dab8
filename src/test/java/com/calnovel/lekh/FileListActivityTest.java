/*
 * Drives FileListActivity under Robolectric and inspects its files through a FileStore built on
 * the same activity. After any action that posts work, the tests idle the main looper. They reload
 * the store before each read so it sees what the activity wrote. The tests cover the first-run
 * sample; adding, duplicating, renaming and deleting through dialogs and context-menu items; and
 * importing from a view intent and from a Dropbox chooser result served by MockWebServer.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The diagram list that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    private FileListActivity list;
    private FileStore store;

    @Before
    public void start() {
        // App state is prepared before the activity is built, since the activity reads it during
        // setup.
        AppRunner.start();
        list = Robolectric.buildActivity(FileListActivity.class).setup().get();
        // Anything the activity posted during setup runs before the store is created and read.
        ShadowLooper.idleMainLooper();
        store = new FileStore(list);
    }

    /**
     * Imitates a long-press menu item: the menu info carries the row position as both position and
     * id. In the test, ids 0, 1 and 2 act as duplicate, rename and delete.
     */
    private static RoboMenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /**
     * Rows are found by name because adding files can change their order; a missing name fails the
     * test with that name in the message.
     */
    private int position(String name) {
        ListView names = list.findViewById(R.id.mainListView);
        for (int i = 0; i < names.getCount(); i++) {
            if (name.equals(names.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Idling first makes sure a dialog shown from posted work exists before the latest one is
     * fetched.
     */
    private AlertDialog lastDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sampleOnFirstRunListedAndOpened() {
        ListView names = list.findViewById(R.id.mainListView);
        assertEquals("sample diagram", names.getItemAtPosition(0));
        assertEquals(DefaultDocs.defaultDoc, store.readText("sample diagram"));
        names.performItemClick(names, 0, 0);
        // Clicking a row starts MainActivity for a result, with the board name in the file_name
        // extra.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sample diagram", open.getStringExtra("file_name"));

        // Once the sample is deleted, a fresh list activity shows no rows, so the sample is
        // created only on the first run.
        assertTrue(store.deleteFile("sample diagram"));
        FileListActivity again = Robolectric.buildActivity(FileListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("no sample the second time", 0, ((ListView) again.findViewById(R.id.mainListView)).getCount());
    }

    @Test
    public void addDuplicateRenameDelete() {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AlertDialog add = lastDialog();
        // The add dialog's OK button stays disabled while the name field is empty.
        assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) shadowOf(add).getView()).setText("plan");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        store.reload();
        assertEquals(AppState.getInstance().getCoreIO().getEmptyDoc(), store.readText("plan"));

        // Duplicating plan yields plan-copy.
        list.onContextItemSelected(contextItem(0, position("plan")));
        store.reload();
        assertTrue(store.hasFile("plan-copy"));

        // With an empty name OK is disabled, and renaming onto the taken name plan-copy brings up
        // an error dialog instead.
        list.onContextItemSelected(contextItem(1, position("plan")));
        AlertDialog rename = lastDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        name.setText("");
        assertFalse(rename.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        name.setText("plan-copy");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shadowOf(lastDialog()).getMessage().toString().startsWith("Unable to rename"));

        // Delete asks for confirmation first; only the positive button removes the file.
        list.onContextItemSelected(contextItem(2, position("plan")));
        lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        store.reload();
        assertFalse(store.hasFile("plan"));
        assertTrue(list.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_ad)));
    }

    @Test
    public void importFromAViewIntentAndFromDropbox() throws Exception {
        // A .lekh file opened through ACTION_VIEW is stored under its name without the extension
        // and then opened in the editor.
        File download = new File(list.getCacheDir(), "shared.lekh");
        Files.write(download.toPath(), "{\"objects\":[8]}".getBytes(StandardCharsets.UTF_8));
        list.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(download)));
        store.reload();
        assertEquals("{\"objects\":[8]}", store.readText("shared"));
        assertEquals("shared", shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("file_name"));

        // The chooser result gives a link and a file name, and the activity downloads the board
        // from that link on this server.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"objects\":[9]}"));
        server.start();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add__from_dropbox));
        Intent chooser = shadowOf(list).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().putExtra("EXTRA_CHOOSER_RESULTS_LINK", server.url("/f/drop.lekh").toString())
                .putExtra("EXTRA_CHOOSER_RESULTS_NAME", "drop.lekh");
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK, picked);
        // Touches are blocked while the download runs and allowed again once drop is saved.
        assertTrue("touches blocked while fetching",
                (list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Each poll builds a new FileStore so it sees files written since the previous poll.
        AppRunner.waitFor(() -> new FileStore(list).hasFile("drop"));
        assertEquals("{\"objects\":[9]}", new FileStore(list).readText("drop"));
        assertEquals(0, list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The same result with a .txt name is rejected with a dialog.
        picked.putExtra("EXTRA_CHOOSER_RESULTS_NAME", "notes.txt");
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_add__from_dropbox));
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("Not a valid Lekh Diagram file", shadowOf(lastDialog()).getMessage().toString());
        server.shutdown();
    }
}
