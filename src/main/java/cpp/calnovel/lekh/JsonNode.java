/*
 * Java handle on a native JSON node: only cppPtr_ is held here, and no node data lives in Java
 * fields. Type lists int codes for value kinds from INT at 0 to NONE at 6.
 */
package cpp.calnovel.lekh;

public class  JsonNode {
    public static class Type{
        public static final int INT = 0;
        public static final int FLOAT = 1;
        public static final int STRING = 2;
        public static final int OBJECT = 3;
        public static final int BOOLEAN = 4;
        public static final int ARRAY = 5;
        public static final int NONE = 6;
    }
  private native long init1();

  private long cppPtr_;
  public JsonNode(){
      super();
      cppPtr_ = init1();
  }

  public JsonNode(long ptr){
      super();
      cppPtr_ = ptr;
  }

  public long getCppPtr(){
      return cppPtr_;
  }

  public void setCppPtr(long ptr){
      cppPtr_= ptr;
  }

  public native void deleteCpp();
};
