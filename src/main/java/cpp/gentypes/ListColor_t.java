/*
 * List of color_t elements backed by native storage whose address is cppPtr_; every element
 * operation is a native method.
 */
package cpp.gentypes;

import cpp.color_t;

public class ListColor_t {
   private long cppPtr_;

   public ListColor_t() {
      cppPtr_ = init1();
   }

   public ListColor_t(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   private native void doFinalize();

   /**
    * The JVM calls this at most once before reclaiming the wrapper; it only forwards to native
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

   public native color_t get(int idx);

   public native void set(int idx, color_t e);

   public native void add(color_t e);

   public native void remove(int idx);

   public native void clear();
}
