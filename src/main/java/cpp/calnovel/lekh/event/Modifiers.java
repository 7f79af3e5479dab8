/*
 * Modifier key bits, each a distinct power of two, so a key state is their OR, e.g. Shift |
 * Control = 0x03.
 */
package cpp.calnovel.lekh.event;

public class Modifiers {
   public static final int None = 0x00;
   public static final int Shift = 0x01;
   public static final int Control = 0x02;
   public static final int Alt = 0x04;
   public static final int Meta = 0x08; // super or windows etc
   public static final int Command = 0x10;
   public static final int Fn = 0x20;
}
