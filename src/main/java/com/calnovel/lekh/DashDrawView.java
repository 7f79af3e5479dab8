/*
 * Draws a single horizontal stroked line across the middle of the view to preview a dash pattern.
 * setDash fills in the on and off lengths, scaled by the display factor, and asks for a redraw.
 * onDraw then rebuilds the path and attaches a new DashPathEffect built from the current lengths.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.drawing.DrawingPlatform;

public class DashDrawView extends View {

    /**
     * Holds the on, off, on, off lengths in pixels. setDash only ever sets the first two entries,
     * so the second pair stays zero.
     */
    private float[] dashIntervals;
    private Path path;
    private Paint paint;


    public DashDrawView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public DashDrawView(Context context) {
        super(context);
        init();
    }

    private void init() {
        dashIntervals = new float[4];
        dashIntervals[0] = 0; dashIntervals[1] = 0;
        dashIntervals[2] = 0; dashIntervals[3] = 0;
        // The stroke is one display-factor unit wide, and the colour starts as black.
        setupPaint(Color.BLACK, DrawingPlatform.instance().getDisplayFactor());
        path = new Path();
    }

    private void setupPaint(int color, float strokeWidth) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private DashPathEffect getPathEffect() {
        // The effect is built from the array on each call, so lengths changed by setDash take
        // effect on the next draw.
        return new DashPathEffect(dashIntervals, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        path.reset();
        // h/2 is integer division, so on an odd height such as 5 the line sits at 2 rather than
        // 2.5.
        path.moveTo(0,h/2);
        path.lineTo(w, h/2);
        paint.setPathEffect(getPathEffect());
        canvas.drawPath(path, paint);

    }

    public void setDash(int dash) {
        // The dash and the gap are always equal: setDash(3) with a display factor of 2 gives 12
        // pixels on and 12 pixels off.
        dashIntervals[0] = dash * 2 * DrawingPlatform.instance().getDisplayFactor();
        dashIntervals[1] = dash * 2 * DrawingPlatform.instance().getDisplayFactor();
        invalidate();
    }


}
