/*
 * Java wrapper around a native style editor, using the same long-handle pattern as Style: the
 * no-argument constructor obtains a handle from native init1, and the long constructor wraps one
 * that already exists. Every operation, including start, finish and style, is native, and the
 * wrapper keeps no Java-side state besides the handle.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Rectangle;
import cpp.color_t;
import cpp.gentypes.ListFloat;

public class StyleEditor {
	private long cppPtr_;
	
	public StyleEditor()
	{
	    super();
	    cppPtr_ = init1();
	}
	private native long init1();
	
	public StyleEditor(long cppPtr_)
	{
	    super();
	    this.cppPtr_ = cppPtr_;
	}

	public long getCppPtr() {
		return cppPtr_;
	}
	public void setCppPtr(long cppPtr_) {
		this.cppPtr_ = cppPtr_;
	}
	
	/**
	 * Because start and finish are native and the wrapper keeps no state, the Java side enforces
	 * no call order between them.
	 */
	public native void deleteCpp();
	public native void finish();
	public native int getDashType();
	public native Rectangle getObjectBound();
	public native void setDashType(int dashType);
	public native void setFillColor(color_t color);
	public native void setFontName(String name);
	public native void setFontSize(float size);
	public native void setHorizontalAlignment(int horizontalAlignment);
	public native void setLineColor(color_t color);
	public native void setLineDash(ListFloat dashSize);
	public native void setStrikethrough(boolean strikethrough);
	public native void setStrokeWidth(float width);
	public native void setTextColor(color_t color);
	public native void setUnderline(boolean underline);
	public native void setVerticalAlignment(int verticalAlignment);
	public native void start();
	public native Style style();
}
