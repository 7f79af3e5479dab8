/*
 * Background setting backed by a native object through cppPtr_, with Type naming int codes for its
 * kind. Color, image data, base64 text and a grid flag are read and set through native calls.
 * getBase64 writes into a StringBuilder the caller supplies instead of returning a string.
 * equals(LekhBackground) overloads Object.equals rather than overriding it.
 */
package cpp.calnovel.lekh;

import cpp.color_t;

public class LekhBackground	{
   public static class Type{
        public static final int TypeDefault = 0;
        public static final int TypeImage = 1;
        public static final int TypeColor = 2;
   }

  public native boolean equals(LekhBackground lb);
  public native void getBase64(StringBuilder out);
  public native color_t getColor();
  public native String imgData();
  public native boolean hasGrid();
  public native int type();
  public native void setBase64(String data);
  public native void setColor(color_t c);
  public native void setDefault();
  public native void setGrid(boolean grid);

  private native long init1();

  private long cppPtr_;
  public LekhBackground(){
      super();
      cppPtr_ = init1();
  }

  public LekhBackground(long ptr){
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
