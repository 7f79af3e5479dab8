/*
 * Wraps a native handle in cppPtr_ for a callable taking a boolean and an Object: the no-argument
 * constructor gets it from native init1, the long constructor adopts one, call runs natively,
 * finalize invokes doFinalize, and run is empty here.
 */
package cpp.gentypes;

public class VoidFuncBooleanObject {
    private long cppPtr_;

    public VoidFuncBooleanObject(/* no args */) {
        cppPtr_ = init1();
    }

    public void run(boolean arg1, Object arg2) {}

    public VoidFuncBooleanObject(long ptr) {
        cppPtr_ = ptr;
    }

    public long getCppPtr() {
        return cppPtr_;
    }

    public void setCppPtr(long ptr) {
        cppPtr_ = ptr;
    }

    private native long init1();

    public native void call(boolean arg1, Object arg2);

    @Override
    protected void finalize() {
        doFinalize();
    }

    private native void doFinalize();

    public native void deleteCpp();
}
