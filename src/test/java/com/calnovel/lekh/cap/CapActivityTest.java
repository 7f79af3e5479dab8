/*
 * Launches CapActivity with embedded_view "share" and a 300 by 200 size, then checks that it loads
 * embed.html and keeps the window background transparent. It also checks that the web view's
 * parent is dimmed and that the web view is sized in pixels and centred on the screen.
 */
package com.calnovel.lekh.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.R;
import com.calnovel.lekh.activity.EntryCapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapActivityTest {
    @Test
    public void embeddedViewCentredOverDimmedBackground() {
        EntryCapActivity entry = AppRunner.start();
        Intent intent = new Intent(entry, CapActivity.class);
        intent.putExtra("embedded_view", "share");
        intent.putExtra("width", 300);
        intent.putExtra("height", 200);
        CapActivity activity = Robolectric.buildActivity(CapActivity.class, intent).setup().get();

        assertTrue(shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl().endsWith("/embed.html"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        View webView = activity.findViewById(R.id.webview);
        View parent = (View) webView.getParent();
        // Color.argb with a float alpha of 0.4 gives black at 40% opacity. The dimming is expected
        // on the web view's parent, not on the window.
        assertEquals(Color.argb(0.4f, 0, 0, 0), ((ColorDrawable) parent.getBackground()).getColor());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        // one_dp is one dp in pixels, so the width and height extras are read as dp. At a density
        // of 1.5 the width would be (int)(300 * 1.5) = 450.
        float onePx = activity.getResources().getDimension(R.dimen.one_dp);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals((int) (300 * onePx), params.width);
        assertEquals((int) (200 * onePx), params.height);
        // The margin is half of the space left over, using integer division. A 480 px wide screen
        // and a 450 px view give (480 - 450) / 2 = 15.
        assertEquals((screen.widthPixels - params.width) / 2, params.leftMargin);
        assertEquals((screen.heightPixels - params.height) / 2, params.topMargin);
    }
}
