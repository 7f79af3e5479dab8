package cpp.calnovel.lekh.event;

/**
 * Device kind codes; past Unknown each is a distinct bit (1, 2, 4, 8).
 */
public class DeviceType {
   public static final int Unknown = 0;

   public static final int Keyboard = 1;

   public static final int Mouse = 2;

   public static final int Touch = 4;

   public static final int Stylus = 8;
}
