/*
 * Drives document input and output through native methods: loading and saving files, producing
 * SVG, exporting, and opening remote documents, including the web socket connect, message and
 * disconnect events. The object holds a long handle, made by init1 or adopted through the long
 * constructor. ExportParam groups the export options that exportDoc takes, and the result reaches
 * the boolean callback.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.VoidFuncBoolean;

public class CoreIO {

    /**
     * Export options filled by the caller. scale is a float and padding an int, and session takes
     * one of the Session codes. The constructor runs the native init1 on the new object.
     */
    public static class ExportParam {

        /**
         * Int codes 0 to 3 that mark where an export falls in a session: none, start, middle or
         * end.
         */
        public static class Session {
            public static final int None = 0;
            public static final int Start = 1;
            public static final int Middle = 2;
            public static final int End = 3;
        }

        // member data declarations
        public String name;
        public String docid;
        public String region;
        public String format;
        public float scale;
        public boolean offline;
        public int padding;
        public boolean includeBackground;
        public int session;

        // method declarations
        private native void init1();
        public ExportParam() {
            init1();
        }
    }

    // method declarations
    private native long init1();
    public native void applyUpdate(String data);
    public native String getEmptyDoc();
    public native int startOffline(String docid, String folder);
    public native void onWebSocketMessage(String message);
    public native void openRemoteDoc(RemoteDoc doc);
    public native void deleteCpp();
    /**
     * Returns an int status. The caller passes a mutable StringBuilder, so native code can write
     * file contents into it instead of returning them.
     */
    public native int openFile(String path, StringBuilder data);
    public native void loadEmpty();
    public native void startRemoteMode(String docid);
    public native String getLekh();
    public native String load(String doc);
    public native void setCurrentFile(String path);
    public native void onWebSocketConnect();
    public native String getSVGForPage(int index, float offsetX, float offsetY, float width, float height, boolean transparentBg);
    public native String getSVG(boolean transparentBg);
    public native void openRemoteDocById(String docid);
    /**
     * The outcome arrives as a boolean through the callback, not as a return value.
     */
    public native void exportDoc(ExportParam param, VoidFuncBoolean callback);
    public native void willOpenRemoteDoc(RemoteDoc doc);
    public native void onWebSocketDisconnect();
    public native int saveCurrentDoc();
    public native String remoteDocPermission();
    public native RemoteDoc currentlyOpenedRemoteDoc();
    public CoreIO(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public CoreIO() {
        cppPtr_ = init1();
    }

    private long cppPtr_;
    public long getCppPtr() {
        return cppPtr_;
    }
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }
}
