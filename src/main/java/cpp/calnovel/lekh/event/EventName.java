package cpp.calnovel.lekh.event;

/**
 * Name of event to be subscribed to.
 *
 */
public class EventName {

	/**
	 * on touch down, mouse click down, pen down etc
	 */
	public static final int Down = 0;

	/**
	 * on touch up, mouse click up, pen up etc
	 */
	public static final int Up = 1;

	/**
	 * same point up/down (tap or click)
	 */
	public static final int Click = 2;

	public static final int DoubleClick = 3;

	public static final int LongPress = 4;

	public static final int Pan = 5;
	   
	public static final int Scale = 6;

	public static final int Rotate = 7;

	public static final int Scroll = 8;

	public static final int Hover = 9;

	/**
	 * Names run from 0 to 10, one apart, so each value names one event. They are not bit flags and
	 * cannot be combined.
	 */
	public static final int Generic = 10;
}
