/*
 * Field bag describing a dialog: a Type code in type, title, message, hint, ok and cancel texts, a
 * value string and an allowEmpty flag. The constructor leaves field setup to native init1.
 */
package cpp.calnovel.lekh;

public class DialogInput	{
   public static class Type{
        public static final int TextInput = 0;
        public static final int OkCancel = 1;
        public static final int Info = 2;
        public static final int Error = 3;
        public static final int Warn = 4;
   }

   public boolean allowEmpty;
   public String cancelText;
   public String hint;
   public String message;
   public String okText;
   public String title;
   public int type;
   public String value;


  private native void init1();

  public DialogInput(){
      super();
      init1();
  }
};
