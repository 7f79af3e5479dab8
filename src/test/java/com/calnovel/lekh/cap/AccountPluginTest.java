/*
 * Calls the native plugin the way the web app does, through the WebApp helper on the started entry
 * activity, and checks replies, events and side effects. Purchases are fed in through
 * BillingClient.handPurchase, and acknowledgements and backend tokens are read back afterwards.
 * Event names are compared as lists, so both which events fire and their order matter.
 */
package com.calnovel.lekh.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnovel.lekh.AppRunner;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.WebApp;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.getcapacitor.JSObject;

import cpp.calnovel.lekh.app.BackendFlow;

import java.util.ArrayList;
import java.util.List;

import lekhengine.ShadowBackendFlow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in, the current user and the subscription, as the web app asks for them. */
@RunWith(RobolectricTestRunner.class)
public class AccountPluginTest {
    private EntryCapActivity entry;
    /**
     * Bridge to the web side, used to call plugin methods and to listen for the events they emit.
     */
    private WebApp web;

    @Before
    public void start() {
        entry = AppRunner.start();
        web = new WebApp(entry);
    }

    /**
     * Keeps only the name of each event, in arrival order.
     */
    private static List<String> names(List<JSONObject> events) {
        List<String> names = new ArrayList<>();
        for (JSONObject e : events) {
            names.add(e.optString("name"));
        }
        return names;
    }

    /**
     * The token is inserted into the purchase JSON by concatenation, so it must not contain
     * quotes.
     */
    private static Purchase purchase(String token) throws Exception {
        return new Purchase("{\"packageName\":\"com.calnovel.lekh\",\"productIds\":[\"lekh_individual\"],"
                + "\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}", "signature");
    }

    @Test
    public void loginWithGoogleWithoutPlayServices() {
        JSONObject reply = web.call("loginWithGoogle", null);
        // With a null fallback, this fails if id_token is missing; without Play services it comes
        // back present but empty.
        assertEquals("", reply.optJSONObject("data").optString("id_token", null));
    }

    @Test
    public void setCurrentUserSyncsTheSubscription() throws Exception {
        BillingClient.handPurchase(purchase("p-1"));
        // Events from the purchase are settled before listening, so the subscription_fetch checked
        // below must come from setCurrentUser.
        web.settle();
        String listener = web.listen();
        JSObject user = new JSObject().put("userid", "u-7").put("email", "ann@example.org");
        web.call("setCurrentUser", new JSObject().put("access_token", "tok-9").put("user", user));

        BackendFlow flow = AppState.getInstance().getCore().backendFlow();
        assertEquals("tok-9", flow.accessToken());
        // The access token lands both in the backend flow and in the app state's user info.
        assertEquals("tok-9", AppState.getInstance().getUserInfo().accessToken);
        assertEquals("u-7", flow.userInfo().userid);
        assertEquals("ann@example.org", flow.userInfo().email);
        assertTrue(names(web.events(listener)).contains("subscription_fetch"));
    }

    @Test
    public void purchaseHandedToTheAppIsAcknowledgedAndSent() throws Exception {
        String listener = web.listen();
        BillingClient.handPurchase(purchase("p-2"));
        List<String> events = names(web.events(listener));
        assertTrue(BillingClient.isAcknowledged("p-2"));
        assertTrue(ShadowBackendFlow.purchaseTokens().contains("p-2"));
        // A handed purchase is acknowledged, its token is sent to the backend, and then exactly
        // these two events fire, in this order.
        assertEquals(List.of("subscription_fetch", "hide_blocker"), events);

        web.call("restorePurchases", null);
        // Restoring emits a single subscription fetch and no blocker event.
        assertEquals(List.of("subscription_fetch"), names(web.events(listener)));
    }

    @Test
    public void subscriptionPagesAndUpgrade() {
        web.call("manageSubscription", null);
        Intent page = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The manage page opens as a view intent whose URL names the lekh_individual product.
        assertTrue(page.getDataString().contains("sku=lekh_individual"));

        assertTrue(web.call("troubleshootSubscription", null).optBoolean("success"));
        // Cleared, so the dialog read below is the one doUpgrade opened.
        ShadowAlertDialog.reset();
        web.call("doUpgrade", new JSObject().put("interval", "month"));
        // The failure dialog appears only after pending work settles.
        web.settle();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Unable to start purchase flow"));
    }
}
