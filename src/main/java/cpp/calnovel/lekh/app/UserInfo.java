/*
 * Holds a user's names, email and ids, a list of workspaces, and a subscription. The subscription
 * is created before the native init1 runs.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.ListWorkspaceInfo;

public class UserInfo {

    // member data declarations
    public String first_name;
    public SubscriptionInfo subscription = new SubscriptionInfo();
    public String orgid;
    public String userid;
    public String last_name;
    public ListWorkspaceInfo workspaces;
    public String email;

    // method declarations
    private native void init1();
    public UserInfo() {
        init1();
    }
}
