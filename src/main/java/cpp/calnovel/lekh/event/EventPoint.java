/*
 * Plain public fields hold one pointer sample; construction runs a native init1 step, and point()
 * is answered by native code.
 */
package cpp.calnovel.lekh.event;

import cpp.calnovel.geometry.Point;

/**
 * This point has values along with state.
 */
public class EventPoint {
    public int button;
    public int state;
    public float x;
    public float y;
    public int pointerType; //see PointerType
    public long pointerId;
    public double timestamp;
    public float pressure;
    public float altitude;
    public float azimuth;
    /**
     * Bit set built from Flag constants, e.g. HasPressure | HasAzimuth = 0x01 | 0x04 = 5.
     */
    public int flag;

    public native Point point();

    private native void init1();

    public EventPoint() {
        init1();
    }

    public static class Flag {
        public static final int None = 0;

        public static final int HasPressure = 0x01;

        public static final int HasAltitude = 0x02;

        public static final int HasAzimuth = 0x04;
    }
}
