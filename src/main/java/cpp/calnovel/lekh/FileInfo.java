/*
 * One file entry with a name, a directory flag and a lastModified long. RootType names int codes
 * from Url at 0 to Temp at 4.
 */
package cpp.calnovel.lekh;

public class FileInfo	{
    public static class RootType{
        public static final  int Url = 0;
        public static final  int Root = 1;
        public static final  int Document = 2;
        public static final  int Cache = 3;
        public static final  int Temp = 4;

    }
   public boolean isDirectory;
   public long lastModified;
   public String name;
  private native void init1();

  public FileInfo(){
      super();
      init1();
  }
};
