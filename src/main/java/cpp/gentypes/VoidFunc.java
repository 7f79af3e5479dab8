/*
 * Holds a native no-argument callback at cppPtr_; call() is native and finalization forwards to
 * doFinalize.
 */
package cpp.gentypes;

public class VoidFunc {
   private long cppPtr_;

   public VoidFunc() {
      cppPtr_ = init1();
   }

   public VoidFunc(long cppPtr) {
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
    * Empty body; a subclass may override this no-argument hook.
    */
   public void run() {}

   public native void call();
}
