/*
 * Native-backed list of WorkspaceInfo entries with its address in cppPtr_, obtained from init1 or
 * wrapped from the caller; indexed access, append, removal and clear are native.
 */
package cpp.gentypes;

import cpp.calnovel.lekh.app.WorkspaceInfo;

public class ListWorkspaceInfo {
   private long cppPtr_;

   public ListWorkspaceInfo() {
      cppPtr_ = init1();
   }

   public ListWorkspaceInfo(long cppPtr) {
      cppPtr_ = cppPtr;
   }

   private native long init1();

   private native void doFinalize();

   /**
    * Called at most once by the collector; forwards to doFinalize.
    */
   protected @Override void finalize() {
      doFinalize();
   }

   public native void deleteCpp();

   public long getCppPtr() {
      return cppPtr_;
   }

   public void setCppPtr(long cppPtr) {
      this.cppPtr_ = cppPtr;
   }

   public native int size();

   public native WorkspaceInfo get(int idx);

   public native void set(int idx, WorkspaceInfo e);

   public native void add(WorkspaceInfo e);

   public native void remove(int idx);

   public native void clear();
}
