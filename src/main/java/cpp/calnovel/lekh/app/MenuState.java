/*
 * Java handle for a native menu-layout model whose pointer sits in cppPtr_. Layout inputs go in
 * through the size and gap setters, and computeLayout is a separate native call. Results come back
 * through numMenus, getMenuInfo by index and getContainerPos. Clicks, input-mode changes and
 * dismissals of the attribute dialog or library are forwarded to native code as well.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.geometry.Rectangle;

public class MenuState {
    private long cppPtr_;

    public MenuState() {
        cppPtr_ = init1();
    }

    public MenuState(long cppPtr_) {
        this.cppPtr_ = cppPtr_;
    }

    private native long init1();
    public native void click(int id);

    public native void clickLibraryButton();

    public native void computeLayout();

    public native void deleteCpp();

    public native Rectangle getContainerPos();

    public long getCppPtr() {
        return cppPtr_;
    }

    /**
     * The index goes to native code as is, and Java does no bounds test against numMenus.
     */
    public native MenuInfo getMenuInfo(int index);

    public native boolean hasHorizontalLayout();

    public native boolean hasVerticalLayout();

    public native int inputMode();

    public native boolean isConnectionAttrSelected();

    public native boolean isFillAttrSelected();

    public native boolean isLibrarySelected();

    public native boolean isStrokeAttrSelected();

    public native boolean isTextAttrSelected();

    public native int numMenus();

    public native void onDismissAttrDialog();

    public native void onDismissLibrary();

    public native void setAlwaysHorizontal(boolean need);
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public native void setDesiredGap(float gap);

    public native void setInputMode(int id);

    public native void setMenuSize(float size);

    public native void setSideGap(float gap);

    public native void setViewHeight(float height);

    public native void setViewWidth(float width);

    /**
     * Thirteen int codes covering 0 to 12, each value used exactly once. As compile-time constants
     * they are inlined into callers.
     */
    public class MenuType {
        public static final int CONNECTION = 11;
        public static final int DRAW = 4;
        public static final int ERASE = 6;
        public static final int ERASE_ALL = 7;
        public static final int FILL = 10;
        public static final int GAP = 0;
        public static final int LASER = 3;
        public static final int LIBRARY = 12;
        public static final int SCROLL = 2;
        public static final int SELECT = 1;
        public static final int SMART_DRAW = 5;
        public static final int STROKE = 9;
        public static final int TEXT = 8;
    }

    /**
     * Holds the position, size and flags of one menu entry. The constructor only calls native
     * init1, and no Java code writes the fields, so they read 0 or false unless native code fills
     * them.
     */
    public static class MenuInfo {
        public boolean enabled;
        public float height;
        public boolean selected;
        public int type;
        public float width;
        public float x;
        public float y;

        public MenuInfo() {
            init1();
        }

        private native void init1();
    }
}
