/*
 * Wraps a native handle in cppPtr_ for a callable taking one int: the no-argument constructor
 * fills it from native init1, call runs natively, finalize calls doFinalize, and run does nothing
 * in this class.
 */
package cpp.gentypes;

public class VoidFuncInt {
    private long cppPtr_;

    public VoidFuncInt(/* no args */) {
        cppPtr_ = init1();
    }

    public void run(int arg1) {}

    public VoidFuncInt(long ptr) {
        cppPtr_ = ptr;
    }

    public long getCppPtr() {
        return cppPtr_;
    }

    public void setCppPtr(long ptr) {
        cppPtr_ = ptr;
    }

    private native long init1();

    public native void call(int arg1);

    @Override
    protected void finalize() {
        doFinalize();
    }

    private native void doFinalize();

    public native void deleteCpp();
}
