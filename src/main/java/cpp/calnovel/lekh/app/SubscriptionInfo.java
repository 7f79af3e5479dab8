/*
 * Holds subscription data: plan, status and method as strings, a user count, and start and expiry
 * times as longs, set up by the native init1.
 */
package cpp.calnovel.lekh.app;

public class SubscriptionInfo {

    // member data declarations
    public long expiresAt;
    public String status;
    public String method;
    public long numUsers;
    public String plan;
    public long startsAt;

    // method declarations
    private native void init1();
    public SubscriptionInfo() {
        init1();
    }
}
