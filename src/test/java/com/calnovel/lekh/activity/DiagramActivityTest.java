/*
 * Drives DiagramActivity under Robolectric. It is opened either on a local file through
 * "file_name" or on a remote board through "docid" and "docname", and checked through the engine's
 * log, the store, toasts, dialogs and its full-screen overlay. start() launches the app, seeds
 * "plan" and clears the log before each test. Remote tests script backend replies with
 * ShadowBackendFlow.handReply and use a MockWebServer socket to act as the board's server. Touch
 * tests send MotionEvents to the transparent panel and check the coordinates and actions the
 * engine logs.
 */
package com.calnovel.lekh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.view.FullScreenOverlay;

import cpp.calnovel.lekh.app.BackendFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lekhengine.Engine;
import lekhengine.ShadowBackendFlow;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The board editor, opened with the extras its home screen gives it. */
@RunWith(RobolectricTestRunner.class)
public class DiagramActivityTest {
    /**
     * The launcher activity; it is both the store's context and the source of every intent the
     * tests build.
     */
    private EntryCapActivity entry;
    private FileStore store;

    @Before
    public void start() {
        entry = AppRunner.start();
        store = new FileStore(entry);
        store.createFile("plan", "{\"objects\":[6]}");
        Engine.log().clear();
    }

    private ActivityController<DiagramActivity> open(Intent intent) {
        ActivityController<DiagramActivity> controller = Robolectric.buildActivity(DiagramActivity.class, intent).setup();
        // Only 100 ms of faked time are idled, which is enough for the opening work to run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return controller;
    }

    private ActivityController<DiagramActivity> openLocal() {
        return open(new Intent(entry, DiagramActivity.class).putExtra("file_name", "plan"));
    }

    /**
     * Collects the root and all its descendants depth first, root before children, so every view
     * of the overlay can be searched.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Button extends TextView, so buttons are excluded explicitly; this keeps the button label out
     * of the overlay message being compared.
     */
    private static String overlayText(FullScreenOverlay overlay) {
        StringBuilder text = new StringBuilder();
        for (View v : views(overlay)) {
            if (v instanceof TextView && !(v instanceof Button)) {
                text.append(((TextView) v).getText());
            }
        }
        return text.toString();
    }

    /**
     * Clicks every button found in the overlay, in tree order, then runs what the clicks posted.
     */
    private static void pressOverlayButton(FullScreenOverlay overlay) {
        for (View v : views(overlay)) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localDiagramOpensAndSaves() {
        ShadowAlertDialog.reset();
        ActivityController<DiagramActivity> controller = openLocal();
        DiagramActivity editor = controller.get();
        assertEquals("plan", editor.getTitle().toString());
        assertEquals("{\"objects\":[6]}", Engine.document());
        // The first open shows both the load help toast and the quick help dialog. The second open
        // below shows no dialog, so the editor remembers within the run that quick help has been
        // shown.
        assertEquals(editor.getString(R.string.on_doc_load_help_message), ShadowToast.getTextOfLatestToast());
        assertTrue("quick help the first time", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertTrue(store.deleteFile("plan"));
        controller.pause().stop();
        assertEquals("{\"objects\":[6]}", store.readText("plan"));

        ShadowAlertDialog.reset();
        DiagramActivity second = openLocal().get();
        assertEquals("no quick help the second time", null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(store.deleteFile("plan"));
        // finishAfterSave shows a progress dialog with the "saving" message, writes the file and
        // finishes the activity.
        second.finishAfterSave();
        ShadowLooper.idleMainLooper();
        assertEquals(second.getString(R.string.saving), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(second.isFinishing());
        assertEquals("{\"objects\":[6]}", store.readText("plan"));

        DiagramActivity third = openLocal().get();
        // The store keeps "plan" as plan.lekh in the app's files directory. A directory in its
        // place makes the save fail: the editor shows save_error and still finishes.
        assertTrue(new File(entry.getFilesDir(), "plan.lekh").delete());
        assertTrue(new File(entry.getFilesDir(), "plan.lekh").mkdir());
        third.finishAfterSave();
        ShadowLooper.idleMainLooper();
        assertEquals(third.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertTrue(third.isFinishing());
    }

    @Test
    public void remoteDiagramErrorsSessionAndDisconnect() throws Exception {
        // No "file_name" here: the docid and docname extras open a remote board, titled with the
        // docname.
        Intent intent = new Intent(entry, DiagramActivity.class).putExtra("docid", "d-1").putExtra("docname", "Team");
        DiagramActivity editor = open(intent).get();
        FullScreenOverlay overlay = editor.getFullScreenOverlay();
        assertEquals("Team", editor.getTitle().toString());
        // Before any reply has been handed to the backend flow, the overlay shows the load error.
        assertEquals(editor.getString(R.string.remote_doc_view_load_error), overlayText(overlay));

        BackendFlow.BackendCallResult notFound = new BackendFlow.BackendCallResult();
        notFound.errorCode = 4;
        notFound.httpCode = 404;
        // The reply is used by the next backend call, which the overlay's retry button starts. A
        // result with error code 4 and HTTP 404 leads to the not-found message.
        ShadowBackendFlow.handReply(notFound, null);
        pressOverlayButton(overlay);
        assertEquals(editor.getString(R.string.remote_doc_view_not_found), overlayText(overlay));

        MockWebServer server = new MockWebServer();
        List<WebSocket> sockets = new ArrayList<>();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.add(webSocket);
            }
        }));
        server.start();
        ShadowBackendFlow.handReply(new BackendFlow.BackendCallResult(), server.url("/room").toString().replace("http", "ws"));
        pressOverlayButton(overlay);
        AppRunner.waitFor(() -> Engine.log().contains("remote mode d-1"));
        assertTrue(Engine.log().contains("remote mode d-1"));
        // Entering remote mode alone does not hide the overlay; it stays until the first update
        // arrives on the socket.
        assertTrue(overlay.isOverlayShown());

        // The first update from the server goes to the engine as "update …" and hides the overlay.
        sockets.get(0).send("{\"op\":7}");
        AppRunner.waitFor(() -> Engine.log().contains("update {\"op\":7}"));
        assertFalse(overlay.isOverlayShown());
        assertTrue("the server's permission is read", editor.isReadOnly());

        // When the server closes the socket, the overlay comes back with the disconnected message.
        sockets.get(0).close(1000, "bye");
        AppRunner.waitFor(() -> overlay.isOverlayShown());
        assertEquals(editor.getString(R.string.remote_doc_view_disconnected), overlayText(overlay));
        server.shutdown();
    }

    @Test
    public void touchLayerReachesTheCanvas() {
        // Set before opening so that the editor is built with these tool types.
        Engine.menuTypes = new int[] {1, 2, 5};
        DiagramActivity editor = openLocal().get();
        View panel = editor.findViewById(R.id.transparent_panel);
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 60, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 60, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tap's pixel position reaches the engine unchanged, as floats: (50, 60) becomes
        // "click 50.0,60.0".
        assertTrue(Engine.log().toString(), Engine.log().contains("click 50.0,60.0"));

        Engine.textForEditing = "Start";
        t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the same point, each 20 ms long, form a double tap at (70, 80),
        // which opens the text dialog.
        for (int tap = 0; tap < 2; tap++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t + tap * 100, t + tap * 100, MotionEvent.ACTION_DOWN, 70, 80, 0));
            panel.dispatchTouchEvent(MotionEvent.obtain(t + tap * 100, t + tap * 100 + 20, MotionEvent.ACTION_UP, 70, 80, 0));
        }
        ShadowLooper.idleMainLooper();
        assertTrue(Engine.log().contains("double click 70.0,80.0"));
        AlertDialog textDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(textDialog).getView()).setText("End");
        textDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Engine.log().contains("text End"));

        // a dropped link carries no text and is left out; dropped text is placed where it lands
        for (ClipData clip : new ClipData[] {ClipData.newRawUri("link", Uri.parse("https://example.com/")), ClipData.newPlainText("text", "Dropped")}) {
            // Both clips are dropped at (30, 40): first the link, then the plain text.
            panel.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 30, 40, 0, 0, 0, null, clip.getDescription(), clip, null, null, false));
        }
        assertTrue(Engine.log().toString(), Engine.log().contains("text Dropped"));

        // Index 2 picks the third tool type, 5 in this test's list, and after this the drag below
        // is logged as "draw points".
        AppState.getInstance().getMenuState().click(2);
        t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Five moves 20 px apart take x from 100 to 200 at a fixed y, and the up event ends there.
        for (int i = 1; i <= 5; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 20, 100, 0));
        }
        // Set just before the stroke ends, so the engine reports the new shape as outside the
        // canvas, which the editor shows as a toast.
        Engine.drawingOutside = true;
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 100, 0));
        assertTrue(Engine.log().toString(), Engine.log().stream().anyMatch(line -> line.startsWith("draw points")));
        assertEquals(editor.getString(R.string.added_shape_outside_of_canvas), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinchZoomsWithItsLabel() {
        DiagramActivity editor = openLocal().get();
        View panel = editor.findViewById(R.id.transparent_panel);
        // AppRunner.twoFingerMoves performs a two-finger gesture on the panel. The engine must log
        // a scale call, and the zoom label is then visible and reads 100%.
        AppRunner.twoFingerMoves(panel, 140, -15, 15);
        assertTrue(Engine.log().toString(), Engine.log().stream().anyMatch(line -> line.startsWith("scale")));
        TextView label = editor.findViewById(R.id.tv_zoom_info);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(editor.getString(R.string.zoom_info_label) + ": 100%", label.getText().toString());
    }

    @Test
    public void twoFingerScrollAndLongPress() {
        DiagramActivity editor = openLocal().get();
        View panel = editor.findViewById(R.id.transparent_panel);
        long t = AppRunner.twoFingerMoves(panel, 160, 20, 20);
        // Lifts the second finger: the pointer index 1 is shifted into the index bits of
        // ACTION_POINTER_UP.
        panel.dispatchTouchEvent(AppRunner.twoFingers(t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 220, 280));
        // The scroll calls carry the raw action codes: ACTION_DOWN is 0 and ACTION_UP is 1.
        assertTrue(Engine.log().toString(), Engine.log().contains("scroll " + MotionEvent.ACTION_DOWN));
        assertTrue(Engine.log().contains("scroll " + MotionEvent.ACTION_UP));

        Engine.log().clear();
        t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The finger is held for one faked second and lifted at 1100 ms, so this is a long press.
        // The engine's first two log lines must be exactly the touch start and touch end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(List.of("touch start", "touch end"), Engine.log().subList(0, 2));
    }

    @Test
    public void toolMenuFromTheEngine() {
        Engine.menuTypes = new int[] {1, 2, 4};
        DiagramActivity editor = openLocal().get();
        ViewGroup tools = editor.findViewById(R.id.vertical_menu_panel);
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(3, tools.getChildCount());
        // Clicking the third child sends "menu 2" and sets the input mode to 4, the third value of
        // menuTypes.
        tools.getChildAt(2).performClick();
        assertTrue(Engine.log().contains("menu 2"));
        assertEquals(4, AppState.getInstance().getMenuState().inputMode());

        // With the viewport read-only and the views refreshed, the first tool is disabled while
        // the second one stays enabled.
        AppState.getInstance().getViewPort().setReadOnly(true);
        editor.refreshViews();
        assertFalse(tools.getChildAt(0).isEnabled());
        assertTrue("scrolling stays", tools.getChildAt(1).isEnabled());
    }

    @Test
    public void optionsMenuGalleryPermissionAndResize() {
        DiagramActivity editor = openLocal().get();
        // The current configuration is passed back in so the editor runs its resize path;
        // afterwards the canvas container must be as wide as the root view.
        editor.onConfigurationChanged(editor.getResources().getConfiguration());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = editor.findViewById(R.id.diagram_root_view);
        assertEquals("the canvas follows the viewport", root.getWidth(),
                editor.findViewById(R.id.canvas_container).getLayoutParams().width);
        assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_help)));
        assertEquals("com.calnovel.lekh.help.HelpActivity", shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_to_photo)));
        // Both entries are -1, PackageManager.PERMISSION_DENIED, so the save-to-photo request ends
        // in the gallery permission error toast.
        editor.onRequestPermissionsResult(DiagramActivity.GALLERY_PERMISSION_REQUEST, new String[2], new int[] {-1, -1});
        assertEquals(editor.getString(R.string.gallery_permission_error), ShadowToast.getTextOfLatestToast());
        // The home (up) item must be handled, and once the looper runs, the editor is finishing.
        assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }
}
