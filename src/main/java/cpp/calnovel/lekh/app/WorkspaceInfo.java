/*
 * Holds a workspace's ids, name, role and description plus its own subscription, which is created
 * before the native init1 runs.
 */
package cpp.calnovel.lekh.app;

public class WorkspaceInfo {

    // member data declarations
    public String orgid;
    public SubscriptionInfo subscription = new SubscriptionInfo();
    public String name;
    public String role;
    public String wsid;
    public String desc;

    // method declarations
    private native void init1();
    public WorkspaceInfo() {
        init1();
    }
}
