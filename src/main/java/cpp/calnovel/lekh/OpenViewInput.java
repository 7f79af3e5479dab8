/*
 * Field bag describing a view to open: a Type code, title, content and arg strings, a full-screen
 * flag, a popupDir code from PopuDir, and two rectangles. The constructor allocates location and
 * fromRect before native init1, so neither is null when init1 runs.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Rectangle;

public class OpenViewInput	{
    public static class Type{
        public static final int Popup = 0;
        public static final int Activity = 1;
        public static final int HTMLContent = 2;
        public static final int Browser = 3;
    }

    public static class PopuDir{
        public final static int Top = 0;
        public final static int Bottom = 1;
        public final static int Left = 2;
        public final static int Right = 3;
    }

   public String arg;
   public String content;
   public Rectangle fromRect;
   public boolean isFullScreen;
   public Rectangle location;
   public int popupDir;
   public String title;
   public int type;
  private native void init1();

  public OpenViewInput(){
      super();
      location = new Rectangle();
      fromRect = new Rectangle();
      init1();
  }
};
