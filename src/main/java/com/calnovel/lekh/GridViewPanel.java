package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovel.lekh.drawing.DrawingPlatform;

/**
 * Background grid behind the drawing. It alternates darker major lines and lighter minor lines one
 * cell apart, shifted by the pan offset.
 */
public class GridViewPanel extends View {
    private float offsetX = 0, offsetY = 0;
    private Paint majorPaint = new Paint();
    private Paint minorPaint;
    private boolean showGrid;

    public GridViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        majorPaint.setColor(Color.argb(0xff, 200, 200, 200));
        minorPaint = new Paint();
        minorPaint.setColor(Color.argb(0xff, 225, 225, 225));
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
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
            DrawingPlatform drawingPlatform = DrawingPlatform.instance();

            // Cell size is 16 units times the display factor and the zoom. For example, factor 2
            // at zoom 1.5 gives 48 pixels.
            float gridSize = 16 * drawingPlatform.getDisplayFactor();
            gridSize *= AppState.getInstance().getCoreState().getZoom();

            // The offset is cut to the remainder within one major and minor pair of cells, which
            // is what the pattern repeats by, so the loops start near 0. For example, 80 with
            // cell 32 gives 16, and -50 gives 14.
            float offsetX = this.offsetX - (float) Math.floor(this.offsetX / (2 * gridSize)) * 2 * gridSize;
            float offsetY = this.offsetY - (float) Math.floor(this.offsetY / (2 * gridSize)) * 2 * gridSize;

            int width = getWidth();
            int height = getHeight();

            // Each loop runs one cell past the edge so shifted lines still cover the view. Majors
            // sit at even multiples of the cell and minors at odd ones, starting one cell before
            // the edge, since the offset can reach two cells.
            for (float x = 0; x < width + gridSize; x += 2 * gridSize) {
                canvas.drawLine(x + offsetX, 0, x + offsetX, height, majorPaint);
            }
            for (float x = -gridSize; x < width + gridSize; x += 2 * gridSize) {
                canvas.drawLine(x + offsetX, 0, x + offsetX, height, minorPaint);
            }

            for (float y = 0; y < height + gridSize; y += 2 * gridSize) {
                canvas.drawLine(0, y + offsetY, width, y + offsetY, majorPaint);
            }
            for (float y = -gridSize; y < height + gridSize; y += 2 * gridSize) {
                canvas.drawLine(0, y + offsetY, width, y + offsetY, minorPaint);
            }
        }
    }

    public void setShowGrid(boolean showGrid) {
        // Redraws only when the value actually changes.
        if (showGrid != this.showGrid) {
            this.showGrid = showGrid;
            invalidate();
        }
        this.showGrid = showGrid;
    }
}
