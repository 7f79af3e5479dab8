/*
 * Width and height pair whose constructors defer to native init1 or init2. The native equals(Size)
 * overloads Object.equals rather than overriding it.
 */
package cpp.calnovel.geometry;

public class Size {
    public float height;

    public float width;

    public Size() {
        super();
        init1();
    }

    public Size(float width, float height) {
        super();
        init2(width, height);
    }

    private native void init1();

    private native void init2(float width, float height);

    public native boolean equals(Size sz1);
};
