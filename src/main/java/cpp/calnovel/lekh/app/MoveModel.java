/*
 * Steps through folders for moving a document: start at a folder, push into one, go back, list
 * folders, and move an item here. Each step reports success as a boolean callback. The object
 * holds a long handle, made by init1 or adopted through the long constructor.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.ListRemoteDoc;
import cpp.gentypes.VoidFuncBoolean;

public class MoveModel {

    // method declarations
    private native long init1();
    public native boolean hasBack();
    public native String curDocid();
    public native String curName();
    /**
     * Takes the docid and a content type as strings; the result comes back as a boolean.
     */
    public native void moveHere(String docid, String contentType, VoidFuncBoolean callback);
    public native void push(String doc, VoidFuncBoolean callback);
    public native void deleteCpp();
    public native void goBack(VoidFuncBoolean callback);
    public native ListRemoteDoc folders();
    public native void start(String folder, VoidFuncBoolean callback);
    public MoveModel(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public MoveModel() {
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
