/*
 * Renders shapes, images, text and selection dots onto an Android Canvas, multiplying every
 * incoming coordinate and length by a display factor. A shape is built in three steps.
 * startDrawing sets the stroke paint from its profile and starts a fresh path. The add and move
 * calls then extend that one shared path. Finally endDrawing fills it, if this object's own
 * profile asks for fill, and always strokes it. setCanvas must come before any drawing call. The
 * paints, path and text state belong to the single instance, which is created on first use and
 * shared by all callers.
 */
package com.calnovel.lekh.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.calnovel.lekh.DrawPanel;
import com.calnovel.lekh.LekhNative;
import com.calnovel.lekh.AppState;

public class DrawingPlatform {

	private static final int NUM_DASH = 4;
	private static DrawingPlatform instance_ = null;
	
	private Paint strokePaint;
	private Paint fillPaint;
	private Paint selectionVertexPaint;
	/**
	 * Drawing units times this factor give canvas pixels; getTextSize divides its results back by
	 * it.
	 */
	private float dispFactor = 1;
	/**
	 * The one path built between startDrawing and endDrawing; addCircle and addEllipse reset it,
	 * dropping anything added before them in the same shape.
	 */
	private Path path = new Path();
	/**
	 * Always handed whole to DashPathEffect. Slots past the profile's dash count are zero.
	 */
	private float[] tmpDashPattern = new float[NUM_DASH];
	private Paint bitmapPaint;
	private TextPaint textPaint;
	private Canvas canvas;
	/**
	 * endDrawing takes its fill settings from this profile, while stroke settings come from the
	 * profile passed to startDrawing; callers change it through getDrawingProfile.
	 */
	private DrawingProfile drawingProfile = new DrawingProfile();
	/**
	 * Result object reused by getTextSize, overwritten on every call.
	 */
	private Size textSize;

	
	/**
	 * Base for every stroke-style paint: black, anti-aliased, 2 pixels wide, with round caps and
	 * joins.
	 */
	private Paint getPaint() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		
		return paint;
	}
	
	private void initPaints() {
		strokePaint = getPaint();
		
		fillPaint = getPaint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		selectionVertexPaint = getPaint();
		selectionVertexPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectionVertexPaint.setStrokeWidth(1);
		
		textPaint = new TextPaint();
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	private DrawingPlatform() {
		initPaints();
		textSize = new Size();
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static DrawingPlatform instance() {
		if (null == instance_) {
			instance_ = new DrawingPlatform();
		}
		
		return instance_;
	}
	
	/**
	 * Colours the fill paint from the shared profile, greyed through Color.disabled when disabled;
	 * with fill off the paint keeps its previous colour.
	 */
	private void makeFillPaint() {
		if (drawingProfile.isFill()) {
			Color c = drawingProfile.getFillColor();
			
			if (drawingProfile.getDisabled()) {
				c = c.disabled();
			}
			int a = c.getAlpha();
			int r = c.getRed();
			int g = c.getGreen();
			int b = c.getBlue();				
			int col = android.graphics.Color.argb(a, r, g, b);
			fillPaint.setColor(col);
			
			fillPaint.setStyle(Paint.Style.FILL);
		}
	}
	
	private void makeStrokePaint(DrawingProfile dp) {
		strokePaint.setPathEffect(null);
		
		if (null == dp) {
			strokePaint.setStrokeWidth(2 * dispFactor);
			strokePaint.setColor(android.graphics.Color.BLACK);
			return;
		}
		
		strokePaint.setStrokeWidth(dispFactor * dp.getWidth());

		Color c = dp.getColor();
		
		if (dp.getDisabled()) {
			c = c.disabled();
		}
		int a = c.getAlpha();
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();			
		int col = android.graphics.Color.argb(a, r, g, b);
		strokePaint.setColor(col);
		
		// Dash lengths and the phase scale with the display, e.g. {3,3,0,0} at factor 2 gives
		// {6,6,0,0}. Values past four or past the count are dropped.
		if (dp.getDashPatternCount() > 0) {
			float[] dasp = dp.getDashedPatthern(); 
			for (int i = 0; i < dasp.length; i++) {
				if (i < tmpDashPattern.length) {
					tmpDashPattern[i] = i < dp.getDashPatternCount() ? dasp[i] * dispFactor : 0;
				}
			}
			strokePaint.setPathEffect(new DashPathEffect(tmpDashPattern, dp.getDashedPatternPhase() * dispFactor));
			// Dashed strokes get butt caps and bevel joins; because the paint is reused, the else
			// branch must restore round ones or a solid line drawn after a dashed one would keep
			// them.
			strokePaint.setStrokeCap(Paint.Cap.BUTT);
			strokePaint.setStrokeJoin(Paint.Join.BEVEL);
		}
		else {
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
		}
	}
	
	// radians to degrees
	private float toDegree(float val) {
		double d = val * 180;
		d /=  Math.PI;
		return (float) d;
	}

	/**
	 * Angles are radians and the sweep is their difference: angleA 0 and angleB π/2 give start 0
	 * and sweep 90 degrees.
	 */
	public void addArc(float x, float y, float r, float angleA, float angleB) {
		x *= dispFactor;
		y *= dispFactor;
		r *= dispFactor;
		RectF rect = new RectF(x - r, y - r, x + r, y + r);
		float angleAD = toDegree(angleA);
		float angleBD = toDegree(angleB);
		float startAngle = angleAD;
		float sweepAngle = angleBD - angleAD;
		path.addArc(rect, startAngle, sweepAngle);
	}

	/**
	 * Replaces the whole path with one circle, discarding the start point set by startDrawing.
	 */
	public void addCircle(float x, float y, float r) {
		x *= dispFactor;
		y *= dispFactor;
		r *= dispFactor;
		path.reset();
		path.addCircle(x, y, r, Path.Direction.CW);
	}

	public void addCurve(float x1, float y1, float x2, float y2) {
		x1 *= dispFactor;
		y1 *= dispFactor;
		x2 *= dispFactor;
		y2 *= dispFactor;
		path.quadTo(x1, y1, x2, y2);
	}

	public void addCurve(float x1, float y1, float x2, float y2, float x3, float y3) {
		x1 *= dispFactor;
		y1 *= dispFactor;
		x2 *= dispFactor;
		y2 *= dispFactor;
		x3 *= dispFactor;
		y3 *= dispFactor;
		path.cubicTo(x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * a and b are the full width and height, not half-axes: at factor 1 a 40 by 20 ellipse at
	 * (100, 50) spans 80 to 120 across before being turned by ang radians about its centre.
	 */
	public void addEllipse(float x, float y, float a, float b, float ang) {
		x *= dispFactor;
		y *= dispFactor;
		a *= dispFactor;
		b *= dispFactor;
		RectF rect = new RectF(x - a / 2, y - b / 2, x + a / 2, y + b / 2);
		path.reset();
		path.addOval(rect, Path.Direction.CW);

		Matrix matrix = new Matrix();
		matrix.setRotate((float) (ang * 180 / Math.PI), x, y);
		path.transform(matrix);
	}

	public void addLineTo(float x, float y) {
		x *= dispFactor;
		y *= dispFactor;
		path.lineTo(x, y);
	}
	
	/**
	 * Corner radius is a fifth of the shorter side, so a 50 by 20 rectangle gets radius 4.
	 */
	public void addRoundedRect(float x, float y, float w, float h) {
		x *= dispFactor;
		y *= dispFactor;
		w *= dispFactor;
		h *= dispFactor;
		float s = w > h ? h : w;
		s /= 5;
		RectF rect = new RectF(x, y, x + w, y + h);
		path.addRoundRect(rect, s, s, Path.Direction.CW);
	}

	public void closePath() {
		path.close();
	}

	/**
	 * Draws a horizontal and a vertical line through (x, y), each stopping 20 units short of the
	 * point on both sides. The far ends are the negated panel offset plus the display's pixel size
	 * divided by the display factor.
	 */
	public void drawFullScreenCross(float x, float y, DrawingProfile dp) {
		DrawPanel dpl = (DrawPanel) AppState.getInstance().getDrawPanel();
		float backx = -dpl.getOffsetX();
		float backy = -dpl.getOffsetY();
		
		Size ss = new Size(dpl.getResources().getDisplayMetrics().widthPixels,
				dpl.getResources().getDisplayMetrics().heightPixels);
		
		float sg = 20;
		
		startDrawing(0, y, dp);
		addLineTo(x - sg, y);
		moveTo(x + sg, y);
		addLineTo(backx + ss.getWidth() / dispFactor, y);
		endDrawing();	
		
		startDrawing(x, 0, dp);
		moveTo(x, 0);
		addLineTo(x, y - sg);
		moveTo(x, y + sg);
		addLineTo(x, backy + ss.getHeight() / dispFactor);
		endDrawing();		
	}

	public void drawImage(Bitmap image, float x, float y, float w, float h, float rot, DrawingProfile dp) {
		if (null == image) {
			return;
		}
		
		// Bitmaps larger than the canvas can draw are shrunk, keeping aspect: 8000 by 2000 with a
		// 4096 limit takes min(0.512, 2.048) = 0.512 and becomes 4096 by 1024.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (image.getWidth() > canvas.getMaximumBitmapWidth() || image.getHeight() > canvas.getMaximumBitmapHeight()) {
				float scaleX = (float)canvas.getMaximumBitmapWidth() / image.getWidth();
				float scaleY = (float)canvas.getMaximumBitmapHeight() / image.getHeight();
				float scale = Math.min(scaleX, scaleY);
				image = Bitmap.createScaledBitmap(image, (int)(image.getWidth() * scale), (int)(image.getHeight() * scale), false);
			}							
		}
		
		x *= dispFactor;
		y *= dispFactor;
		w *= dispFactor;
		h *= dispFactor;			
		
		// The image is centred on (x, y), and any rotation turns it about that centre.
		RectF rect = new RectF(x - w/2, y - h/2, x + w/2, y + h/2);

		if (rot != 0) {
			canvas.save();
			canvas.rotate((float) (rot * 180 / Math.PI), rect.centerX(), rect.centerY());
		}
		
		canvas.drawBitmap(image, null, rect, bitmapPaint);
		
		if (rot != 0) {
			canvas.restore();
		}
	}

	/**
	 * Radius is 1 for type 2 or when otherFeedback is set, 1.75 for types 4 and 8, otherwise 3,
	 * each times the display factor.
	 */
	public void drawSelectionVertex(float x, float y, int type, boolean otherFeedback ) {
		x *= dispFactor;
		y *= dispFactor;
		
		float r;
		
		if (type == 2 || otherFeedback) {
			r = 1 * dispFactor;
		}
		else if (type == 4 || type == 8) {
			r = 1.75f * dispFactor;
		}
		else {
			r = 3 * dispFactor;
		}
		canvas.drawCircle(x, y, r, this.selectionVertexPaint);
	}

	/**
	 * Uncentred text is laid out in aw minus a gap on each side, where gap is the alignmentPad
	 * setting plus half the stroke width; with pad 2, stroke 2, factor 2 and aw 100 the gap is 6
	 * pixels and the layout 188 wide.
	 */
	public void drawText(String text, boolean centered, float x, float y, 
			float oriW, float oriH, float aw, float ah, float rot, DrawingProfile dp) {
		
		if (text.isEmpty()) {
			return;
		}
		
		x *= dispFactor;
		y *= dispFactor;
		ah *= dispFactor;
		float gap = AppState.getInstance().getSettings().getFloatConfig("alignmentPad") + dp.getWidth() / 2;
		gap *= dispFactor;
		
		float bh = ah;
		
		float w = aw * dispFactor;
		// If aw is under twice the gap, w would go negative, which Layout rejects, so it stops at 0.
		w = Math.max(w - 2 * gap, 0);
		
		if (centered) {
			// Centred text is laid out at its natural width, measured with its own profile's font
			// size and multiplier.
			Size sz = getTextSize(text, dp, -1, -1);
			w = (float) Math.ceil(sz.getWidth() * dispFactor * dp.getFontProfile().getMultiplier());
		}

		// Set after getTextSize, which changes this same paint; the multiplier is added here
		// because getTextSize measures without it.
		float ts = dp.getFontProfile().getSize() * dispFactor * dp.getFontProfile().getMultiplier();
		textPaint.setTextSize(ts);

		String ff = dp.getFontProfile().getFamilyName();
		// Other family names, including the empty default, keep whatever typeface the paint last
		// had.
		if (ff.equalsIgnoreCase("sans")) {
			textPaint.setTypeface(Typeface.SANS_SERIF);
		}
		else if (ff.equalsIgnoreCase("serif")) {
			textPaint.setTypeface(Typeface.SERIF);
		}
		else if (ff.equalsIgnoreCase("monospace")) {
			textPaint.setTypeface(Typeface.MONOSPACE);
		}				

		Color c = dp.getFontProfile().getColor();
		
		if (dp.getDisabled()) {
			c = c.disabled();
		}		
		
		int a = c.getAlpha();
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();				
		int col = android.graphics.Color.argb(a, r, g, b);
		
		textPaint.setColor(col);			
		
		// Any value other than left or right, including the default, is centred.
		Layout.Alignment al = Layout.Alignment.ALIGN_CENTER;
			
		if (dp.getFontProfile().getHorizontalAlignment() == FontProfile.HORIZONTAL_ALIGN_LEFT) {
			al = Layout.Alignment.ALIGN_LEFT;
		}
		else if (dp.getFontProfile().getHorizontalAlignment() == FontProfile.HORIZONTAL_ALIGN_RIGHT) {
			al = Layout.Alignment.ALIGN_RIGHT;
		}
		

		StaticLayout layout = new StaticLayout(text, textPaint, (int) w,
				al, 1.0F, 0.0F, false); 
		
		// The outer save undoes the translation at the end, and the inner pair undoes the
		// rotation.
		canvas.save();
		
		float h1 = layout.getHeight();
		
		float shiftx = x - w/2;
		float shifty = y - h1/2;
		
		if (!centered) {
			if (dp.getFontProfile().getVerticalAlignment() == FontProfile.VERTICAL_ALIGN_TOP) {
				// Top places the text one gap below the upper edge of a box of height ah centred
				// on y; bottom ends it one gap above the lower edge.
				shifty = y - bh/2 + gap;
			}
			else if (dp.getFontProfile().getVerticalAlignment() == FontProfile.VERTICAL_ALIGN_BOTTOM) {
				shifty = y  + bh/2 - gap - h1;
			}
		}
		
		canvas.translate(shiftx, shifty);

		if (rot != 0) {
			canvas.save();
			// After the translation this pivot is (x, y) in the original coordinates, so the text
			// turns about the requested point.
			canvas.rotate((float) (rot * 180 / Math.PI), x - shiftx, y - shifty);
		}		
		layout.draw(canvas);

		if (rot != 0) {
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * Fill is painted before the stroke so the outline stays on top.
	 */
	public void endDrawing() {
		if (drawingProfile.isFill()) {
			makeFillPaint();
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
	}

	public float getDisplayFactor() {
		return dispFactor;
	}
	
	public DrawingProfile getDrawingProfile() {
		return drawingProfile;
	}
	
	/**
	 * Measures text in drawing units at the profile's font size. Width is the widest laid-out
	 * line; height runs from the top of the first line to the bottom of the last. A positive width
	 * wraps at that many units, otherwise at 40000 pixels.
	 */
	public Size getTextSize(String text, DrawingProfile dp, float width, float height) {
		Size ret = this.textSize;
		if (text.isEmpty()) {
			ret.setWidth(0);
			ret.setHeight(0);
			return ret;
		}
		Size bounding = new Size(40000, 40000);
		float w = bounding.getWidth() / dispFactor;
		float h = bounding.getHeight() / dispFactor;
		
		if (width > 0) {
			w = width;
		}
		if (height > 0) {
			h = bounding.getHeight();
		}
		w *= dispFactor;
		h *= dispFactor;

		textPaint.setTextSize(dp.getFontProfile().getSize() * dispFactor);
		StaticLayout layout = new StaticLayout(text, textPaint, (int) w,
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);  

		
		float mw = layout.getLineWidth(0);		
		for (int i = 1; i < layout.getLineCount(); i++) {
			float wn = layout.getLineWidth(i);
			if (wn > mw) {
				mw = wn;
			}
		}
		
		float h1 = layout.getLineTop(0);
		// Asking for the top of line lineCount gives the bottom of the last line.
		float h2 = layout.getLineTop(layout.getLineCount());
		float hw = h2 - h1;
		hw = Math.abs(hw);
		
		
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length() - 1, rect);
		ret.setHeight((float)hw / dispFactor);	
		ret.setWidth((float)mw / dispFactor);		
		return ret;
	}

	public void moveTo(float x, float y) {
		x *= dispFactor;
		y *= dispFactor;
		path.moveTo(x, y);
	}
	
	/**
	 * Restores the state saved by setCanvasZoom, so each zoom needs exactly one matching reset.
	 */
	public void resetCanvasZoom() {
		canvas.restore();
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}
	
	public void setCanvasZoom(float zoom) {
		canvas.save();
		canvas.scale(zoom, zoom);
	}

	public void setDisplayFactor(float dispFactor) {
		this.dispFactor = dispFactor;
	}

	/**
	 * Starts every shape: resets the path to begin at (x, y) and sets the stroke from dp.
	 */
	public void startDrawing(float x, float y, DrawingProfile dp) {
		x *= dispFactor;
		y *= dispFactor;
		
		makeStrokePaint(dp);
		
		path.reset();
		path.moveTo(x, y);
	}
	
	
}
