/*
 * Describes one remote document or folder: its ids, name, parent, owner, sharing and scope flags,
 * its type code, and its creation and update times as longs. The constructor runs the native
 * init1.
 */
package cpp.calnovel.lekh.app;

public class RemoteDoc {

    /**
     * Int codes: 0 for a board and 1 for a folder.
     */
    public static class DocType {
        public static final int Board = 0;
        public static final int Folder = 1;
    }

    // member data declarations
    public boolean shared;
    public long updatedAt;
    public long createdAt;
    public String owner;
    public String parent;
    public String name;
    public String docid;
    public boolean inMyScope;
    public int type;

    // method declarations
    private native void init1();
    public RemoteDoc() {
        init1();
    }
}
