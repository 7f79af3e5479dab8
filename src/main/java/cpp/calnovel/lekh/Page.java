/*
 * Java handle on a native page via cppPtr_, plus plain nested value types for page size, margins
 * and canvas size. Page.Size is separate from the geometry Size: it keeps width, height and an int
 * unit, and its native widthInPoints and heightInPoints return floats. Margin creates its Size
 * before native init1, and CanvasSize carries width, height and x and y offsets. Orientation and
 * CanvasSizeType are int code tables.
 */
package cpp.calnovel.lekh;

public class Page	{
    public static class Orientation {
        public static final int Portrait = 0;
        public static final int Landscape = 1;
    }
    public static class Size {

        public float height;
        public int unit;
        public float width;
       private native void init1();

       public Size(){
           super();
           init1();
       }

      public native float heightInPoints();
      public native float widthInPoints();
    };
    public static class Margin {
       public boolean show;
       public Size size;

       private native void init1();

       public Margin(){
           super();
           size = new Size();
           init1();
       }
    }

    public static class CanvasSizeType {
        public static final int Auto = 0;
        public static final int Fixed = 1;
        public static final int Infinite = 2;
    }
    public static class CanvasSize {
        public float height;
        public float offsetx;
        public float offsety;
        public float width;
       private native void init1();

       public CanvasSize(){
           super();
           init1();
       }
    }
  private native long init1();

  private long cppPtr_;
  public Page(){
    super();
      cppPtr_ = init1();
  }

  public Page(long ptr){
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
