/*
 * Java handle to a native scale event: cppPtr_ holds its address, set by init1 or a constructor
 * argument, and type, factor, location and timestamp are each set and read through paired native
 * accessors.
 */
package cpp.calnovel.lekh.event;

import cpp.calnovel.geometry.Point;

public class ScaleEvent {
   private long cppPtr_;

   public ScaleEvent() {
      cppPtr_ = init1();
   }

   public ScaleEvent(long cppPtr) {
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

   public native void setType(int type);

   public native int type();

   public native void setFactor(float factor);

   public native float factor();

   public native void setLocation(Point location);

   public native Point location();

   public native void setTimestamp(double ts);

   public native double timestamp();

   /**
    * Phase codes passed to setType and returned by type(), from Start = 0 through Generic = 3.
    */
   public static class Type {
      public static final int Start = 0;

      public static final int Progress = 1;

      public static final int End = 2;

      public static final int Generic = 3;
   }
}
