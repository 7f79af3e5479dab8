/*
 * Native-backed editor for a connection and its start and end arrows; the Java object keeps only
 * the cppPtr_ handle. Arrow kinds and connection types pass as plain ints. Both draw methods
 * receive a DrawingPlatform together with a point, a size and a color.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.geometry.Size;
import cpp.color_t;

public class ConnectionEditor	{
  public native int arrowCount();
  public native void changeConnection(int connType);
  public native boolean detectSelectionChange();
  public native void drawEndArraw(int arrow, Point p, Size s, color_t color, DrawingPlatform dp);
  public native void drawStartArraw(int arrow, Point p, Size s, color_t color, DrawingPlatform dp);
  public native int endArrowType();
  public native int getConnectionType();
  public native Rectangle getObjectBound();
  public native boolean isArrowObject();
  public native boolean isEnabled();
  public native void setEndArrow(int arrow);
  public native void setStartArrow(int arrow);
  public native void start();
  public native int startArrowType();
  public native void swapArrows();


  private native long init1();

  private long cppPtr_;
  /**
   * Creates a new native object through init1, whereas the long constructor adopts an existing
   * handle as is.
   */
  public ConnectionEditor(){
      super();
      cppPtr_ = init1();
  }

  public ConnectionEditor(long ptr){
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
