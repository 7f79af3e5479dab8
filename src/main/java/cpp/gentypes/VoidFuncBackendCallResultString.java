/*
 * Holds a native callback taking a BackendFlow.BackendCallResult and a String, its address in
 * cppPtr_; call() and doFinalize are native.
 */
package cpp.gentypes;

import cpp.calnovel.lekh.app.BackendFlow;

public class VoidFuncBackendCallResultString {
   private long cppPtr_;

   public VoidFuncBackendCallResultString() {
      cppPtr_ = init1();
   }

   public VoidFuncBackendCallResultString(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   private native void doFinalize();

   protected @Override void finalize() {
      doFinalize();
   }

   public native void deleteCpp();

   public long getCppPtr() {
      return cppPtr_;
   }

   public void setCppPtr(long cppPtr) {
      this.cppPtr_ = cppPtr;
   }

   /**
    * Empty as written; overridable with the same two parameters that call() accepts.
    */
   public void run(BackendFlow.BackendCallResult request, String url) {}

   public native void call(BackendFlow.BackendCallResult request, String url);
}
