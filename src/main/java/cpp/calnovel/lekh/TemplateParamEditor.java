/*
 * Parameter-editor description whose public fields are filled by the native init1 when it is
 * constructed; the class keeps no handle.
 */
package cpp.calnovel.lekh;

import cpp.gentypes.ListString;

public class TemplateParamEditor {
	
	static public class ParamEditorType 
	{
	    final static public int Default             = 0;
	    final static public int IntMinMax           = 1;
	    final static public int FloatMinMax         = 2;
	    final static public int FloatMinMaxStep     = 3;
	    final static public int EnumString          = 4;
	    final static public int EnumIcon            = 5;
	    final static public int Icon                = 6;
	    /**
	     * Hidden (255) sits apart from the consecutive codes 0 to 6.
	     */
	    final static public int Hidden              = 255;   
	}
	
	public float maxVal;
	public float minVal;
	public float step;
	public ListString enumItems;
	public String optional;
	public String depends;
    public String maxPointer;
    public String minPointer;
    /**
     * Holds a ParamEditorType code as an unchecked int.
     */
    public int type;

    public TemplateParamEditor()
    {
        super();
        init1();
    }
	private native void init1();

}
