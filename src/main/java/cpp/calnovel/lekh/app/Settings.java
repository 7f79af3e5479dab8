/*
 * Reads settings from native code: a float looked up by a path string and a flag for keeping the
 * screen on. It holds a long handle, made by init1 or adopted through the long constructor.
 */
package cpp.calnovel.lekh.app;

public class Settings {

    // method declarations
    private native long init1();
    public native float getFloatConfig(String path);
    public native void deleteCpp();
    public native boolean preventScreenTurningOff();
    public Settings(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public Settings() {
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
