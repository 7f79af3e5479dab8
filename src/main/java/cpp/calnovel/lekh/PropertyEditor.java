/*
 * Native-backed editor over properties addressed by int index; Java keeps only cppPtr_. For each
 * index there is a name, a value type from getValueType, typed getters and setters for boolean,
 * float, int and string, and a TemplateParamEditor from paramInfo. start, isValid and finish are
 * separate native calls, and Java enforces no order among them.
 */
package cpp.calnovel.lekh;

public class PropertyEditor	{
  public native void finish();
  public native boolean getBoolVal(int index);
  public native float getFloatVal(int index);
  public native String getHelpText();
  public native int getIntVal(int index);
  public native String getName(int index);
  public native String getStringVal(int index);
  public native int getValueType(int index);
  public native boolean isValid();
  public native TemplateParamEditor paramInfo(int index);
  public native int propsCount();
  public native void setBoolVal(int index, boolean value);
  public native void setFloatVal(int index, float value);
  public native void setIntVal(int index, int value);
  public native void setStringVal(int index, String value);
  public native void start();


  private native long init1();

  private long cppPtr_;
  public PropertyEditor(){
      super();
      cppPtr_ = init1();
  }

  public PropertyEditor(long ptr){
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
