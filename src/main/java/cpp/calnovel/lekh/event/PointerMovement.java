package cpp.calnovel.lekh.event;

/**
 * Three phases numbered 0 to 2. Compare them by equality, not as bit flags.
 */
public class PointerMovement {
   public static final int Start = 0;  //press or any movement keys
   public static final int Move = 1;  //moves while pressed
   public static final int End = 2;   //operation completed
}
