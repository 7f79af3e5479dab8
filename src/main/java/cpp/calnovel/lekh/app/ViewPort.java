/*
 * Java handle for a native canvas viewport, keeping its pointer in cppPtr_. Touch events, clicks,
 * pan, scale and scroll gestures, drawn point lists and library-shape drops all go to native code.
 * The same code answers queries for canvas size, offsets, read-only state and whether a point is
 * on the canvas or would draw.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.input.InputReciever;
import cpp.gentypes.ListPoint;

public class ViewPort {
    private long cppPtr_;

    public ViewPort() {
        cppPtr_ = init1();
    }

    public ViewPort(long cppPtr_) {
        this.cppPtr_ = cppPtr_;
    }

    private native long init1();
    /**
     * Returns an int status, and AddDrawPointsResult below names the codes 0 to 3.
     */
    public native int addDrawPoints(ListPoint points);

    public native void click(float x, float y);

    public native void computeSize(boolean compute);

    public native void deleteCpp();

    public native void doubleClick(float x, float y);

    public native void dropLibraryShape(float width, float height, float pixelsPerPoint, float deltaX, int libraryIndex, int deltaY);

    public native boolean dropLibraryShapeAt(int libraryIndex, int posX, float posY, float pixelsPerPoint);

    public native double effectiveCanvasHeight();

    public native double effectiveCanvasWidth();

    public native double effectiveOffsetX();

    public native double effectiveOffsetY();

    /**
     * The result reuses the flag record nested in InputReciever, so both classes share that type.
     */
    public native InputReciever.ContextMenuStatus getContextMenuState(float x, float y);

    public long getCppPtr() {
        return cppPtr_;
    }

    public native Point getInsertLocationWithClip(float x, float y, float panX, float panY);

    public native Point getShapePropsLocation(float x, float y, float panX, float panY);

    public native boolean isPointOnCanvas(Point point);

    public native boolean isReadOnly();

    public native Point originInPixelRelativeToDrawPanel();

    public native void pan(float width, float height, int pointerId);

    public native void scale(float width, float height, float pixelsPerPoint, int pointerId);

    public native void scroll(float dx, float dy, int pointerId);

    public native ScrollIndicatorPos scrollIndicatorPos();
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public native void setPixelsPerPoint(float pixelsPerPoint);

    public native void setReadOnly(boolean readOnly);

    public native void setSize(double width, double height);

    public native void touchEnd(TouchEvent touchEvent);

    public native void touchMove(TouchEvent touchEvent);

    public native void touchStart(TouchEvent touchEvent);

    public native boolean willDrawAt(float panX, float panY);

    /**
     * Four int codes from 0 to 3. SUCCESS is 0 and the other three are nonzero, so any nonzero
     * code here is not SUCCESS.
     */
    public class AddDrawPointsResult {
        public static final int NOT_DRAW_MODE = 3;
        public static final int OUTSIDE = 1;
        public static final int SUCCESS = 0;
        public static final int TOO_SMALL = 2;
    }

    /**
     * The constructor only calls native init1, and no Java code assigns these fields, so their
     * values come from native code or stay 0.
     */
    public static class ScrollIndicatorPos {
        public float xEnd;
        public float xStart;
        public float yEnd;
        public float yStart;

        public ScrollIndicatorPos() {
            init1();
        }

        private native void init1();
    }

    /**
     * This is the argument type of touchStart, touchMove and touchEnd. id and time are longs and
     * the coordinates are doubles, and the constructor leaves any setup to native init1.
     */
    public static class TouchEvent {
        public long id;
        public long time;
        public double x;
        public double y;

        public TouchEvent() {
            init1();
        }

        private native void init1();
    }
}
