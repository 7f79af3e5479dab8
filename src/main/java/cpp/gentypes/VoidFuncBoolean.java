/*
 * Wraps a native handle in cppPtr_ for a callable that takes one boolean: the no-argument
 * constructor fills it from native init1, call runs natively, finalize calls doFinalize, and run
 * does nothing in this class.
 */
package cpp.gentypes;

public class VoidFuncBoolean {
    private long cppPtr_;

    public VoidFuncBoolean(/* no args */) {
        cppPtr_ = init1();
    }

    public void run(boolean arg1) {}

    public VoidFuncBoolean(long ptr) {
        cppPtr_ = ptr;
    }

    public long getCppPtr() {
        return cppPtr_;
    }

    public void setCppPtr(long ptr) {
        cppPtr_ = ptr;
    }

    private native long init1();

    public native void call(boolean arg1);

    @Override
    protected void finalize() {
        doFinalize();
    }

    private native void doFinalize();

    public native void deleteCpp();
}
