/*
 * Offers native helpers that read underline and strike-through flags from a Style, derive a
 * disabled colour from a colour, and switch logging of draw points and updates on or off. It holds
 * a long handle, made by init1 or adopted through the long constructor.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.lekh.Style;
import cpp.color_t;

public class CoreUtil {

    // method declarations
    private native long init1();
    public native void deleteCpp();
    /**
     * Turns logging on or off; the spelling of the method name must match the native side exactly.
     */
    public native void enableLoggingDrawPoins(boolean enable);
    public native boolean isUnderlineText(Style style);
    public native color_t disabledColor(color_t color);
    public native boolean isStrikeThroughText(Style style);
    public native void enableLoggingUpdates(boolean enable);
    public CoreUtil(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public CoreUtil() {
        cppPtr_ = init1();
    }

    private long cppPtr_;
    public long getCppPtr() {
        return cppPtr_;
    }
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }
}
