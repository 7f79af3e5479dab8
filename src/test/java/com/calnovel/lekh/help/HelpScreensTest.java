/*
 * Opens the help screens and checks what each one loads and how it closes. The help page opens at
 * its anchor, offers quick help from the menu and finishes with RESULT_OK. Quick help pages
 * through local files by swipe, shows once on the first board the editor opens, and closes when a
 * link is followed. The about page loads its asset and finishes with RESULT_OK.
 */
package com.calnovel.lekh.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.LekhBoardInfoActivity;
import com.calnovel.lekh.activity.ViewPortActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    private EntryCapActivity entry;

    @Before
    public void start() {
        entry = AppRunner.start();
    }

    private static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void helpPageAtItsAnchor() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(entry, HelpActivity.class).putExtra("anchor", "shapes")).setup().get();
        // The anchor extra becomes the fragment of the main help page's URL.
        assertEquals("file:///android_asset/mainhelp/index.html#shapes", url(findWebView(help)));
        ShadowAlertDialog.reset();
        help.onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_help));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    private static WebView findWebView(Activity activity) {
        // Expects the web view to be the first child of the content view.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Sends down, move to the midpoint, then up over 20 ms at a height of 100. When fromX is
     * greater than toX the swipe goes leftward.
     */
    private static void fling(WebView view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void quickHelpPagesOnceFromTheEditor() {
        new FileStore(entry).createFile("plan", "{}");
        Intent open = new Intent(entry, ViewPortActivity.class).putExtra("file_name", "plan");
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(ViewPortActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first board opened in the editor shows the quick-help dialog.
        assertTrue("the quick tip shows on the first board", dialog.isShowing());

        QuickHelpWebView pages = dialog.findViewById(R.id.quick_help_web_view);
        assertEquals("file:///android_asset/helpfiles/quick_help_1.html", url(pages));
        // The current page's indicator is marked by a colour filter on its background, and the
        // other indicators have none.
        assertTrue(dialog.findViewById(R.id.page_indicator_1).getBackground().getColorFilter() != null);
        // A leftward swipe moves to the next page.
        fling(pages, 300, 50);
        assertEquals("file:///android_asset/helpfiles/quick_help_2.html", url(pages));
        assertTrue(dialog.findViewById(R.id.page_indicator_2).getBackground().getColorFilter() != null);
        assertSame(null, dialog.findViewById(R.id.page_indicator_1).getBackground().getColorFilter());
        // The first rightward swipe returns to page 1, and the second one stays there, since there
        // is no page before the first.
        fling(pages, 50, 300);
        fling(pages, 50, 300);
        assertEquals("file:///android_asset/helpfiles/quick_help_1.html", url(pages));
        // Following a link from a quick-help page closes the dialog.
        shadowOf(pages).getWebViewClient().shouldOverrideUrlLoading(pages, "https://lekh.example/help");
        assertFalse(dialog.isShowing());

        ShadowAlertDialog.reset();
        // Opening the editor again shows no quick-help dialog, because it appears only once.
        Robolectric.buildActivity(ViewPortActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        assertSame(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lekhBoardAboutPage() {
        LekhBoardInfoActivity about = Robolectric.buildActivity(LekhBoardInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("file:///android_asset/helpfiles/about.html", url(findWebView(about)));
        about.finish();
        // Finishing the about page on its own still leaves RESULT_OK as the result.
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }
}
