/*
 * Draws a segment 20 units long across the full thickness of its strip, placed by a ScrollPosInfo
 * fraction. In vertical orientation it moves along the height; otherwise it moves along the width.
 * Nothing is drawn until setPosInfo supplies a source.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/*
    Displays a scroll position indicator for the canvas.
    It only draws; it handles no input.
 */

public class ScrollIndicatorView extends View {

    /**
     * onDraw tests only ORIENTATION_VERTICAL, so any other value, including the default 0, draws
     * horizontally.
     */
    static final int ORIENTATION_HORIZONTAL = 2;
    static final int ORIENTATION_VERTICAL = 1;

    private Paint paint;
    private int orientation;
    private ScrollPosInfo posInfo;

    public ScrollIndicatorView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initPaint(Color.BLACK,1.0f);
    }

    private void initPaint(int color, float strokeWidth)
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (posInfo == null)
            return;

        final float THICKNESS = 20;

        float x1,y1,x2,y2;
        Paint drawingPaint;
        if (orientation == ORIENTATION_VERTICAL) {
            float width = getWidth();
            // The stroke width equals the strip's width, so the segment fills the strip. Travel is
            // the height minus THICKNESS, so the segment stops at the end. Example: height 220 and
            // fraction 0.5 give y1 = 100 and y2 = 120; fraction 1 gives 200 to 220.
            paint.setStrokeWidth(width);
            x1 = width/2f;
            y1 = (getHeight() - THICKNESS) * posInfo.getVerticalFraction();
            x2 = width/2f;
            y2 = y1+THICKNESS;
            drawingPaint = paint;
        } else {
            float height = getHeight();
            paint.setStrokeWidth(height);
            x1 = (getWidth() - THICKNESS) * posInfo.getHorizontalFraction();
            y1 = height/2f;
            x2 = x1 + THICKNESS;
            y2 = height/2f;
            drawingPaint = paint;
        }

        canvas.drawLine(x1,y1,x2,y2, drawingPaint);
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public void setPosInfo(ScrollPosInfo posInfo)
    {
        this.posInfo = posInfo;
    }
}
