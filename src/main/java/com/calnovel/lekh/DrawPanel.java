/*
 * Renders the document by handing this view's canvas to the shared DrawingPlatform and letting
 * LekhNative draw through it, shifted by an offset set with setOffset. setOffset does not
 * invalidate the view, so a new offset only shows on the next draw.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.drawing.DrawingPlatform;

public class DrawPanel extends View {
    private Paint paint = new Paint();
    private float offsetX, offsetY;

    public DrawPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(7.0f);
        offsetX = 0.0f; offsetY = 0;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean translated = false;

        // The canvas is saved and translated only when there is an offset, and restored only in
        // that case, so save and restore stay paired either way.
        if (offsetX != 0 || offsetY != 0) {
            canvas.save();
            canvas.translate(offsetX, offsetY);
            translated = true;
        }

        DrawingPlatform drawingPlatform = DrawingPlatform.instance();
        // The platform singleton must hold this canvas before LekhNative.draw runs, because the
        // drawing goes through it.
        drawingPlatform.setCanvas(canvas);
        LekhNative.draw(drawingPlatform);

        if (translated) {
            canvas.restore();
        }
    }
}
