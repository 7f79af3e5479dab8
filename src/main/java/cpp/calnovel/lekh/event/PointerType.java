/*
 * Pointer kind codes 0 to 6; Cursor (6) equals Mouse | Pen, so compare them by equality.
 */
package cpp.calnovel.lekh.event;

public class PointerType {
   public static final int Unknown = 0;
   public static final int Generic = 1;
   public static final int Mouse = 2;
   public static final int Finger = 3;
   public static final int Pen = 4;
   public static final int Eraser = 5;
   public static final int Cursor = 6;
}
