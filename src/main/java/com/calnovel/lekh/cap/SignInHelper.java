/*
 * Gets a Google ID token through the Identity one-tap sign-in flow and reports it through a
 * callback. initClient must run first: it creates the client and builds the request that signIn
 * reuses. signIn starts sign-in, launches the returned pending intent through the ViewManager, and
 * reads the credential from the activity result. A failure at either stage reports false with an
 * empty string, and getInstance hands out one shared instance.
 */
package com.calnovel.lekh.cap;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import com.calnovel.lekh.viewmanager.ViewManager;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;

public class SignInHelper {

    private SignInClient signInClient;
    private static String clientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    private static SignInHelper instance;
    private BeginSignInRequest signInRequest;

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static SignInHelper getInstance() {
        if (instance == null) {
            instance = new SignInHelper();
        }
        return instance;
    }

    private void handleResult(SignInCallback callback, ActivityResult result) {
        try {
            // A canceled or failed flow surfaces here as ApiException, so the callback gets false
            // with an empty token rather than a null credential.
            SignInCredential credential = signInClient
                    .getSignInCredentialFromIntent(result.getData());
            callback.onResult(true, credential.getGoogleIdToken());
        } catch (ApiException e) {
            callback.onResult(false, "");
        }

    }

    /**
     * Wraps the pending intent's sender in a request so the ViewManager can launch it and route
     * the activity result back into handleResult.
     */
    private void launchSignInIntent(ViewManager viewManager, SignInCallback callback, BeginSignInResult signInResult) {
        viewManager.launchIntentSender(
                new IntentSenderRequest.Builder(signInResult.getPendingIntent().getIntentSender()).build(),
                result -> handleResult(callback, result)
        );

    }

    private static void handleFailure(SignInCallback callback, Exception e) {
        callback.onResult(false, "");
    }

    public void initClient(Activity activity) {
        signInClient = Identity.getSignInClient(activity);
        // Asks for ID tokens for the configured server client id and offers every account on the
        // device, not only ones that were authorized before; auto-select lets the flow pick a
        // credential without a tap where it can.
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(clientId)
                        .setFilterByAuthorizedAccounts(false).build())
                .setAutoSelectEnabled(true)
                .build();
    }

    /**
     * initClient must have run first, because both signInClient and signInRequest are set only
     * there.
     */
    public void signIn(Activity activity, ViewManager viewManager, SignInCallback callback) {
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(r -> launchSignInIntent(viewManager, callback, r))
                .addOnFailureListener(e -> handleFailure(callback, e));
    }

    /**
     * A false success always comes with an empty string, never null, so callers can read idToken
     * without a null check.
     */
    public interface SignInCallback {
        void onResult(boolean success, String idToken);
    }

}
