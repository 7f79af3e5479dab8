/*
 * Wraps a native object by its pointer: the default constructor takes one from init1, the other
 * adopts a given pointer, and pan and tap run in native code.
 */
package cpp.calnovel.input;

import cpp.calnovel.geometry.Point;

public class InputFilter {
    private long cppPtr_;

    public InputFilter() {
        cppPtr_ = init1();
    }

    public InputFilter(long cppPtr_) {
        this.cppPtr_ = cppPtr_;
    }

    private native long init1();
    public native void deleteCpp();

    public long getCppPtr() {
        return cppPtr_;
    }

    public native void pan(Point point, int inputType);
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public native void tap(Point point, int inputType);
}
