/*
 * Plain pair of public float coordinates whose setup is done in native code. The no-argument
 * constructor calls init1, and the two-argument one passes x and y to init2. Type names int codes,
 * and nothing in Java links them to a field.
 */
package cpp.calnovel.geometry;

public class Point {
    public static class Type {
        public static final int Attr = 9;
        public static final int Center = 2;
        public static final int Control = 8;
        public static final int ControlAttr = 10;
        public static final int Focus = 4;
        public static final int Other = 0;
        public static final int Vertex = 1;
    }

    public float x;

    public float y;

    public Point() {
        super();
        init1();
    }

    public Point(float x, float y) {
        super();
        init2(x, y);
    }

    private native void init1();

    private native void init2(float x, float y);
};
