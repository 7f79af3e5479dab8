/*
 * Pointer state codes 0 to 4; since Move (3) equals Stationary | Down, compare them by equality,
 * not as bits.
 */
package cpp.calnovel.lekh.event;

/**
 * state of pointer
 */
public class EventPointState {
    public static final int Unknown = 0x00;
    public static final int Stationary = 0x01;
    public static final int Down = 0x02;
    public static final int Move = 0x03;
    public static final int Up = 0x04;
}
