/*
 * Robolectric tests that start the app, take the Platform the engine was given, and call its
 * callbacks as the engine would. They cover dialogs, timers, text measuring, images and base64,
 * settings, bundled resources, UUIDs, canvas zoom and dashed strokes. The tests drive the main
 * looper by hand, so work queued on it runs only when the looper is idled. Native graphics mode
 * makes bitmaps hold real pixels for the drawing checks.
 */
package com.calnovel.lekh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.DialogInput;
import cpp.calnovel.lekh.DialogResponse;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.Style;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncDialogResponse;

import java.util.concurrent.TimeUnit;

import lekhengine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The engine's other callbacks on the app's Platform, called the way the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidPlatformCallbacksTest {
    private Platform platform;

    @Before
    public void start() {
        // The app must be running for Engine.platform() to return the Platform the app registered.
        AppRunner.start();
        platform = Engine.platform();
    }

    @Test
    public void dialogAnswersTheEngine() {
        DialogInput input = new DialogInput();
        input.type = DialogInput.Type.OkCancel;
        input.title = "Delete?";
        DialogResponse[] answer = new DialogResponse[1];
        platform.showDialog(input, new VoidFuncDialogResponse() {
            @Override
            public void run(DialogResponse response) {
                answer[0] = response;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The response arrives through the main looper, which is idled before the check. The test
        // expects type 0 after the positive button.
        ShadowLooper.idleMainLooper();
        assertEquals(0, answer[0].type);
    }

    @Test
    public void timersFireUnlessCleared() {
        int[] fired = new int[2];
        platform.setTimer(100, new VoidFunc() {
            @Override
            public void run() {
                fired[0]++;
            }
        });
        long cleared = platform.setTimer(100, new VoidFunc() {
            @Override
            public void run() {
                fired[1]++;
            }
        });
        // Only the second timer is cleared, using the id its setTimer call returned.
        platform.clearTimer(cleared);
        // At 50 of the 100 ms nothing has fired. Another 60 ms passes the 100 mark, so the first
        // timer fires once and the cleared one never does.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(0, fired[0]);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(1, fired[0]);
        assertEquals(0, fired[1]);
    }

    @Test
    public void textMeasures() {
        Size one = platform.measureText("Start", new Style(), new Size(0, 0));
        Size two = platform.measureText("Start\nEnd", new Style(), new Size(0, 0));
        assertTrue(one.width > 0);
        // A second line makes the text taller than the single line.
        assertTrue(two.height > one.height);
        Size limit = new Size(0, 0);
        platform.getTextSize("Start", new Style(), limit);
        assertEquals("no limit is written back as 100000", 100000, limit.width, 0);
        // Empty text measures zero width, even with a 10 by 10 limit.
        assertEquals(0, platform.getTextSize("", new Style(), new Size(10, 10)).width, 0);
    }

    @Test
    public void imagesInAndOut() {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.setPixel(3, 4, 0xff336699);
        StringBuilder base64 = new StringBuilder("old");
        // The builder starts as "old", so the round trip succeeds only if the base64 written
        // replaces that content.
        platform.getBase64FromImage(image, "image/png", base64);
        Bitmap back = (Bitmap) platform.getImageDataFromBase64String(base64.toString());
        // PNG is lossless, so the pixel set before encoding must come back unchanged.
        assertEquals(0xff336699, back.getPixel(3, 4));
        // An empty string gives no image.
        assertNull(platform.getImageDataFromBase64String(""));

        Size size = platform.getImageSize(back);
        assertEquals(40, size.width, 0);
        assertEquals(30, size.height, 0);
        // A null image measures as zero.
        assertEquals(0, platform.getImageSize(null).width, 0);
        // Half of 40 by 30 is 20 by 15.
        Bitmap half = (Bitmap) platform.resizeImage(back, new Size(20, 15));
        assertEquals(20, half.getWidth());
        assertEquals(15, half.getHeight());
    }

    @Test
    public void settingsResourcesUuidAndZoom() {
        platform.setSetting("view", "zoom", "2");
        // A second key in the same group checks that setting it leaves zoom at "2".
        platform.setSetting("view", "grid", "on");
        StringBuilder out = new StringBuilder();
        platform.getSetting("view", "zoom", out);
        assertEquals("2", out.toString());

        StringBuilder page = new StringBuilder();
        platform.getResource("mainhelp/index.html", page);
        assertTrue(page.toString().contains("Lekh Help"));
        StringBuilder script = new StringBuilder();
        // A resource that does not exist leaves the builder empty.
        platform.getResource("missing.lua", script);
        assertEquals("", script.toString());

        StringBuilder uuid = new StringBuilder("x");
        // The builder starts as "x", and 36 characters is the length of a hyphenated UUID, so the
        // old content must be replaced.
        platform.getUUID(uuid);
        assertEquals(36, uuid.length());

        AndroidCanvasPlatform canvasPlatform = AndroidCanvasPlatform.getInstance();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        canvasPlatform.setCanvas(canvas);
        int saved = canvas.getSaveCount();
        // Zooming saves the canvas once, raising the save count by one; the reset restores it.
        assertTrue(platform.zoomCanvas(canvasPlatform, 2));
        assertEquals(saved + 1, canvas.getSaveCount());
        platform.resetZoomCanvas(canvasPlatform);
        assertEquals(saved, canvas.getSaveCount());
    }

    private static Style dashed(float... lengths) {
        Style style = new Style();
        style.setNoFill();
        style.setStrokeWidth(2);
        // Alpha 255 makes the stroke opaque; the checks below expect it to draw black.
        style.effectiveStrokePaint().solidColor.alpha = 255;
        for (float length : lengths) {
            style.effectiveDashArray().add(length);
        }
        return style;
    }

    @Test
    public void eachShapeDrawsWithItsOwnStroke() {
        AndroidCanvasPlatform canvasPlatform = AndroidCanvasPlatform.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        canvasPlatform.setCanvas(new Canvas(bitmap));
        canvasPlatform.setScale(1);
        // Three horizontal lines at y 3, 9 and 15. The first has no style, the second a 5, 5, 10,
        // 30 dash and the third a 5, 5 dash.
        Style[] styles = {null, dashed(5, 5, 10, 30), dashed(5, 5)};
        for (int i = 0; i < styles.length; i++) {
            canvasPlatform.startDrawing(new Point(0, 3 + 6 * i), styles[i]);
            canvasPlatform.addLineTo(new Point(100, 3 + 6 * i));
            canvasPlatform.endDrawing();
        }
        assertEquals("no style: a plain black stroke", Color.BLACK, bitmap.getPixel(50, 3));
        // 5 on, 5 off throughout, with nothing of the earlier 10 on, 30 off
        assertEquals(Color.BLACK, bitmap.getPixel(32, 15));
        // With 5 on, 5 off, x 32 lies in the dash from 30 to 35 and x 37 in the gap from 35 to 40.
        // Under 5, 5, 10, 30, x 32 would fall in the gap from 20 to 50, so black there shows that
        // no dash carried over.
        assertEquals(0, bitmap.getPixel(37, 15));
    }
}
