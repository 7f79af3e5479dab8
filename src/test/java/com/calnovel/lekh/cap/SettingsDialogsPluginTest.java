/*
 * Checks that the web app's settings persist through setSetting and getSetting, and that
 * showDialog answers with the dialog's value and whether it was accepted. showDialog is posted
 * rather than called, so each dialog is shown by settle and its answer is read later with
 * awaitMessage using the id that the post returned.
 */
package com.calnovel.lekh.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.WebApp;
import com.getcapacitor.JSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web app's settings and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsPluginTest {
    private WebApp web;

    @Before
    public void start() {
        web = new WebApp(AppRunner.start());
    }

    /**
     * Reads the answer to the most recent showDialog, identified by the callId that showDialog
     * stored.
     */
    private JSONObject answer() {
        return web.awaitMessage(callId).optJSONObject("data");
    }

    private String get(String key) {
        return web.call("getSetting", new JSObject().put("key", key)).optJSONObject("data").optString("val");
    }

    @Test
    public void settingsKeptOnTheDevice() {
        web.call("setSetting", new JSObject().put("key", "refresh_token").put("val", "r-123"));
        web.call("setSetting", new JSObject().put("key", "theme").put("val", "dark"));
        assertEquals("r-123", get("refresh_token"));
        assertEquals("dark", get("theme"));
        // A key that was never set and an empty key both read as an empty string.
        assertEquals("", get("unset"));
        assertEquals("", get(""));
    }

    /**
     * Set by every showDialog and read by answer, so each dialog must be answered before the next
     * one is shown.
     */
    private String callId;

    private AlertDialog showDialog(JSObject options) {
        // The reset makes getLatestAlertDialog return this dialog and not one left from an earlier
        // step.
        ShadowAlertDialog.reset();
        callId = web.post("showDialog", options);
        web.settle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dialogsAnswerWithValueAndAccepted() {
        AlertDialog input = showDialog(new JSObject().put("type", "text_input").put("title", "Name").put("value", ""));
        // With an empty value and no allow_empty, OK stays disabled until text is entered.
        assertFalse("OK waits for a text", input.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) shadowOf(input).getView()).setText("Plan");
        assertTrue(input.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject reply = answer();
        assertEquals("Plan", reply.optString("value"));
        assertTrue(reply.optBoolean("accepted"));

        // allow_empty enables OK at once. Pressing the negative button answers accepted false.
        AlertDialog empty = showDialog(new JSObject().put("type", "text_input").put("allow_empty", true));
        assertTrue(empty.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        empty.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(answer().optBoolean("accepted"));

        AlertDialog confirm = showDialog(new JSObject().put("type", "ok_cancel").put("message", "Sure?"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(answer().optBoolean("accepted"));

        // ok_text replaces the positive button's label, and pressing it answers accepted true.
        AlertDialog warn = showDialog(new JSObject().put("type", "warn").put("message", "Careful").put("ok_text", "Got it"));
        assertEquals("Got it", warn.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(answer().optBoolean("accepted"));
    }
}
