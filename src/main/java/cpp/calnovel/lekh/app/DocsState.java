/*
 * Describes one list of remote documents: its fetch state, its mode, its items, its ordering and
 * search text, and the folder path leading to it. The constructor runs the native init1 on the new
 * object.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.ListRemoteDoc;

public class DocsState {

    /**
     * Int codes 0 to 3: not fetched, loading, fetched, or error.
     */
    public static class FetchState {
        public static final int NotFetched = 0;
        public static final int Loading = 1;
        public static final int Fetched = 2;
        public static final int Error = 3;
    }

    /**
     * Int codes 0 to 2 that pick the list: my documents, shared with me, or search.
     */
    public static class Mode {
        public static final int MyDocs = 0;
        public static final int SharedWithMe = 1;
        public static final int Search = 2;
    }

    // member data declarations
    public int fetchState;
    public int mode;
    public ListRemoteDoc items;
    public String orderBy;
    public String search;
    public String order;
    public ListRemoteDoc path;

    // method declarations
    private native void init1();
    public DocsState() {
        init1();
    }
}
