/*
 * Int codes for UI feedback events, with no instance members.
 */
package cpp.calnovel.lekh;

public class UIFeedbackType
{
	final static public int  LongPress = 0;
	final static public int  ListReorderStart = 1;    
};
