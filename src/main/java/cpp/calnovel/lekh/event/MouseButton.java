/*
 * Mouse button bits, one per power of two; e.g. Left | Right = 0x03.
 */
package cpp.calnovel.lekh.event;

public class MouseButton {
   public static final int None = 0x00;
   public static final int Left = 0x01;
   public static final int Right = 0x02;
   public static final int Middle = 0x04;
   public static final int Back = 0x08;
}
