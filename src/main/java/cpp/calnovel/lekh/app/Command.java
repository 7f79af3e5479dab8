/*
 * Forwards editing commands to native code: undo and redo, copy and paste, select all and clear,
 * grouping, z-order changes, flipping, zoom reset and key input. The object carries a long handle,
 * made by init1 or adopted through the long constructor, and exposes it through a getter and
 * setter.
 */
package cpp.calnovel.lekh.app;

public class Command {

    // method declarations
    private native long init1();
    public native void changeZOrder(int req);
    public native void clear();
    /**
     * Keys arrive as a string here and as an int key code in executeKeys2; both also take an int
     * commandType.
     */
    public native void executeKeys(String keys, int commandType);
    public native void groupSelectedObjects();
    public native void paste();
    public native void selectAll();
    public native void ungroup();
    public native void flip(int direction);
    public native void resetZoom();
    public native void undo();
    public native void deleteCpp();
    public native void copy();
    public native void redo();
    public native void executeKeys2(int keyCode, int commandType);
    public Command(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public Command() {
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
