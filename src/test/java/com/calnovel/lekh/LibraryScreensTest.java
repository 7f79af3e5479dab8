/*
 * Before each test, loads a one-group library named Basic with Box and Circle into app state and
 * clears the engine log. The first test checks that LibraryActivity lists the group, that picking
 * Circle asks the engine to add it and finishes with RESULT_OK, and that the home item also
 * finishes the screen. The second test uses tablet qualifiers and checks that MainActivity's
 * library item shows the docked toolbox and that its close button hides it again.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity's shape library, as a screen of its own and docked on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
    @Before
    public void start() {
        AppRunner.start();
        AppState.getInstance().getLibrary().initObjects("{\"name\": \"Basic\", \"objects\": [{\"name\": \"Box\"}, {\"name\": \"Circle\"}]}");
        Engine.log().clear();
    }

    @Test
    public void libraryScreenListsAndPicks() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ExpandableListView shapes = AppRunner.find(library.getWindow().getDecorView(), ExpandableListView.class);
        // Other groups may come first, so the loaded group is taken to be the last one.
        assertTrue(shapes.getExpandableListAdapter().getGroupCount() >= 1);
        int basic = shapes.getExpandableListAdapter().getGroupCount() - 1;
        assertEquals("Basic", shapes.getExpandableListAdapter().getGroup(basic));
        assertEquals(2, shapes.getExpandableListAdapter().getChildrenCount(basic));
        assertEquals("Circle", shapes.getExpandableListAdapter().getChild(basic, 1));

        // Expanding gives the children rows; idling lets the list lay them out before they are
        // looked up.
        shapes.expandGroup(basic);
        ShadowLooper.idleMainLooper();
        // Converts (group, child) into a flat row. If Basic were the only group, row 0 would be
        // its header, row 1 Box and row 2 Circle, so circle would be 2.
        int circle = shapes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(basic, 1));
        shapes.performItemClick(shapes.getChildAt(circle), circle, 0);
        assertTrue(Engine.log().contains("add shape Circle"));
        assertTrue(library.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());

        LibraryActivity again = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The up button on the action bar also closes the screen.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-mdpi")
    public void dockedLibraryOpensAndCloses() {
        // The editor opens a file by name, so plan must exist first.
        new FileStore(AppState.getInstance().getActivity()).createFile("plan", "{}");
        Intent intent = new Intent(AppState.getInstance().getActivity(), MainActivity.class).putExtra("file_name", "plan");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two seconds of idling lets tasks the editor posts while starting run, including delayed
        // ones up to that length.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View toolbox = editor.findViewById(R.id.toolboxContainer);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_library));
        assertEquals(View.VISIBLE, toolbox.getVisibility());
        editor.findViewById(R.id.toolboxClose).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, toolbox.getVisibility());
    }
}
