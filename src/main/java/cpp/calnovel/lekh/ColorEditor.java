/*
 * Java face of a native color editor: every operation is a native method, and the object carries
 * only cppPtr_, a long handle. The no-argument constructor gets a fresh handle from init1, and the
 * long constructor wraps a handle supplied by the caller. The colorType argument of init is an
 * int, and ColorType names codes 0 to 2 for it.
 */
package cpp.calnovel.lekh;

import cpp.color_t;
import cpp.gentypes.ListColor_t;

public class ColorEditor	{
   public static class ColorType{
        public static final int Text = 0;
        public static final int Line = 1;
        public static final int Fill = 2;
   }

  public native ListColor_t colors();
  public native color_t currentColor();
  public native int currentIndex();
  public native int groupStartIndex();
  public native void init(int idx, int colorType, StyleEditor styleEditor);
  public native float opacity();
  public native void setColor(color_t c);
  public native void setCurrentColor(color_t col);
  public native void setIndex(int i);
  public native void setOpacity(float opacity);


  private native long init1();

  private long cppPtr_;
  public ColorEditor(){
      super();
      cppPtr_ = init1();
  }

  public ColorEditor(long ptr){
      super();
      cppPtr_ = ptr;
  }

  public long getCppPtr(){
      return cppPtr_;
  }

  public void setCppPtr(long ptr){
      cppPtr_= ptr;
  }

  public native void deleteCpp();
};
