/*
 * Native-backed list of Style.Gradient.Stop entries at cppPtr_; size, get, set, add, remove and
 * clear all run as native methods.
 */
package cpp.gentypes;

import cpp.calnovel.lekh.Style;

public class ListStop {
   private long cppPtr_;

   public ListStop() {
      cppPtr_ = init1();
   }

   public ListStop(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   private native void doFinalize();

   /**
    * The garbage collector calls this at most once before reclaiming the wrapper; it forwards to
    * doFinalize.
    */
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

   public native int size();

   public native Style.Gradient.Stop get(int idx);

   public native void set(int idx, Style.Gradient.Stop e);

   public native void add(Style.Gradient.Stop e);

   public native void remove(int idx);

   public native void clear();
}
