package cpp.calnovel.lekh;

import cpp.calnovel.geometry.BezierCurve;
import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.geometry.Size;
import cpp.gentypes.ListPathStep;

/**
 * Each platform subclass supplies the drawing calls below. The base keeps only the native address.
 */
public abstract class DrawingPlatform {

    public abstract void addArc(Point point, float num, float num2, float num3);
    public abstract void addCircle(Point point, float num);
    public abstract void addCurve(BezierCurve curve);
    public abstract void addEllipse(Point point, float num, float num2, float num3);
    public abstract void addLineTo(Point point);
    public abstract void addRoundedRect(Rectangle rect, float num);
    public abstract void clip(ListPathStep lps);
    public abstract void closePath();
    public abstract void drawImage(Point point, Size size, float alpha, Object image, Style style);
    public abstract void drawText(String str, boolean align, Point point, Rectangle rect, float size, Style style);
    public abstract void drawTextWithParam(TextDrawParam tds, Style style);
    public abstract void endDrawing();
    public abstract void moveTo(Point point);
    public abstract void restoreContext();
    public abstract DrawingPlatform rootPlatform();
    public abstract void saveContext();
    public abstract void setBackground(LekhBackground lkb);
    public abstract void startDrawing(Point point, Style style);
    public abstract void translate(float num, float num2);


  private native long init1();

  private long cppPtr_;
  /**
   * init1 runs inside this constructor, before any subclass field initializers, so subclass state
   * is still at its defaults while it runs.
   */
  public DrawingPlatform(){
      super();
      cppPtr_ = init1();
  }

  /**
   * Stores an existing address. There is no init1 call, so no new native object is made.
   */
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

  /**
   * Java never resets cppPtr_ after this call.
   */
  public native void deleteCpp();
};
