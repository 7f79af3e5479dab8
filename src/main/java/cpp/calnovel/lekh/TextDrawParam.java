/*
 * Text drawing parameters. Both constructors allocate inRect before their native initializer runs,
 * and Java never stores the rect argument in inRect itself.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Rectangle;

public class TextDrawParam {
	public String text;
	public float angle;
	public Rectangle inRect;

	public TextDrawParam()
	{
	    super();
	    inRect = new Rectangle();
	    init1();
	}
	private native void init1();
	
	public TextDrawParam(String text,float angle,Rectangle rect)
	{
	    super();
	    inRect = new Rectangle();
	    init2(text,angle,rect);
	}
	private native void init2(String text,float angle,Rectangle rect);

}
