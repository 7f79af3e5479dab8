/*
 * Exercises the home screen that lists local diagrams and cloud boards, with two diagram files
 * created on the entry activity first. Each test builds a fresh FileListActivity, reads the
 * content fragment's list and follows a click into the started intent. Cloud state is set by
 * writing tokens, folder paths and items straight into the shared BackendFlow before a tab switch,
 * configuration change or back press.
 */
package com.calnovel.lekh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.RemoteDoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home screen of the board editor: diagrams on the device and boards in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    /**
     * Entry activity from AppRunner, used as the Context for files and default preferences.
     */
    private EntryCapActivity entry;

    @Before
    public void start() {
        entry = AppRunner.start();
        // Created as beta then alpha, so the alpha, beta order checked later comes from the screen
        // and not from creation order.
        new FileStore(entry).createFile("beta", "{}");
        new FileStore(entry).createFile("alpha", "{}");
    }

    private FileListActivity home() {
        FileListActivity home = Robolectric.buildActivity(FileListActivity.class).setup().get();
        // Runs work the activity posted during setup, so the list is filled before a test reads
        // it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static ListView list(FileListActivity home) {
        // The content fragment's root view is the ListView; any other fragment layout would make
        // this cast fail.
        return (ListView) home.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
    }

    private static RemoteDoc board(String docid, String name) {
        RemoteDoc doc = new RemoteDoc();
        doc.docid = docid;
        doc.name = name;
        // In scope, so the opened intent's in_my_scope extra can be checked as true.
        doc.inMyScope = true;
        return doc;
    }

    @Test
    public void diagramTabRestoredListedAndOpened() {
        // Saved before the activity is built, so the diagram tab is the one restored at start.
        PreferenceManager.getDefaultSharedPreferences(entry).edit().putBoolean("ui_settings_nav_tab_diagram", true).commit();
        FileListActivity home = home();
        assertEquals(home.getString(R.string.lekh_diagram_title), home.getSupportActionBar().getTitle().toString());
        ListView diagrams = list(home);
        assertEquals("alpha", diagrams.getItemAtPosition(0));
        assertEquals("beta", diagrams.getItemAtPosition(1));
        // Position 1 is beta, so the started DiagramActivity must carry file_name beta.
        diagrams.performItemClick(diagrams, 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DiagramActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("beta", open.getStringExtra("file_name"));
    }

    @Test
    public void boardTabsFollowTheLogin() {
        FileListActivity home = home();
        BottomNavigationView nav = home.findViewById(R.id.bottomNavigationView);
        // No tab preference is saved in this test, so the screen starts on the cloud my-docs tab.
        assertEquals(R.id.lekh_cloud_mydocs, nav.getSelectedItemId());
        Menu items = nav.getMenu();
        assertEquals(home.getString(R.string.main_nav_on_cloud), items.getItem(1).getTitle().toString());
        // Without an access token, the third and fourth tabs stay hidden.
        assertFalse(items.getItem(2).isVisible());
        assertFalse(items.getItem(3).isVisible());

        BackendFlow flow = AppState.getInstance().getCore().backendFlow();
        // The token is set before the tab switch, so the screen treats the user as signed in when
        // it refreshes.
        flow.setAccessToken("tok");
        flow.sharedDocs().items.add(board("d-9", "Shared plan"));
        nav.setSelectedItemId(R.id.lekh_cloud_shared);
        ShadowLooper.idleMainLooper();
        assertTrue(items.getItem(2).isVisible());
        // Once signed in, the second tab's title changes from the on-cloud label to the my-docs
        // label.
        assertEquals(home.getString(R.string.main_nav_my_docs), items.getItem(1).getTitle().toString());
        ListView boards = list(home);
        assertEquals("Shared plan", boards.getItemAtPosition(0));
        boards.performItemClick(boards, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("d-9", open.getStringExtra("docid"));
        assertEquals("Shared plan", open.getStringExtra("docname"));
        assertTrue(open.getBooleanExtra("in_my_scope", false));

        nav.setSelectedItemId(R.id.lekh_diagram_bottom_nav);
        ShadowLooper.idleMainLooper();
        // Choosing the diagram tab is stored, so the next start restores it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(entry).getBoolean("ui_settings_nav_tab_diagram", false));
    }

    @Test
    public void backLeavesAFolderFirstAndConfigurationReachesTheBoards() {
        FileListActivity home = home();
        BackendFlow flow = AppState.getInstance().getCore().backendFlow();
        // One folder on the path means the user is inside it; the configuration change refreshes
        // the list from this state.
        flow.myDocs().path.add(board("f-1", "Folder"));
        flow.myDocs().items.add(board("d-1", "Inside"));
        home.onConfigurationChanged(home.getResources().getConfiguration());
        assertEquals("Inside", list(home).getItemAtPosition(0));

        // The first back press pops the folder path instead of closing; the second press, with an
        // empty path, finishes the screen.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isFinishing());
        assertEquals(0, flow.myDocs().path.size());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
