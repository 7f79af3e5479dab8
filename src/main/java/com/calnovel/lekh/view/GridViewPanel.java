/*
 * Draws an optional background grid of vertical and horizontal lines whose colours alternate
 * between a darker major paint and a lighter minor paint. Spacing follows the platform scale and
 * the core zoom, and the pattern is aligned to the viewport origin so lines scroll with the
 * document.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppState;

import cpp.calnovel.geometry.Point;

public class GridViewPanel extends View {
	
	private boolean showGrid;
	
	private Paint majorPaint;
	private Paint minorPaint;
	
    private float offsetX = 0;
    private float offsetY = 0;
	
	public GridViewPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		majorPaint = new Paint();
		majorPaint.setColor(Color.argb(255, 200, 200, 200));
		
		minorPaint = new Paint();
		minorPaint.setColor(Color.argb(255, 225, 225, 225));
	}
	
	public void setOffset(final float offX, final float offY) {
		offsetX = offX;
		offsetY = offY;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
   	    super.onDraw(canvas);
		if (showGrid) {
			boolean flip;
			// Grid spacing in pixels: 16 scaled units times zoom, e.g. scale 2 and zoom 1 give 32.
			float deltaP = 16*AndroidPlatform.getInstance().getScale()*
					AppState.getInstance().getCoreState().getZoom();
			float delta = deltaP; 
			// Half the scale, truncated, but never thinner than 1 px.
			double w = 0.5*AndroidPlatform.getInstance().getScale();
			int strokWidth = 1;
			if (w > 1)
				strokWidth = (int) w;
			majorPaint.setStrokeWidth(strokWidth);
			minorPaint.setStrokeWidth(strokWidth);
			
			Point p = AppState.getInstance().getViewPort().originInPixelRelativeToDrawPanel();
			float off;
			// choose which paint starts so the alternating pattern stays anchored to the origin
			if (p.x < 0) {
				// For a negative origin the first line lies delta minus the remainder in; e.g.
				// delta 32 and p.x -70 give off 26 and flip true, so the line at 26, three cells
				// from the origin, is minor.
				off = (-p.x) % delta;
				off = deltaP - off;
				flip = (int)(-p.x/deltaP) % 2 == 0;
			} else {
				// E.g. delta 32 and p.x 70 give off 6 and flip false, so the line at 70, two cells
				// on, is major like the origin line.
				off = p.x % delta;
				flip = (int)(p.x/deltaP) % 2 == 1;
			}
			
			Paint[] p1 = new Paint[2];
			if (flip) {
				p1[0] = minorPaint;
				p1[1] = majorPaint;
			} else {
				p1[0] = majorPaint;
				p1[1] = minorPaint;			
			}
			
			int w1 = getWidth();
			int w2 = getHeight();
			// Covers one extra spacing so lines shifted right by off still fill to the right edge.
			for (int i = 0; i*delta < w1 + delta; i++) {
				float x = i*delta;
				x += off;
				canvas.drawLine(x, 0.0f, x, (float)w2, p1[i%2]);
			}
			
			if (p.y < 0) {
				off = (-p.y) % delta;
				off = deltaP - off;
				flip = (int)(-p.y/deltaP) % 2 == 0;
			} else {
				off = p.y % delta;
				flip = (int)(p.y/deltaP) % 2 == 1;
			}
			
			if (flip) {
				p1[0] = minorPaint;
				p1[1] = majorPaint;
			} else {
				p1[0] = majorPaint;
				p1[1] = minorPaint;			
			}
			
			for (int i = 0; i*delta < w2 + delta; i++) {
				float y = i*delta;
				y += off;
				canvas.drawLine(0.0f, y, (float)w1, y, p1[i%2]);
			}
		}
	}
	
	/**
	 * Invalidates only when the value changes.
	 */
	public void setShowGrid(final boolean showGrid) {
		if (showGrid != this.showGrid) {
			this.showGrid = showGrid;
			invalidate();
		}
		this.showGrid = showGrid;
	}
}
