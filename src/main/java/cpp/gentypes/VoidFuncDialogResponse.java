/*
 * Wraps a native handle in cppPtr_ for a callable that receives one DialogResponse: the
 * no-argument constructor obtains the handle from native init1, the long constructor or setCppPtr
 * supplies one, call runs natively, finalize invokes doFinalize, and run is empty.
 */
package cpp.gentypes;

import cpp.calnovel.lekh.DialogResponse;

public class VoidFuncDialogResponse {
    private long cppPtr_;

    public VoidFuncDialogResponse(/* no args */) {
        cppPtr_ = init1();
    }

    public void run(DialogResponse arg1) {}

    public VoidFuncDialogResponse(long ptr) {
        cppPtr_ = ptr;
    }

    public long getCppPtr() {
        return cppPtr_;
    }

    public void setCppPtr(long ptr) {
        cppPtr_ = ptr;
    }

    private native long init1();

    public native void call(DialogResponse arg1);

    @Override
    protected void finalize() {
        doFinalize();
    }

    private native void doFinalize();

    public native void deleteCpp();
}
