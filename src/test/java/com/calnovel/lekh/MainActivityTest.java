/*
 * Drives MainActivity under Robolectric by opening it on a seeded file, then acting through
 * lifecycle calls, the back key, menu items, toolbar buttons, touches and dialogs. Each test
 * checks the engine's log, the stored file, toasts, dialogs and started activities. start()
 * recreates the store, rewrites "plan" and clears the engine log before every test, so no test
 * sees another's files or log lines. Several tests delete the file just before a save is expected:
 * readText can then only find content the editor wrote afterwards.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SubMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import com.calnovel.lekh.help.HelpActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The diagram editor of MainActivity, opened with the extra its list screen gives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated in start() for every test; all reads and writes of the editor's files in these
     * tests go through it.
     */
    private FileStore store;

    @Before
    public void start() {
        // FileStore takes the started app's activity as its context, and AppState's activity is
        // what open() builds its intents from.
        store = new FileStore(AppRunner.start());
        // This exact text is what the load, autosave and export assertions compare against.
        store.createFile("plan", "{\"objects\":[7]}");
        // Cleared so that the log assertions only see engine calls made by this test.
        Engine.log().clear();
    }

    /**
     * Opens the editor on "plan" the way its list screen does, through the "file_name" extra;
     * setup() takes the activity through create, start and resume.
     */
    private ActivityController<MainActivity> open() {
        Intent intent = new Intent(AppState.getInstance().getActivity(), MainActivity.class).putExtra("file_name", "plan");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Advances the faked main-looper clock by two seconds and runs everything due by then, so
        // work the editor posts while opening is done before the test asserts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void loadsAutosavesAndSavesOnBack() {
        ActivityController<MainActivity> controller = open();
        assertEquals("{\"objects\":[7]}", Engine.document());
        // Removing the file makes the next assertion prove that stopping wrote it again.
        assertTrue(store.deleteFile("plan"));
        controller.pause().stop();
        assertEquals("autosaved on stop", "{\"objects\":[7]}", store.readText("plan"));

        // The same instance is brought back so that the back key is tried on an editor that has
        // already been stopped once.
        controller.restart().resume();
        assertTrue(store.deleteFile("plan"));
        MainActivity editor = controller.get();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Saving and finishing happen after the key event returns, so the looper is idled before
        // checking either.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(editor.isFinishing());
        assertEquals("{\"objects\":[7]}", store.readText("plan"));

        MainActivity failing = open().get();
        // A directory at the file's path makes the next save fail, which the editor reports as the
        // save_error toast.
        assertTrue(store.fileFor("plan").delete());
        assertTrue(store.fileFor("plan").mkdir());
        failing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(failing.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
    }

    /** The Button of the editor's top toolbar that shows the label, or null if it is not there. */
    static Button toolbarButton(MainActivity editor, String label) {
        ViewGroup toolbar = editor.findViewById(R.id.toolbarPanelTop);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // getText returns a CharSequence, which may be a Spanned, so contentEquals is used;
            // equals against the String label would fail. Only direct children are searched, and
            // the first match wins.
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
        }
        return null;
    }

    @Test
    public void badDocumentShowsTheErrorAndIsNotSavedOver() {
        open();
        store.createFile("broken", "not a board");
        // Reset so that getLatestAlertDialog returns a dialog from the editor opened below, not
        // one left by an earlier editor.
        ShadowAlertDialog.reset();
        Intent intent = new Intent(AppState.getInstance().getActivity(), MainActivity.class).putExtra("file_name", "broken");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Text the engine cannot parse ends in an error dialog instead of an editor on an empty
        // board.
        assertEquals("Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Stopping would normally autosave; the unchanged "not a board" text shows the editor does
        // not write over a document it failed to load.
        controller.pause().stop();
        assertEquals("not a board", store.readText("broken"));
    }

    @Test
    public void exportAfterSavingInTheChosenFormat() throws Exception {
        MainActivity editor = open().get();
        // With the file gone, finding it again after the export item proves export saves before it
        // asks for a format.
        assertTrue(store.deleteFile("plan"));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("saved first", "{\"objects\":[7]}", store.readText("plan"));
        AlertDialog formats = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 3 of the format list gives a share of type application/lekh, and item 2
        // below gives image/svg+xml; the indexes follow the dialog's list order.
        shadowOf(formats).clickOnItem(3);
        // The export starts a chooser whose EXTRA_INTENT holds the actual share intent, so the
        // type is read from that inner intent.
        Intent chooser = shadowOf(editor.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/lekh", share.getType());

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        share = shadowOf(editor.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/svg+xml", share.getType());
        // The SVG is shared as a stream Uri whose path ends in the document name, and reading it
        // through the content resolver must yield SVG markup.
        Uri svg = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(svg.getPath().endsWith("plan.svg"));
        try (InputStream in = editor.getContentResolver().openInputStream(svg)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("<svg"));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void sideToolbarInLandscape() {
        MainActivity editor = open().get();
        // Under the "land" qualifier the side toolbar gets a positive width and the top toolbar is
        // collapsed to zero height.
        assertTrue(editor.findViewById(R.id.toolbarPanelSide).getLayoutParams().width > 0);
        assertEquals(0, editor.findViewById(R.id.toolbarPanelTop).getLayoutParams().height);
    }

    @Test
    public void menuCommandsAndScreens() {
        MainActivity editor = open().get();
        // Each command must be reported as handled; the log check below uses containsAll, so it
        // ignores the order and any extra lines.
        for (int item : new int[] {R.id.action_undo, R.id.action_redo, R.id.action_reset_zoom, R.id.action_clear_canvas}) {
            assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(item)));
        }
        assertTrue(Engine.log().toString(), Engine.log().containsAll(java.util.List.of("undo", "redo", "reset zoom", "clear")));
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // getNextStartedActivity takes started intents off a queue, so each check reads the
        // activity started by the item selected just before it.
        assertEquals(LekhSettingsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_help));
        assertEquals(HelpActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_library));
        assertEquals(LibraryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Mode 1 is the one the "Selection" entry sets in the input-mode test; the toast with the
        // selection hint is only there after the looper runs.
        editor.applyInputMode(1);
        assertEquals(1, editor.getInputMode());
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To select shapes"));
    }

    @Test
    public void inputModeMenuOnAPhone() {
        MainActivity editor = open().get();
        ShadowLooper.idleMainLooper();
        // On the default, phone-sized configuration the input mode item is expected as an icon in
        // the action bar, not hidden in the overflow menu.
        ActionMenuView actions = AppRunner.find(editor.getWindow().getDecorView(), ActionMenuView.class);
        MenuBuilder menu = (MenuBuilder) actions.getMenu();
        View inputMode = null;
        for (int i = 0; i < actions.getChildCount(); i++) {
            View child = actions.getChildAt(i);
            if (child instanceof ActionMenuItemView
                    && ((ActionMenuItemView) child).getItemData().getItemId() == R.id.action_input_mode) {
                inputMode = child;
            }
        }
        assertNotNull("input mode is an action-bar icon", inputMode);
        String[] entries = {"Scrolling", "Selection", "Drawing"};
        // The mode each entry must set, by position: Scrolling gives 2, Selection gives 1 and
        // Drawing gives 0.
        int[] modes = {2, 1, 0};
        for (int i = 0; i < entries.length; i++) {
            // Each round clicks the icon again and then fetches the submenu afresh, and the
            // submenu must hold its three entries every time.
            inputMode.performClick();
            SubMenu sub = menu.findItem(R.id.action_input_mode).getSubMenu();
            assertEquals(3, sub.size());
            for (int j = 0; j < sub.size(); j++) {
                if (entries[i].contentEquals(sub.getItem(j).getTitle())) {
                    ((MenuBuilder) sub).performItemAction(sub.getItem(j), 0);
                }
            }
            assertEquals(entries[i], modes[i], editor.getInputMode());
        }
    }

    @Test
    public void toolbarButtonsAndTaps() {
        MainActivity editor = open().get();
        // The Select button sets the same mode 1 as the Selection menu entry.
        toolbarButton(editor, "Select").performClick();
        assertEquals(1, editor.getInputMode());
        assertNotNull("the active button stays on the toolbar", toolbarButton(editor, "Select"));

        View panel = editor.findViewById(R.id.transparentPanel);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 40 ms apart form a tap. Idling a second lets any tap
        // handling that is delayed run, so the engine's "click" line can be checked.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 70, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 70, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Engine.log().toString(), Engine.log().stream().anyMatch(line -> line.startsWith("click")));

        // The engine offers "Start" as the text to edit. The test then types "End" into the
        // dialog's field and confirms, which must reach the engine as "text End".
        Engine.textForEditing = "Start";
        ShadowAlertDialog.reset();
        // Called directly, which skips gesture detection; the engine still logs a "double click"
        // line.
        editor.onDoubleTapAt(80, 90);
        ShadowLooper.idleMainLooper();
        assertTrue(Engine.log().stream().anyMatch(line -> line.startsWith("double click")));
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(edit).getView()).setText("End");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(Engine.log().toString(), Engine.log().contains("text End"));
    }
}
