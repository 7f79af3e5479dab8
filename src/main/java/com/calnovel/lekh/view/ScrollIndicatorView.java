/*
 * Draws the viewport's scroll indicator as one thick line, along either the vertical or the
 * horizontal bar according to its orientation. Positions are read from the viewport on every draw.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.AppState;

import cpp.calnovel.lekh.app.ViewPort;

public class ScrollIndicatorView extends View {
	
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	private Paint paint;
	
	/**
	 * VERTICAL or HORIZONTAL; any other value, including the initial 0, draws horizontally.
	 */
	private int orientation;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configurePaint(Color.BLACK, 1);	
	}
	
	private void configurePaint(int color, float strokeWidth) {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
     	super.onDraw(canvas);
     	
     	ViewPort.ScrollIndicatorPos sizePos = AppState.getInstance().getViewPort().scrollIndicatorPos();
     	
     	float xStart = 0;
     	float yStart = 0;
     	float xEnd = 0;
     	float yEnd = 0;
     	
     	if (orientation == VERTICAL) {
     		float width = getWidth();
     		// Stroke width equals the bar's thickness and the line runs along its centre, so the
     		// indicator fills the bar across; the round cap extends each end by half that width.
     		paint.setStrokeWidth(width);
     		xStart = width/2;
     		yStart = sizePos.yStart;
     		xEnd = width/2;
     		yEnd = sizePos.yEnd;
     	} else {
     		float height = getHeight();
     		paint.setStrokeWidth(height);
     		xStart = sizePos.xStart;
     		yStart = height/2;
     		xEnd = sizePos.xEnd;
     		yEnd = height/2;     		
     	}
     	
     	canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
