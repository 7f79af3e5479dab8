/*
 * Java wrapper around a native text utility, with the same long-handle constructors and accessors
 * as Style. Its only instance method is the native deleteCpp.
 */
package cpp.calnovel.lekh;

public class TextUtil {
	private long cppPtr_;
	
	/**
	 * Carrier for a piece of text with a width and a height, filled by its own native init1.
	 */
	static public class TextSplit
	{
	    public String text;
	    public float width;
	    public float height;
	    
	    public TextSplit()
	    {
	        super();
	        init1();
	    }
	    private native void init1();
	};
	
	public TextUtil()
	{
	    super();
	    cppPtr_ = init1();
	}
	private native long init1();

	public TextUtil(long cppPtr_)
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

	public native void deleteCpp();
 }
