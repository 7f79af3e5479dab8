/*
 * Abstract drawing target. Subclasses implement path building (moveTo, addLineTo, arcs, circles,
 * ellipses, curves, closePath), clipping, text and image output, context save and restore,
 * background and translation. A matching native object is reached through cppPtr_: a subclass
 * built with no arguments gets a new one from init1, and passing a long adopts an existing handle.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.BezierCurve;
import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.geometry.Size;
import cpp.gentypes.ListPathStep;

public abstract class DrawingPlatform {

    public abstract void addArc(Point center, float radius, float start, float end);
    public abstract void addCircle(Point center, float radius);
    public abstract void addCurve(BezierCurve curve);
    public abstract void addEllipse(Point center, float radx, float rady, float angle);
    public abstract void addLineTo(Point point);
    public abstract void addRoundedRect(Rectangle rect, float corner);
    /**
     * Receives the whole path as a ListPathStep rather than through the moveTo and addLineTo
     * calls.
     */
    public abstract void clip(ListPathStep path);
    public abstract void closePath();
    public abstract void drawImage(Point center, Size size, float angle, Object image, Style style);
    public abstract void drawText(String text, boolean isRelative, Point point, Rectangle rect, float angle, Style style);
    public abstract void drawTextWithParam(TextDrawParam param, Style style);
    public abstract void endDrawing();
    public abstract void moveTo(Point point);
    public abstract void restoreContext();
    /**
     * Returns a DrawingPlatform; the abstract signature does not say whether it may be this same
     * object.
     */
    public abstract DrawingPlatform rootPlatform();
    /**
     * saveContext and restoreContext are separate abstract calls, so any pairing between them
     * rests on the implementation and its callers.
     */
    public abstract void saveContext();
    public abstract void setBackground(LekhBackground background);
    public abstract void startDrawing(Point point, Style style);
    public abstract void translate(float x, float y);


  private native long init1();

  private long cppPtr_;
  public DrawingPlatform(){
      super();
      cppPtr_ = init1();
  }

  public DrawingPlatform(long ptr){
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
