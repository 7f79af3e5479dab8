/*
 * Exposes backend account, document, sharing and purchase operations as native methods on a Java
 * object tied to a long handle. The no-argument constructor gets that handle from the native
 * init1, while the long constructor adopts one supplied by the caller. The handle lives in cppPtr_
 * and can be read or replaced through its getter and setter. Most requests return nothing and take
 * a callback object whose type names the shape of the result, such as a string, a document detail,
 * a share list or a remote document. Status and ErrorCode hold plain int codes, and
 * BackendCallResult is a small record built by a native initialiser.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.VoidFuncBackendCallResult;
import cpp.gentypes.VoidFuncBackendCallResultDocDetail;
import cpp.gentypes.VoidFuncBackendCallResultListShareInfo;
import cpp.gentypes.VoidFuncBackendCallResultRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResultString;
import cpp.gentypes.VoidFuncInt;

public class BackendFlow {

    /**
     * Plain int codes 0 to 4 rather than an enum, so Java applies no range check where they are
     * passed or returned.
     */
    public static class Status {
        public static final int Init = 0;
        public static final int InProgress = 1;
        public static final int NeedLogin = 2;
        public static final int Error = 3;
        public static final int Ready = 4;
    }

    /**
     * Plain int codes 0 to 4; None is 0, which is also the default value of any int field that is
     * never set.
     */
    public static class ErrorCode {
        public static final int None = 0;
        public static final int SessionExpired = 1;
        public static final int NetworkFailure = 2;
        public static final int ApiFailure = 3;
        public static final int BackendFailure = 4;
    }

    // method declarations
    private native long init1();
    public native int errorCode();
    public native String backendMessage();
    public native String backendCode();
    public native MoveModel moveModel();
    /**
     * The URL is delivered through the string callback rather than returned, unlike getDocUrl and
     * getResourceUrl, which return a String directly.
     */
    public native void getWebSocketUrl(String docid, boolean isReadOnly, String username, String imageServer, VoidFuncBackendCallResultString callback);
    public native int status();
    public native void logout();
    public native void setUserInfo(UserInfo userInfo);
    public native UserInfo userInfo();
    public native void duplicateDoc(int docType, String docid, VoidFuncBackendCallResult callback);
    public native void deleteCpp();
    public native void forgotPassword(String email, VoidFuncBackendCallResult callback);
    public native String getDocUrl(String docid);
    public native boolean inDocsFlow();
    public native void sendPlayPurchaseToken(String productid, String purchaseToken, VoidFuncBackendCallResult callback);
    public native void requestPasswordLessLogin(String email, VoidFuncBackendCallResult callback);
    public native void search(String text, VoidFuncBackendCallResult callback);
    public native void uploadDocContentInFolder(int docType, String title, String content, String backendId, String parent, VoidFuncBackendCallResult callback);
    public native void getDocContent(String docid, VoidFuncBackendCallResultString callback);
    public native void getDocDetail(String docid, VoidFuncBackendCallResultDocDetail callback);
    public native void fetchUsersInfo(VoidFuncBackendCallResult callback);
    public native void createDoc(int docType, String path, int version, VoidFuncBackendCallResultString callback);
    public native DocsState myDocs();
    public native DocsState searchedDocs();
    public native DocsState sharedDocs();
    public native void uploadImage(String path, String imageName, String imageData, VoidFuncBackendCallResultString callback);
    public native void resumeTokenRefresh();
    public native void reload(int type, VoidFuncBackendCallResult callback);
    public native void renameDoc(int type, String path, String name, String docid, VoidFuncBackendCallResult callback);
    public native void popParentTo(int docType, String doc, VoidFuncBackendCallResult callback);
    /**
     * Only stores the given handle; init1 is not called on this path.
     */
    public BackendFlow(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    /**
     * Asks the native init1 for a new handle and keeps it.
     */
    public BackendFlow() {
        cppPtr_ = init1();
    }

    /**
     * Java code here only stores, returns and replaces this value and never reads meaning into it;
     * setCppPtr swaps it without any check.
     */
    private long cppPtr_;
    public long getCppPtr() {
        return cppPtr_;
    }
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }
    public native void deleteShare(String docid, String email, VoidFuncBackendCallResult callback);
    public native String getResourceUrl(String filepath);
    public native boolean loggedIn();
    public native void setAccessToken(String token);
    public native void start(VoidFuncInt callback);
    public native void login(String username, String password);
    public native void getDoc(String docid, VoidFuncBackendCallResultRemoteDoc callback);
    public native void getShares(String docid, VoidFuncBackendCallResultListShareInfo callback);
    public native void restart();
    public native void loginWithGoogleToken(String token, String apiurl, VoidFuncBackendCallResult callback);
    public native void loginWithCode(String username, String code, VoidFuncBackendCallResult callback);
    public native void uploadDocContent(int docType, String title, String content, String backendId, VoidFuncBackendCallResult callback);
    public native String accessToken();
    public native void pauseTokenRefresh();
    public native void deleteDoc(int type, String docid, VoidFuncBackendCallResult callback);
    public native void pushParent(int docType, String doc, VoidFuncBackendCallResult callback);
    public native void shareDoc(String docid, String email, boolean readWrite, boolean createDoc, VoidFuncBackendCallResult callback);
    public native void signup(String email, String name, String password, String confirmPassword, VoidFuncBackendCallResult callback);

    /**
     * Record of one backend call's outcome: an int error code, an int HTTP code and a string API
     * error code. Unlike the outer class, it keeps no handle; its constructor runs the void native
     * init1 on the new object itself.
     */
    public static class BackendCallResult {

        // member data declarations
        public int errorCode;
        public int httpCode;
        public String apiErrorCode;

        // method declarations
        private native void init1();
        public BackendCallResult() {
            init1();
        }
    }
}
