/*
 * Pairs a remote document with a list of path strings. Field initialisers run before the
 * constructor body, so doc already holds a new RemoteDoc when the native init1 runs.
 */
package cpp.calnovel.lekh.app;

import cpp.gentypes.ListString;

public class DocDetail {

    // member data declarations
    public RemoteDoc doc = new RemoteDoc();
    public ListString fullPath;

    // method declarations
    private native void init1();
    public DocDetail() {
        init1();
    }
}
