/*
 * Tests the calls the engine makes into the open editor through Engine.platform(): opening helper
 * views, picking an image, exporting to the gallery and applying display settings. Setup starts
 * the entry screen, creates a local file, builds the editor on it and idles the looper, so each
 * test begins with an editor already laid out. Requests go in through the platform object, and
 * results are read back from the intents, fragments, popups, toasts, permission requests and view
 * properties they leave behind.
 */
package com.calnovel.lekh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.PointerIcon;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.cap.CapActivity;
import com.calnovel.lekh.help.HelpActivity;

import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.OpenViewInput;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncBooleanObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import lekhengine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webview.WebViewPage;

/** What the engine asks of the open editor through the Platform. */
@RunWith(RobolectricTestRunner.class)
public class ViewPortViewsTest {
    /**
     * Editor opened on the empty plan file; started intents and toasts are read from it.
     */
    private ViewPortActivity editor;

    @Before
    public void start() {
        EntryCapActivity entry = AppRunner.start();
        new FileStore(entry).createFile("plan", "{\"objects\":[]}");
        Intent intent = new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan");
        editor = Robolectric.buildActivity(ViewPortActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills an OpenViewInput with a fixed title and a callback that does nothing, then idles so
     * the page fragment or started activity exists before the test looks.
     */
    private void openView(int type, String arg, String content) {
        OpenViewInput input = new OpenViewInput();
        input.type = type;
        input.arg = arg;
        input.content = content;
        input.title = "Title";
        Engine.platform().openView(input, new VoidFunc());
        ShadowLooper.idleMainLooper();
    }

    private String shownPage() {
        // Pages are shown in a WebViewPage fragment tagged dialog, and the URL is the last one its
        // WebView loaded.
        WebViewPage page = (WebViewPage) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        return shadowOf((WebView) page.getView()).getLastLoadedUrl();
    }

    @Test
    public void viewsTheEngineOpens() {
        openView(0, "contact", "");
        // Plain type-0 arguments name a page under misc in the app assets.
        assertEquals("file:///android_asset/misc/contact.html", shownPage());
        openView(0, "platform_info", "");
        assertEquals("file:///android_asset/misc/platform.html", shownPage());
        openView(0, "context_info_shapes", "shapes");
        // Context info opens the shared video player page, with name=shapes passed as a query
        // parameter.
        assertEquals("file:///android_asset/context/video-player.html?name=shapes", shownPage());

        openView(0, "main_help", "text");
        // main_help starts HelpActivity instead, with the content passed as the anchor extra.
        Intent help = shadowOf(editor).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("text", help.getStringExtra("anchor"));
        openView(0, "share", "");
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(CapActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getStringExtra("embedded_view"));
        // share starts CapActivity with the embedded view name and a width of 450.
        assertEquals(450, share.getIntExtra("width", 0));

        Engine.propertyHelp = "Rounded rectangle";
        // Type 2 shows the engine's property help in a popup window instead of a page.
        openView(2, "", "");
        assertTrue(shadowOf(editor.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pickImage() throws Exception {
        Bitmap[] picked = new Bitmap[1];
        VoidFuncBooleanObject got = new VoidFuncBooleanObject() {
            @Override
            public void run(boolean cancelled, Object image) {
                picked[0] = (Bitmap) image;
            }
        };
        // The 64-pixel image is delivered; the 16-pixel one is refused with the huge image toast
        // and does not replace the bitmap already picked.
        for (int size : new int[] {64, 16}) {
            File file = new File(editor.getCacheDir(), "image" + size + ".png");
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
            Engine.platform().pickImage(got);
            Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // The pick is answered with an OK result carrying a file URI, which the editor turns
            // into a Bitmap for the callback.
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        assertEquals(64, picked[0].getWidth());
        assertEquals(editor.getString(R.string.huge_image_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportToTheGalleryAfterThePermissionAnswer() {
        ExportInput input = new ExportInput();
        input.format = ExportInput.ExportFormat.JPG;
        input.destination = ExportInput.Destination.SaveToGallery;
        input.fileName = "plan.jpg";
        ExportInput.PageInput page = new ExportInput.PageInput();
        page.width = 100;
        page.height = 80;
        input.pages.add(page);
        Engine.platform().exportDoc(input);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Saving to the gallery first requests storage permissions with the editor's request code;
        // the toasts below come from the permission callback.
        assertEquals(ViewPortActivity.PERMISSION_REQUEST, shadowOf(editor).getLastRequestedPermission().requestCode);

        // -1 is PackageManager.PERMISSION_DENIED for both permissions, which gives the permission
        // error toast.
        editor.onRequestPermissionsResult(ViewPortActivity.PERMISSION_REQUEST, storage, new int[] {-1, -1});
        assertEquals(editor.getString(R.string.gallery_permission_error), ShadowToast.getTextOfLatestToast());
        shadowOf(editor.getApplication()).grantPermissions(storage);
        // With the permissions granted and both results 0, PERMISSION_GRANTED, the export reports
        // success.
        editor.onRequestPermissionsResult(ViewPortActivity.PERMISSION_REQUEST, storage, new int[] {0, 0});
        assertEquals(editor.getString(R.string.save_to_gallery_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displaySettingsFromTheEngine() throws Exception {
        View root = editor.findViewById(R.id.viewport_root);
        Engine.brightnessConfig = 2;
        // Event 0 applies the brightness setting: config 2 gives a black root, and the engine is
        // told brightness 1.
        Engine.platform().reactTo(0);
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
        assertTrue(Engine.log().contains("brightness 1"));
        Engine.brightnessConfig = 0;
        Engine.platform().reactTo(0);
        // Config 0 gives the light background 242, 242, 247.
        assertEquals(Color.argb(255, 242, 242, 247), ((ColorDrawable) root.getBackground()).getColor());

        Engine.keepScreenOn = true;
        // Event 3 applies the keep-screen-on flag to the root view.
        Engine.platform().reactTo(3);
        assertTrue(root.getKeepScreenOn());

        View ui = editor.findViewById(R.id.ui_panel);
        Engine.platform().setPointerIconType(5);
        // Engine pointer type 5 becomes system pointer icon 1020 on the ui panel.
        assertEquals(PointerIcon.getSystemIcon(editor, 1020), ui.getPointerIcon());

        float scale = AndroidPlatform.getInstance().getScale();
        // Sizes and positions come in engine units and are multiplied by the scale, then
        // truncated; with scale 2, 300 by 200 at 10, 20 becomes 600 by 400 pixels at 20, 40.
        Engine.platform().setCanvasSizeAndPos(300, 200, 10, 20);
        RelativeLayout.LayoutParams bounds = (RelativeLayout.LayoutParams) editor.findViewById(R.id.canvas_container).getLayoutParams();
        assertEquals((int) (300 * scale), bounds.width);
        assertEquals((int) (200 * scale), bounds.height);
        assertEquals((int) (10 * scale), bounds.leftMargin);
        assertEquals((int) (20 * scale), bounds.topMargin);

        AppState.getInstance().getCore().toolMenu().setInputMode(3);
        Engine.platform().inputModeChanged();
        // drawingMode is private to the ui panel's class, so reflection reads it; input mode 3
        // must switch it on.
        java.lang.reflect.Field drawing = ui.getClass().getDeclaredField("drawingMode");
        drawing.setAccessible(true);
        assertTrue(drawing.getBoolean(ui));
    }
}
