/*
 * Event kind codes, consecutive from Unknown = 0 to ContextMenu = 9; values overlap as bits
 * (Scroll 3 = Key | Pointer), so compare them by equality.
 */
package cpp.calnovel.lekh.event;

/**
 * Type of Event
 */
public class EventType {
   public static final int Unknown = 0;
   public static final int Key = 1;
   public static final int Pointer = 2;
   public static final int Scroll = 3;
   public static final int Scale = 4;
   public static final int FocusIn = 5;
   public static final int FocusOut = 6;
   public static final int Resize = 7;
   public static final int Layout = 8;
   public static final int ContextMenu = 9;
}
