/*
 * Wraps a native handle in cppPtr_ for a callable that receives one HttpResponse: native init1
 * supplies it in the no-argument constructor, the long constructor or setCppPtr can replace it,
 * call runs natively, finalize invokes doFinalize, and run is empty.
 */
package cpp.gentypes;

import cpp.calnovel.lekh.HttpResponse;

public class VoidFuncHttpResponse {
    private long cppPtr_;

    public VoidFuncHttpResponse(/* no args */) {
        cppPtr_ = init1();
    }

    public void run(HttpResponse arg1) {}

    public VoidFuncHttpResponse(long ptr) {
        cppPtr_ = ptr;
    }

    public long getCppPtr() {
        return cppPtr_;
    }

    public void setCppPtr(long ptr) {
        cppPtr_ = ptr;
    }

    private native long init1();

    public native void call(HttpResponse arg1);

    @Override
    protected void finalize() {
        doFinalize();
    }

    private native void doFinalize();

    public native void deleteCpp();
}
