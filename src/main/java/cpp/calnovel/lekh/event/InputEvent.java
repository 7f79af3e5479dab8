/*
 * Java handle to a native input event, its address held in cppPtr_; constructors either obtain one
 * from native init1/init2 or wrap a given address, and no finalizer is defined.
 */
package cpp.calnovel.lekh.event;

public class InputEvent {
   private long cppPtr_;

   public InputEvent() {
      cppPtr_ = init1();
   }

   public InputEvent(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   public InputEvent(int type) {
      cppPtr_ = init2(type);
   }

   private native long init2(int type);

   public native void deleteCpp();

   public long getCppPtr() {
      return cppPtr_;
   }

   public void setCppPtr(long cppPtr) {
      cppPtr_ = cppPtr;
   }
   
   public native void setModifiers(int keyStateFlag);

}
