/*
 * Named int event codes, from ConfigChange at 0 to ScreenTrunOffConfig at 3.
 */
package cpp.calnovel.lekh;

public class ReactParam	{
    public static final int ConfigChange = 0;
    public static final int AirGesture = 1;
    public static final int PageReload = 2;
    public static final int ScreenTrunOffConfig = 3;
};
