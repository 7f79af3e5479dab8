/*
 * Opens MainActivity on an empty plan file and sends touch events to its transparent panel, then
 * checks what the engine logs. In drawing mode a drag draws a stroke; in selection mode it logs
 * pan down and up. A pinch shows the zoom label, and the Zoom button resets it. The file also
 * renders the grid to a bitmap to check line shades while it is offset, and runs save to gallery
 * through the storage-permission request.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnovel.lekh.drawing.DrawingPlatform;

import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's gestures and its save to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGesturesTest {
    /**
     * The editor and its panel are rebuilt for each test in start.
     */
    private MainActivity editor;
    private View panel;

    @Before
    public void start() {
        new FileStore(AppRunner.start()).createFile("plan", "{}");
        Intent intent = new Intent(AppState.getInstance().getActivity(), MainActivity.class).putExtra("file_name", "plan");
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        panel = editor.findViewById(R.id.transparentPanel);
        // The log is cleared after setup so that each test sees only its own gesture.
        Engine.log().clear();
    }

    /**
     * Down at (fromX, 200), then eight moves 15 ms apart, each stepping x by an eighth of the
     * distance and y by 5. For 100 to 260, the moves reach x 120, 140, up to 260 and y 205 to 240,
     * and the up event at 150 ms lands where the last move ended.
     */
    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 8; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 8, 200 + i * 5, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 240, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void drawingPanDrawsAStroke() {
        // Mode 0 is the one in which a drag draws, giving a draw points line.
        editor.applyInputMode(0);
        drag(100, 260);
        assertTrue(Engine.log().toString(), Engine.log().stream().anyMatch(line -> line.startsWith("draw points")));
    }

    @Test
    public void selectionPanDrags() {
        editor.applyInputMode(1);
        drag(100, 260);
        // Pan lines carry the MotionEvent action code, so down and up can be told apart.
        assertTrue(Engine.log().toString(), Engine.log().contains("pan " + MotionEvent.ACTION_DOWN));
        assertTrue(Engine.log().contains("pan " + MotionEvent.ACTION_UP));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridLinesKeepTheirKindWhilePanned() {
        GridViewPanel grid = editor.getGridPanel();
        grid.setShowGrid(true);
        // One grid cell is 16 scaled by the display factor; with a factor of 1 that is 16 pixels.
        int cell = Math.round(16 * DrawingPlatform.instance().getDisplayFactor());
        // three cells and half a pixel: a major line lands in the middle of pixel column cell
        grid.setOffset(3 * cell + 0.5f, 0);
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        // The row cell/2 lies inside the first cell. The darker 200 grey must stay at column cell
        // and the lighter 225 at column 2*cell, so the offset does not swap major and minor lines.
        assertEquals(Color.rgb(200, 200, 200), bitmap.getPixel(cell, cell / 2));
        assertEquals(Color.rgb(225, 225, 225), bitmap.getPixel(2 * cell, cell / 2));
    }

    @Test
    public void pinchZoomsWithItsLabel() {
        AppRunner.twoFingerMoves(panel, 140, -15, 15);
        TextView label = editor.findViewById(R.id.zoomInfoTextView);
        // The two-finger move leaves the zoom label visible, with text starting with Zoom.
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().startsWith("Zoom"));

        // the Zoom button resets the zoom as the menu item does, label and all
        MainActivityTest.toolbarButton(editor, "Zoom").performClick();
        assertTrue(Engine.log().contains("reset zoom"));
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void saveToGalleryAfterPermission() {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_to_photo));
        // The menu item asks for storage permission with request code 100. The test grants both
        // permissions and then delivers the result with two zeros, the value of
        // PERMISSION_GRANTED.
        assertEquals(100, shadowOf(editor).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(editor.getApplication()).grantPermissions(storage);
        editor.onRequestPermissionsResult(100, storage, new int[] {0, 0});
        // Idling lets the posted save finish, so its toast is the latest one.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
    }
}
