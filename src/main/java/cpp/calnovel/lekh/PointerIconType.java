/*
 * Named int codes from Default at 0 to Laser at 8. Platform.setPointerIconType takes its iconType
 * as a plain int.
 */
package cpp.calnovel.lekh;

public class PointerIconType	{
   public static final int Default = 0;
   public static final int Action = 1;
   public static final int Draw = 2;
   public static final int SmartDraw = 3;
   public static final int Select = 4;
   public static final int Scroll = 5;
   public static final int Erase = 6;
   public static final int Text = 7;
   public static final int Laser = 8;
};
