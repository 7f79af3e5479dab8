/*
 * Text edit settings. Only inRect is allocated in Java; the other fields get their values from the
 * native init1.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Rectangle;

public class TextEditParam {
	
	static public class KeyboardType
	{
	    final static public int  Default = 0;
	    final static public int  NumberPad = 1;
	    final static public int  DecimalPad = 2;
	    final static public int  EmailAddress = 3;
    
	};

	public boolean onTop;
	public boolean multiLine;
	public boolean variableWidth;
	public boolean variableHeight;
	public boolean showBorder;
	public boolean defaultAlignAlways;
	public boolean shouldScroll;
	public boolean isUpdate;
	/**
	 * Holds a KeyboardType code; nothing on the Java side checks its range.
	 */
	public int keyboardType;
	public String text;
	public Rectangle inRect;

	public TextEditParam()
	{
	    super();
	    inRect = new Rectangle();
	    init1();
	}
	private native void init1();

}
