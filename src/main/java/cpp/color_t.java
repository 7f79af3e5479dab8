/*
 * Color with red, green, blue and alpha channels held as long fields. Each constructor (empty,
 * from one packed argb long, or from four channels in red, green, blue, alpha order) defers to a
 * native init. The native equals(color_t) overloads Object.equals rather than overriding it.
 */
package cpp;

public class color_t	{
   public long alpha;
   public long blue;
   public long green;
   public long red;

    public color_t(){
        init1();
    }
    public color_t(long argb){
        init3(argb);
    }
    public color_t(long red, long green, long blue, long alpha){
        init2(red, green, blue, alpha);
    }
    private native void init1();
    private native void init3(long argb);
    private native void init2(long red, long green, long blue, long alpha);


    public native boolean equals(color_t c1);
    public native color_t disabled();
    public native long toInt();
};
