/*
 * Int codes for measurement units, with no instance members.
 */
package cpp.calnovel.lekh;

public class Unit
{
    final static public int  Point = 0;
    final static public int  Pixel = 1;
    final static public int  Inch = 2;
    final static public int  Centimeter = 3;
};
