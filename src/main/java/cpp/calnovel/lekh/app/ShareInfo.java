package cpp.calnovel.lekh.app;

/**
 * Plain value object. The constructor leaves field setup to native init1.
 */
public class ShareInfo {

    // member data declarations
    public String email;
    public String type;

    // method declarations
    private native void init1();
    public ShareInfo() {
        init1();
    }
}
