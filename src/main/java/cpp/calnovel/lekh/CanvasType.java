/*
 * Named int codes for canvas kinds, from None at 0 to Grid at 4.
 */
package cpp.calnovel.lekh;

public class CanvasType	{
    public static final int None = 0;
    public static final int UI = 1;
    public static final int Middle = 2;
    public static final int Drawing = 3;
    public static final int Grid = 4;
};
