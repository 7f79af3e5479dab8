/*
 * Rectangle stored as public x, y, width and height floats. Every constructor and every geometry
 * query (area, center, containment, corner points, include, inflate, zoom) is a native method.
 * Each constructor only calls super and forwards its arguments to the matching native init. Java
 * applies no checks of its own to negative or zero sizes.
 */
package cpp.calnovel.geometry;

import cpp.gentypes.ListPoint;

public class Rectangle {
    public float height;
    public float width;
    public float x;
    public float y;

    public Rectangle() {
        super();
        init1();
    }

    public Rectangle(float x, float y, float width, float height) {
        super();
        init2(x, y, width, height);
    }

    public Rectangle(Point p1, float width, float height) {
        super();
        init3(p1, width, height);
    }

    private native void init1();

    private native void init2(float x, float y, float width, float height);

    private native void init3(Point p1, float width, float height);

    public native float area();

    public native Point center();

    public native boolean contains(Point p1);

    public native ListPoint getPoints();

    public native void include(Point p1);

    public native void inflate(float size);

    public native boolean intersects(Point p1, Point p2);

    public native Point p1();

    public native Point p2();

    public native Point p3();

    public native Point p4();

    public native Size size();

    public native void zoom(float scale);
};
