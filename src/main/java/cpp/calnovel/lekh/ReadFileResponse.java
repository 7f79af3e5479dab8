/*
 * Result of a file read: a content string and an errorCode, set up by native init1.
 */
package cpp.calnovel.lekh;

public class ReadFileResponse	{
    public String content;
    public int errorCode;

  private native void init1();
  public ReadFileResponse(){
      super();
      init1();
  }
};
