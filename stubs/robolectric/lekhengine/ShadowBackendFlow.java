// Stand-in for the absent native engine (library "lekh") under Robolectric: the backend flow. It
// keeps the user, token and uploads the app gives it; it reaches no server, so every backend call
// answers "not logged in" on the main looper, unless a test's own call hands it a reply.
package lekhengine;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.DocsState;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.calnovel.lekh.app.UserInfo;
import cpp.gentypes.ListRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResult;
import cpp.gentypes.VoidFuncBackendCallResultRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResultString;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Token, user info, refresh flag and the three DocsState slots belong to each shadowed
 * BackendFlow, while the handed reply, the purchase-token list and the last upload are static and
 * so shared by every instance for the whole run. answer clears the handed reply before posting, so
 * one handReply serves only the next backend call, and each callback runs only once the main
 * looper is idled.
 */
@Implements(BackendFlow.class)
public class ShadowBackendFlow {
    private String accessToken = "";
    private UserInfo userInfo;
    private boolean tokenRefreshPaused;
    private final DocsState[] docs = {new DocsState(), new DocsState(), new DocsState()};
    private static BackendFlow.BackendCallResult handedResult;
    private static Object handedValue;
    private static final List<String> purchaseTokens = new ArrayList<>();
    private static String lastUpload;

    static BackendFlow.BackendCallResult notLoggedIn() {
        BackendFlow.BackendCallResult result = new BackendFlow.BackendCallResult();
        result.errorCode = BackendFlow.ErrorCode.SessionExpired;
        result.httpCode = 401;
        result.apiErrorCode = "not_logged_in";
        return result;
    }

    /** A test's own call: the next backend call answers with this result and value. */
    public static void handReply(BackendFlow.BackendCallResult result, Object value) {
        handedResult = result;
        handedValue = value;
    }

    /** Calls back with the handed reply, or "not logged in" with no value. */
    private static void answer(BiConsumer<BackendFlow.BackendCallResult, Object> callback) {
        BackendFlow.BackendCallResult result = handedResult == null ? notLoggedIn() : handedResult;
        Object value = handedValue;
        handedResult = null;
        handedValue = null;
        Engine.post(() -> callback.accept(result, value));
    }

    public static List<String> purchaseTokens() {
        return purchaseTokens;
    }

    public static String lastUpload() {
        return lastUpload;
    }

    @Implementation
    protected void setAccessToken(String token) {
        // A null token is kept as "", so loggedIn and status treat it as logged out instead of
        // throwing.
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

    /** The boards of each DocsState.Mode, as the backend last gave them (a test's own call fills them). */
    @Implementation protected DocsState myDocs() { return docs[DocsState.Mode.MyDocs]; }
    @Implementation protected DocsState sharedDocs() { return docs[DocsState.Mode.SharedWithMe]; }
    @Implementation protected DocsState searchedDocs() { return docs[DocsState.Mode.Search]; }

    @Implementation
    protected void reload(int type, VoidFuncBackendCallResult callback) {
        answer((result, value) -> callback.call(result));
    }

    /** Leaves the innermost folder of the mode's path. */
    @Implementation
    protected void popParentTo(int docType, String doc, VoidFuncBackendCallResult callback) {
        ListRemoteDoc path = docs[docType].path;
        path.remove(path.size() - 1);
        answer((result, value) -> callback.call(result));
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
        answer((result, value) -> callback.call(result, (RemoteDoc) value));
    }

    @Implementation
    protected void getDocContent(String docid, VoidFuncBackendCallResultString callback) {
        answer((result, value) -> callback.call(result, (String) value));
    }

    @Implementation
    protected void getWebSocketUrl(String docid, boolean isReadOnly, String username, String imageServer, VoidFuncBackendCallResultString callback) {
        answer((result, value) -> callback.call(result, (String) value));
    }

    @Implementation
    protected void uploadDocContentInFolder(int docType, String title, String content, String backendId, String parent, VoidFuncBackendCallResult callback) {
        lastUpload = content;
        answer((result, value) -> callback.call(result));
    }

    @Implementation
    protected void sendPlayPurchaseToken(String productid, String purchaseToken, VoidFuncBackendCallResult callback) {
        purchaseTokens.add(purchaseToken);
        answer((result, value) -> callback.call(result));
    }
}
