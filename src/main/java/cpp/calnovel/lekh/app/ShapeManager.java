/*
 * Manages shape libraries and their display settings through native calls: loading libraries and
 * shapes, setting up groups, and reading and writing named selected flags. It also returns content
 * URLs by item index. The object holds a long handle, made by init1 or adopted through the long
 * constructor.
 */
package cpp.calnovel.lekh.app;

public class ShapeManager {

    /**
     * A name paired with a selected flag, returned by getDisplaySetting; its constructor runs the
     * native init1.
     */
    public static class DisplaySetting {

        // member data declarations
        public boolean selected;
        public String name;

        // method declarations
        private native void init1();
        public DisplaySetting() {
            init1();
        }
    }

    // method declarations
    private native long init1();
    public native void setDisplaySetting(String name, boolean selected);
    public native void loadLibs();
    public native void initEmptyGroups(String defaultGroupName);
    public native void setDefaultDisplaySettings();
    public native void loadShapes(String path);
    public native void deleteCpp();
    /**
     * Takes an int index, and displaySettingsCount returns an int count; the Java side does no
     * bounds check.
     */
    public native DisplaySetting getDisplaySetting(int index);
    public native void onDisplaySettingsChanged();
    public native int displaySettingsCount();
    public native String getContentUrl(int itemIndex);
    public native void initGroupsAndSetDisplaySettings();
    public ShapeManager(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public ShapeManager() {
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
