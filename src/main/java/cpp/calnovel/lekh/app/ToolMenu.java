/*
 * Gets and sets the current input mode as an int through native calls. It holds a long handle,
 * made by init1 or adopted through the long constructor.
 */
package cpp.calnovel.lekh.app;

public class ToolMenu {

    /**
     * Int codes 0 to 8: none, select, scroll, draw, smart draw, erase, laser, shape and text.
     */
    public static class InputMode {
        public static final int None = 0;
        public static final int Select = 1;
        public static final int Scroll = 2;
        public static final int Draw = 3;
        public static final int SmartDraw = 4;
        public static final int Erase = 5;
        public static final int Laser = 6;
        public static final int Shape = 7;
        public static final int Text = 8;
    }

    // method declarations
    private native long init1();
    public native void setInputMode(int mode);
    public native void deleteCpp();
    public native int inputMode();
    public ToolMenu(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public ToolMenu() {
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
