/*
 * Java handle to a native pointer event holding EventPoint samples; the address is kept in
 * cppPtr_, created by init1 or passed in, and points and modifiers go through native calls.
 */
package cpp.calnovel.lekh.event;

import cpp.gentypes.ListEventPoint;

public class PointerEvent {
   private long cppPtr_;

   public PointerEvent() {
      cppPtr_ = init1();
   }

   public PointerEvent(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   public native void deleteCpp();

   public long getCppPtr() {
      return cppPtr_;
   }

   public void setCppPtr(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   public native long pointCount();

   public native ListEventPoint points();

   public native void setPoints(ListEventPoint points);
   
   public native void setModifiers(int keyStateFlag);
}
