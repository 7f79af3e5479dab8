/*
 * Checks the web app's calls on the device and on the activity that hosts it. These include hiding
 * the keyboard, copying to the clipboard, opening a link, system info, embed data, resizing the
 * embedded window, closing the embedded host and exiting the app. The embedded checks build their
 * own CapActivity with its own WebApp, so the host being acted on is that activity and not the
 * entry.
 */
package com.calnovel.lekh.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;
import com.calnovel.lekh.WebApp;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web app's calls on the device and on its host window. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsPluginTest {
    private EntryCapActivity entry;
    private WebApp web;

    @Before
    public void start() {
        entry = AppRunner.start();
        web = new WebApp(entry);
    }

    /**
     * Fails with the method name as the message unless the reply has success true, then returns
     * the reply's data object.
     */
    private JSONObject data(String method, JSObject options) {
        JSONObject reply = web.call(method, options);
        assertTrue(method, reply.optBoolean("success"));
        return reply.optJSONObject("data");
    }

    /**
     * Opens a CapActivity embedding "share" at 300 by 200 dp for doc d-42, matching the extras
     * that getEmbedData reports back.
     */
    private CapActivity openEmbedded() {
        Intent intent = new Intent(entry, CapActivity.class);
        intent.putExtra("embedded_view", "share");
        intent.putExtra("width", 300);
        intent.putExtra("height", 200);
        intent.putExtra("docid", "d-42");
        return Robolectric.buildActivity(CapActivity.class, intent).setup().get();
    }

    @Test
    public void keyboardClipboardLinkAndSystemInfo() {
        InputMethodManager imm = (InputMethodManager) entry.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is shown first so that hideKeyboard has a visible effect to check.
        imm.showSoftInput(entry.getBridge().getWebView(), 0);
        data("hideKeyboard", null);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        data("copyToClipboard", new JSObject().put("text", "copied"));
        ClipboardManager clipboard = (ClipboardManager) entry.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        data("openLink", new JSObject().put("url", "https://example.org/help"));
        Intent view = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());

        JSONObject info = data("getSystemInfo", null);
        assertEquals("android", info.optString("platform"));
        assertEquals("3.4.8", info.optString("appVersion"));
    }

    @Test
    public void embeddedViewDataSizeAndClose() {
        // The entry activity was not opened with embed extras, so its embed data is empty.
        assertEquals(0, data("getEmbedData", null).length());
        // The access token is set before the embedded activity opens, and the embed data then
        // carries it as access_token.
        AppState.getInstance().getCore().backendFlow().setAccessToken("tok-1");
        CapActivity embedded = openEmbedded();
        WebApp embeddedWeb = new WebApp(embedded);

        JSONObject config = embeddedWeb.call("getEmbedData", null).optJSONObject("data");
        assertEquals("share", config.optString("path"));
        assertEquals("tok-1", config.optString("access_token"));
        assertEquals("d-42", config.optJSONObject("doc").optString("docid"));
        assertEquals("board", config.optJSONObject("doc").optString("type"));

        // The new size is given in dp and is applied only after settle, becoming (int)(250 *
        // one_dp) by (int)(100 * one_dp) pixels.
        embeddedWeb.call("setEmbedWindowSize", new JSObject().put("width", 250).put("height", 100));
        embeddedWeb.settle();
        View webView = embedded.findViewById(R.id.webview);
        float onePx = embedded.getResources().getDimension(R.dimen.one_dp);
        assertEquals((int) (250 * onePx), ((CoordinatorLayout.LayoutParams) webView.getLayoutParams()).width);
        assertEquals((int) (100 * onePx), webView.getLayoutParams().height);

        // closeHost finishes only the embedded activity, and the entry activity stays open.
        embeddedWeb.call("closeHost", null);
        assertTrue(embedded.isFinishing());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void exitAppFinishesTheApp() {
        // exitApp is posted, and finishing the entry is checked only after settle.
        web.post("exitApp", null);
        web.settle();
        assertTrue(entry.isFinishing());
    }
}
