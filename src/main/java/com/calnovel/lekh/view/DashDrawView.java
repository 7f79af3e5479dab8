/*
 * Draws a single horizontal stroke across the middle of the view, optionally dashed. The paint is
 * built once at construction with a stroke width equal to the platform scale. setDash updates the
 * dash intervals and invalidates, so onDraw rebuilds the path and applies a fresh dash effect
 * built from the current intervals.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.AndroidPlatform;

public class DashDrawView extends View {

	private Paint paint;
	private Path path;
	
	/**
	 * Dash on and off lengths in pixels; setDash writes only the first two entries.
	 */
	private float[] dashIntervals;
	
	public DashDrawView(Context context) {
		super(context);
		initialize();

	}

	public DashDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();	
	}
	private void initialize() {
		dashIntervals = new float[4];
		dashIntervals[0] = 0;
		dashIntervals[1] = 0;
		dashIntervals[2] = 0;
		dashIntervals[3] = 0;
		configurePaint(Color.BLACK, AndroidPlatform.getInstance().getScale());
		 
		path = new Path();
	}
	private void configurePaint(int color, float strokeWidth) {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}
	private DashPathEffect getPathEffect() {
		return new DashPathEffect(dashIntervals, 0);
	}
	@Override
	public void onDraw(Canvas canvas) {
     	super.onDraw(canvas);
     	int height = getHeight();
     	int width = getWidth();
     	path.reset();
     	path.moveTo(0, height/2);
     	path.lineTo(width, height/2);
     	
     	paint.setPathEffect(getPathEffect());
    	canvas.drawPath(path,  paint);
	}
	/**
	 * Scales dashLen by twice the platform scale, e.g. dashLen 3 at scale 2 gives 12 px dashes
	 * with 12 px gaps.
	 */
	public void setDash(int dashLen) {
		dashIntervals[0] = 2*dashLen*AndroidPlatform.getInstance().getScale();
		dashIntervals[1] = 2*dashLen*AndroidPlatform.getInstance().getScale();
		invalidate();
	}
	
}
