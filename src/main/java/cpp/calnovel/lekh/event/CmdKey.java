/*
 * Integer codes for command keys, numbered consecutively from 0, so compare them by equality, not
 * as bit flags.
 */
package cpp.calnovel.lekh.event;

public class CmdKey {
   public static final int Escape = 0;

   public static final int Delete = 1;

   public static final int UpArrow = 2;

   public static final int DownArrow = 3;

   public static final int LeftArrow = 4;

   public static final int RightArrow = 5;

   public static final int Enter = 6;
}
