/*
 * String-to-string map backed by native storage at cppPtr_; get, contains, put, clear and keys(),
 * which yields a ListString, are all native.
 */
package cpp.gentypes;

public class MapStringString {
   private long cppPtr_;

   public MapStringString() {
      cppPtr_ = init1();
   }

   public MapStringString(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   private native void doFinalize();

   /**
    * Called by the collector at most once; hands off to native doFinalize.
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

   public native String get(String key);

   public native boolean contains(String key);

   public native void put(String key, String val);

   public native void clear();

   public native ListString keys();
}
