/*
 * Drives the board editor activity under Robolectric after AppRunner has started the entry screen
 * and a local file named plan exists. Each test opens ViewPortActivity with the extras the plugin
 * uses, either file_name for a local file or docid, docname and in_my_scope for a remote board,
 * and then idles the main looper. Checks go through the lines recorded in Engine.log(), along with
 * view state, dialogs and web app events. The log is cleared at setup, so assertions see only
 * lines from this test.
 */
package com.calnovel.lekh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.WebApp;

import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.TextEditParam;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The board editor, opened the way the plugin opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewPortActivityTest {
    /**
     * Started entry screen; editor intents are built from it, and it must still be alive for the
     * editor to stay open.
     */
    private EntryCapActivity entry;

    @Before
    public void start() {
        entry = AppRunner.start();
        new FileStore(entry).createFile("plan", "{\"objects\":[4]}");
        // Drops lines logged while the entry screen started, so contains checks see only the
        // editor's calls.
        Engine.log().clear();
    }

    private ActivityController<ViewPortActivity> open(Intent intent) {
        ActivityController<ViewPortActivity> controller = Robolectric.buildActivity(ViewPortActivity.class, intent).setup();
        // Setup alone leaves posted work, such as what follows the first layout, unrun; idling
        // runs it before the test looks.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private ViewPortActivity openLocal() {
        return open(new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan")).get();
    }

    @Test
    public void opensALocalBoard() {
        ViewPortActivity editor = openLocal();
        // The file content reaches the engine unchanged, and the file name becomes the app label.
        assertEquals("{\"objects\":[4]}", Engine.document());
        assertEquals("plan", AppState.getInstance().getLabel());
        assertTrue(Engine.log().contains("initUI true"));
        View ui = editor.findViewById(R.id.ui_panel);
        // The screen size sent to the engine is the ui panel's laid-out width and height as
        // floats; for example, 1080 by 1920 is logged as screen 1080.0x1920.0.
        assertTrue(Engine.log().contains("screen " + (float) ui.getWidth() + "x" + (float) ui.getHeight()));
        assertFalse(Engine.log().stream().anyMatch(line -> line.startsWith("open remote")));
    }

    @Test
    public void opensARemoteBoardAfterTheFirstLayout() {
        Intent intent = new Intent(entry, ViewPortActivity.class).putExtra("docid", "d-5").putExtra("docname", "Team")
                .putExtra("in_my_scope", true);
        open(intent);
        assertTrue(Engine.log().contains("open remote d-5"));
        // The in_my_scope extra is carried into the remote document that the core IO reports as
        // open.
        assertTrue(AppState.getInstance().getCoreIO().currentlyOpenedRemoteDoc().inMyScope);
    }

    @Test
    public void closesWhenTheEntryScreenIsGone() {
        // With the entry screen finished before the editor starts, the editor closes itself at
        // once.
        entry.finish();
        assertTrue(open(new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan")).get().isFinishing());
    }

    @Test
    public void panelsDrawWhenTheEngineAsks() {
        ViewPortActivity editor = openLocal();
        View window = editor.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(canvas);
        int[] panels = {R.id.ui_panel, R.id.middle_panel, R.id.draw_panel, R.id.grid_panel};
        // Engine panel numbers 1 to 4 map in order to the ui, middle, draw and grid views; asking
        // for one panel must invalidate that view and no other.
        for (int panel = 1; panel <= 4; panel++) {
            Engine.platform().drawCanvas(panel);
            for (int other = 1; other <= 4; other++) {
                assertEquals(other == panel, editor.findViewById(panels[other - 1]).isDirty());
            }
            Engine.log().clear();
            window.draw(canvas);
            // The next draw pass must call back into the engine for the panel that was
            // invalidated.
            assertTrue("panel " + panel, Engine.log().contains("draw " + panel));
        }
    }

    @Test
    public void touchHoverWheelAndKeysReachTheEngine() {
        ViewPortActivity editor = openLocal();
        View ui = editor.findViewById(R.id.ui_panel);
        long now = SystemClock.uptimeMillis();
        ui.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 40, 0));
        ui.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 35, 45, 0));
        MotionEvent hover = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_HOVER_MOVE, 50, 60, 0);
        // Given a mouse source, so the view dispatches it as a hover from a pointer device.
        hover.setSource(InputDevice.SOURCE_MOUSE);
        ui.dispatchGenericMotionEvent(hover);
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, -1);
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        // One mouse pointer at the origin, with only the vertical scroll axis set, to -1.
        MotionEvent wheel = MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        ui.dispatchGenericMotionEvent(wheel);
        // Ctrl is held on the down event, so the key reaches the engine with its modifier; the up
        // event carries none.
        ui.onKeyDown(KeyEvent.KEYCODE_S, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON));
        ui.onKeyUp(KeyEvent.KEYCODE_S, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S));
        ui.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

        List<String> log = Engine.log();
        // Touch down, touch move and the mouse hover each arrive as one pointer event, with the
        // view coordinates passed unchanged as floats.
        assertTrue(log.toString(), log.contains("pointer 3 2 30.0,40.0 of 1"));
        assertTrue(log.toString(), log.contains("pointer 3 3 35.0,45.0 of 1"));
        assertTrue(log.toString(), log.contains("pointer 2 3 50.0,60.0 of 1"));
        // The wheel value is scaled by 120: vertical -1 arrives as -120.0, and horizontal 0 stays
        // 0.0.
        assertTrue(log.toString(), log.contains("scroll 0.0,-120.0"));
        assertTrue(log.toString(), log.contains("keys s 16"));
        assertTrue(log.toString(), log.contains("keys2 4 0"));
    }

    @Test
    public void textEditorInPlace() {
        ViewPortActivity editor = openLocal();
        EditText edit = editor.findViewById(R.id.dynamic_edit);
        TextEditParam param = new TextEditParam();
        param.text = "12";
        param.inRect = new Rectangle(10, 20, 100, 30);
        // Keyboard type 1 must show as a number field.
        param.keyboardType = 1;
        param.showBorder = true;
        Engine.platform().ediText(param, new Style());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("12", edit.getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        // Showing the field reports its starting text to the engine, and each later change reports
        // the whole text again.
        assertTrue(Engine.log().contains("text 12"));

        edit.append("3");
        assertTrue(Engine.log().contains("text 123"));
        // The Done action hides the field and tells the engine that editing has finished.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, edit.getVisibility());
        assertTrue(Engine.log().contains("text finished"));

        Engine.platform().ediText(param, new Style());
        Engine.log().clear();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        // Escape finishes through posted work, so the looper must run before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, edit.getVisibility());
        assertTrue(Engine.log().contains("text finished"));
    }

    @Test
    public void backClosesThroughTheEngineAndReloadsTheEntryView() {
        WebApp web = new WebApp(entry);
        String listener = web.listen();
        ActivityController<ViewPortActivity> controller = open(new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan"));
        ViewPortActivity editor = controller.get();
        // Clears earlier dialogs, so the dialog checked below is the one this close produced.
        ShadowAlertDialog.reset();
        editor.onBackPressed();
        assertTrue(Engine.log().contains("back"));
        assertTrue(editor.isFinishing());
        // The reload event and the dialog come from delayed work, and 400 ms of looper time lets
        // it run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        List<JSONObject> events = web.events(listener);
        assertEquals("reload_doc_view", events.get(0).optString("name"));
        assertEquals("Please try Lekh Cloud", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void savesTheBoardOnStop() {
        ActivityController<ViewPortActivity> controller = open(new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan"));
        FileStore store = new FileStore(entry);
        // Deleting the file first means the read below passes only if stopping the editor wrote
        // the engine's document back.
        assertTrue(store.deleteFile("plan"));
        controller.pause().stop();
        assertEquals("{\"objects\":[4]}", store.readText("plan"));
    }
}
