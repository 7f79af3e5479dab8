package com.calnovel.lekh;

/*
    Informs the ScrollIndicatorView as to where, relative
    to the entire canvas, the current visible area lies.
    Using this information, ScrollIndicatorView knows
    where to draw the indicator line
 */

public interface ScrollPosInfo
{
    /**
     * Expected in the range 0 to 1. Values outside it move the indicator beyond the view.
     */
    float getHorizontalFraction();
    float getVerticalFraction();
}
