package cpp.calnovel.geometry;

/**
 * A curve of numPoints points: 3 for a quadratic, 4 for a cubic. point1 is the start, the last
 * used point the end and the ones between the control points.
 */
public class BezierCurve {
  public int numPoints;

  public Point point1;
  public Point point2;
  public Point point3;
  public Point point4;

  public BezierCurve(){
      super();
      point1 = new Point();
      point2 = new Point();
      point3 = new Point();
      point4 = new Point();
      init1();
  }

  private native void init1();
};
