/*
 * Result of listing files: an errorCode int and a ListFileInfo of entries, set up by native init1.
 */
package cpp.calnovel.lekh;

import cpp.gentypes.ListFileInfo;

public class ListFilesResponse	{
   public int errorCode;
   public ListFileInfo files;
  private native void init1();
  public ListFilesResponse(){
      super();
      init1();
  }
};
