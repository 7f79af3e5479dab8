/*
 * Dialog result: type holds an Accepted or Cancelled code and value carries a string. Setup is
 * done by native init1.
 */
package cpp.calnovel.lekh;

public class DialogResponse	{
    public static class Type{
        public static final int Accepted = 0;
        public static final int Cancelled = 1;
    }
   public int type;
   public String value;
  private native void init1();

  public DialogResponse(){
      super();
      init1();
  }
};
