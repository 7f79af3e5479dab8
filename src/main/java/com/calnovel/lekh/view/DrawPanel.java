/*
 * Lets the shared core render the drawing layer onto this view's canvas. The offset set through
 * setOffset is applied as a canvas translation before the core draws, so content can be shifted
 * without changing the document.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.AndroidCanvasPlatform;
import com.calnovel.lekh.AppState;

import cpp.calnovel.lekh.CanvasType;

/**
 * Renders the shared document through the AndroidCanvasPlatform singleton, shifted by the current
 * offset.
 */
public class DrawPanel extends View {
	
	private Paint paint;
	
	private float offsetX;
	private float offsetY;
	
	public DrawPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(7);
		
		offsetX = 0;
		offsetY = 0;
	}
	
	/**
	 * Only stores the offset; the new position shows after the next redraw.
	 */
	public void setOffset(final float x, final float y) {
		offsetX = x;
		offsetY = y;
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
		
		boolean offsetDrawing = false;
		// Save and translate only for a nonzero offset; the flag makes restore run exactly when
		// save did.
		if (offsetX != 0 || offsetY != 0) {
			canvas.save();
			canvas.translate(offsetX, offsetY);
			offsetDrawing = true;
		}
			
	    AndroidCanvasPlatform canvasDrawer = AndroidCanvasPlatform.getInstance();
	    // The singleton must be pointed at this frame's canvas before the core draws through it.
	    canvasDrawer.setCanvas(canvas);
	    
	    AppState.getInstance().getCore().draw(canvasDrawer, CanvasType.Drawing);
	    
	    if (offsetDrawing)
			canvas.restore();
    }
}
