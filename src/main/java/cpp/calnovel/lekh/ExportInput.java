/*
 * Field bag describing an export request: format and destination as int codes from ExportFormat
 * and Destination, a file name and content, background and export-session flags, a button location
 * rectangle, and a list of per-page entries. The constructor allocates buttonLocation before
 * native init1 runs. The pages field is not assigned in Java.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Rectangle;
import cpp.gentypes.ListPageInput;

public class ExportInput	{
    /**
     * Per-page export settings: width, height, translation, image scale, page index, file name and
     * content. Setup is done by native init1.
     */
    public static class PageInput{
       public String content;
       public String fileName;
       public float height;
       public float imageScale;
       public int pageIndex;
       public float translateX;
       public float translateY;
       public float width;


      private native void init1();

      public PageInput(){
          super();
          init1();
      }
    }

    public static class ExportFormat{
        public static final int JPG = 0;
        public static final int PNG = 1;
        public static final int SVG = 2;
        public static final int PDF = 3;
        public static final int LEKH = 4;
    }

    public static class Destination{
        public static final int Generic = 0;
        public static final int SaveToFiles = 1;
        public static final int SaveToGallery = 2;
        public static final int Share = 3;
    }
    public Rectangle buttonLocation;
   public String content;
   public int destination;
   public String fileName;
   public boolean forExportSession;
   public boolean includeBackground;
   public ListPageInput pages;
   public int format;
  private native void init1();

  public ExportInput(){
      super();
      buttonLocation = new Rectangle();
      init1();
  }
};
