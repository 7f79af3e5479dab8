/*
 * Holds one step of a path as public fields that callers read and write directly, with Type naming
 * int codes for step kinds. The three points are created before native init1 runs, so they already
 * exist during that setup.
 */
package cpp.calnovel.geometry;

public class PathStep	{
    public static class Type {
        public static final int Arc = 4;
        public static final int Close = 5;
        public static final int Cubic = 3;
        public static final int Line = 1;
        public static final int Move = 0;
        public static final int Quad = 2;
    }
  public boolean flag1;

  public int type;

  public float val1;

  public float val2;

  public float val3;

  public Point p1;
  public Point p2;
  public Point p3;
  public PathStep(){
      super();
      p1 = new Point();
      p2 = new Point();
      p3 = new Point();
      init1();
  }

  private native void init1();
};
