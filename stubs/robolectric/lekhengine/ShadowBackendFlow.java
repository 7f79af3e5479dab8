// Stand-in for the absent native engine (library "lekh") under Robolectric: the backend flow. It
// keeps the user and token the app gives it; it reaches no server, so every backend call answers
// "not logged in" on the main looper.
package lekhengine;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.UserInfo;
import cpp.gentypes.VoidFuncBackendCallResult;
import cpp.gentypes.VoidFuncBackendCallResultRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResultString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BackendFlow.class)
public class ShadowBackendFlow {
    private String accessToken = "";
    private UserInfo userInfo;
    private boolean tokenRefreshPaused;

    static BackendFlow.BackendCallResult notLoggedIn() {
        BackendFlow.BackendCallResult result = new BackendFlow.BackendCallResult();
        result.errorCode = BackendFlow.ErrorCode.SessionExpired;
        result.httpCode = 401;
        result.apiErrorCode = "not_logged_in";
        return result;
    }

    @Implementation
    protected void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    @Implementation
    protected String accessToken() {
        return accessToken;
    }

    @Implementation
    protected boolean loggedIn() {
        return !accessToken.isEmpty();
    }

    @Implementation
    protected int status() {
        return loggedIn() ? BackendFlow.Status.Ready : BackendFlow.Status.NeedLogin;
    }

    @Implementation
    protected void pauseTokenRefresh() {
        tokenRefreshPaused = true;
    }

    @Implementation
    protected void resumeTokenRefresh() {
        tokenRefreshPaused = false;
    }

    public boolean isTokenRefreshPaused() {
        return tokenRefreshPaused;
    }

    @Implementation
    protected UserInfo userInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    @Implementation
    protected void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    @Implementation
    protected String getDocUrl(String docid) {
        return "https://docs.app.example/board?docid=" + docid;
    }

    @Implementation
    protected void getDoc(String docid, VoidFuncBackendCallResultRemoteDoc callback) {
        Engine.post(() -> callback.call(notLoggedIn(), null));
    }

    @Implementation
    protected void getDocContent(String docid, VoidFuncBackendCallResultString callback) {
        Engine.post(() -> callback.call(notLoggedIn(), null));
    }

    @Implementation
    protected void getWebSocketUrl(String docid, boolean isReadOnly, String username, String imageServer, VoidFuncBackendCallResultString callback) {
        Engine.post(() -> callback.call(notLoggedIn(), null));
    }

    @Implementation
    protected void uploadDocContentInFolder(int docType, String title, String content, String backendId, String parent, VoidFuncBackendCallResult callback) {
        Engine.post(() -> callback.call(notLoggedIn()));
    }

    @Implementation
    protected void sendPlayPurchaseToken(String productid, String purchaseToken, VoidFuncBackendCallResult callback) {
        Engine.post(() -> callback.call(notLoggedIn()));
    }
}
