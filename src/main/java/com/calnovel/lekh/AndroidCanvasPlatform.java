/*
 * Implements DrawingPlatform by rendering onto an Android Canvas, multiplying every incoming
 * coordinate and length by scale to get pixels. A shape is drawn in three phases. startDrawing
 * stores the style, configures strokePaint and starts the shared Path at a point; the add calls
 * and moveTo extend that Path; endDrawing paints the fill, then the stroke and shadow. The
 * pathStarted flag links the phases, letting moveTo drop the start point only while no segment has
 * been added. Text, images and clipping bypass the shared Path and act on the canvas directly, and
 * setCanvas and setScale must be called before any drawing call.
 */
package com.calnovel.lekh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;

import cpp.calnovel.geometry.BezierCurve;
import cpp.calnovel.geometry.PathStep;
import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.DrawingPlatform;
import cpp.calnovel.lekh.LekhBackground;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.TextDrawParam;
import cpp.gentypes.ListPathStep;

import java.util.Arrays;

public class AndroidCanvasPlatform extends DrawingPlatform {
    /**
     * Pixels per drawing unit, applied to every coordinate, length, dash entry and shadow value;
     * it stays 0 until setScale is called.
     */
    private float scale;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint outlinePaint;
    private Paint imagePaint;
    private TextPaint textPaint;
    private Canvas canvas;
    /**
     * Shared shape outline: startDrawing resets it, the add calls and moveTo append to it, and
     * endDrawing paints it.
     */
    private Path path = new Path();

    /**
     * Style of the shape in progress, stored by startDrawing and read by endDrawing and applyFill;
     * it may be null.
     */
    private Style style;

    /**
     * False right after startDrawing; every add call and closePath set it, which tells moveTo
     * whether a segment already exists.
     */
    private boolean pathStarted = false;
    private static final int MAX_DASH_ENTRIES = 4;
    /**
     * Reused dash buffer; a pattern longer than MAX_DASH_ENTRIES is cut to its first four lengths.
     */
    private float[] dashArray = new float[MAX_DASH_ENTRIES];

    /**
     * For example, π/2 radians gives 90 degrees.
     */
    private float toDegrees(float radians) {
        // convert radians to degrees
        return (float) (radians * 180.0F / Math.PI);
    }

    private static AndroidCanvasPlatform instance = null;

    /**
     * Base paint for all vector paints: an anti-aliased black 2-pixel stroke with round caps and
     * joins; initPaints derives the fill and outline paints from it.
     */
    private Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public AndroidCanvasPlatform() {
        initPaints();
    }

    /**
     * The fill paint starts as FILL_AND_STROKE, but applyFill switches it to FILL before each
     * fill. FILTER_BITMAP_FLAG makes imagePaint use bilinear filtering when bitmaps are stretched
     * into their target rect.
     */
    private void initPaints() {
        // stroke paint
        strokePaint = createStrokePaint();
        fillPaint = createStrokePaint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint = createStrokePaint();
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeWidth(1.0f);
        textPaint = new TextPaint();
        imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Created on the first call and shared afterwards, so the canvas and scale set on it carry
     * over between callers.
     */
    public static AndroidCanvasPlatform getInstance() {
        if (instance == null) {
            instance = new AndroidCanvasPlatform();
        }
        return instance;
    }

    /**
     * Precondition: style is non-null, which endDrawing checks before calling. It uses the
     * solidColor of the effective fill paint, replaced by its disabled() color when the style is
     * disabled; when fill() is false, fillPaint keeps its previous color.
     */
    private void applyFill() {
        if (style.fill()) {
            var color = style.effectiveFillPaint().solidColor;
            if (style.effectiveDisabled()) {
                color = color.disabled();
            }
            int androidColor = AppUtils.toArgb(color);
            fillPaint.setColor(androidColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * strokePaint is reused across shapes, so each call resets the dash effect and sets width and
     * color; cap and join are set only for a non-null style. A null style gives a black stroke two
     * units wide.
     */
    private void applyStroke(Style style) {
        strokePaint.setPathEffect(null); // reset the dash
        if (style == null) {
            strokePaint.setStrokeWidth(scale * 2);
            strokePaint.setColor(Color.BLACK);
            return;
        }
        var strokeWidth = style.effectiveStrokeWidth();
        // A negative width is clamped to 0, which Android draws as a one-pixel hairline.
        if (strokeWidth < 0) {
            strokeWidth = 0;
        }
        strokePaint.setStrokeWidth(strokeWidth * scale);
        var color = style.effectiveStrokePaint().solidColor;
        if (style.effectiveDisabled()) {
            color = color.disabled();
        }
        int androidColor = AppUtils.toArgb(color);
        strokePaint.setColor(androidColor);

        if (style.dashPatternCount() > 0) {
            var pattern = style.effectiveDashArray();
            // Slots past the pattern are zeroed, so no length from an earlier shape carries over.
            Arrays.fill(dashArray, 0);
            for (int i = 0; i < pattern.size(); i++) {
                if (i < MAX_DASH_ENTRIES) {
                    dashArray[i] = pattern.get(i) * scale;
                }
            }
            // The full four-entry array is always passed, e.g. pattern [3, 2] at scale 2 fills [6,
            // 4, 0, 0]. The phase is scaled like the lengths.
            strokePaint.setPathEffect(new DashPathEffect(dashArray,
                    style.effectiveDashPatternPhase() * scale));
            // Butt caps keep each dash at its exact length, because round caps would add half the
            // stroke width at both ends. The other branch restores the round caps and joins that
            // an earlier dashed shape replaced.
            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(Paint.Join.BEVEL);
        } else {
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    /**
     * Angles are in radians and the sweep is end minus start: start 0 and end π give startAngle 0
     * and a sweep of 180 degrees, the lower half in Android's y-down coordinates. Path.addArc
     * starts a new contour instead of joining the current point.
     */
    @Override
    public void addArc(Point center, float radius, float start, float end) {
        pathStarted = true;
        float x = center.x * scale;
        float y = center.y * scale;
        float r = radius * scale;
        RectF rect = new RectF(x - r, y - r, x + r, y + r);
        float startAngle = toDegrees(start);
        float sweepAngle = toDegrees(end) - startAngle;
        path.addArc(rect, startAngle, sweepAngle);
    }

    /**
     * Resets the path first, so the circle replaces any segments and the start point added since
     * startDrawing.
     */
    @Override
    public void addCircle(Point start, float radius) {
        pathStarted = true;
        float x = start.x * scale;
        float y = start.y * scale;
        path.reset();
        path.addCircle(x, y, radius * scale, Path.Direction.CW);
    }

    /**
     * point1 is not read, so the curve starts from the path's current point. point2 and point3 are
     * the cubic controls, or point2 is the quadratic control. Any other point count adds nothing
     * but still sets pathStarted.
     */
    @Override
    public void addCurve(BezierCurve curve) {
        pathStarted = true;
        if (curve.numPoints == 4) {
            float c1x = curve.point2.x * scale;
            float c1y = curve.point2.y * scale;
            float c2x = curve.point3.x * scale;
            float c2y = curve.point3.y * scale;
            float x = curve.point4.x * scale;
            float y = curve.point4.y * scale;
            path.cubicTo(c1x, c1y, c2x, c2y, x, y);
        } else if (curve.numPoints == 3) {
            float c1x = curve.point2.x * scale;
            float c1y = curve.point2.y * scale;
            float x = curve.point3.x * scale;
            float y = curve.point3.y * scale;
            path.quadTo(c1x, c1y, x, y);
        }
    }

    /**
     * radx and rady are full widths, halved here: radx 10 at scale 2 gives w 10 and a
     * 20-pixel-wide oval. The path is reset, and then the oval is rotated by angle radians about
     * its own center.
     */
    @Override
    public void addEllipse(Point start, float radx, float rady, float angle) {
        pathStarted = true;
        float x = start.x * scale;
        float y = start.y * scale;
        float w = radx * scale / 2;
        float h = rady * scale / 2;
        RectF oval = new RectF(x - w, y - h, x + w, y + h);
        path.reset();
        path.addOval(oval, Path.Direction.CW);
        Matrix matrix = new Matrix();
        var deg = angle * 180 / Math.PI;
        matrix.setRotate((float) deg, x, y);
        path.transform(matrix);
    }

    @Override
    public void addLineTo(Point start) {
        pathStarted = true;
        float x = start.x * scale;
        float y = start.y * scale;
        path.lineTo(x, y);
    }

    @Override
    public void addRoundedRect(Rectangle rect, float corner) {
        pathStarted = true;
        float x = rect.x * scale;
        float y = rect.y * scale;
        float w = rect.width * scale;
        float h = rect.height * scale;
        // corner radius is a fifth of the shorter side
        float c = (w > h ? h : w) / 5.0f;
        // For example, 100 by 40 units at scale 1 gives c = 40 / 5 = 8 pixels on both corner axes.
        RectF rectF = new RectF(x, y, x + w, y + h);
        path.addRoundRect(rectF, c, c, Path.Direction.CW);
    }

    /**
     * Builds its own Path, so the shared shape path is left as it is. clipPath intersects with the
     * current clip and lasts until the matching canvas restore, so undoing it needs a save before
     * and a restore after.
     */
    @Override
    public void clip(ListPathStep path) {
        Path tempPath = new Path();
        for (int i = 0; i < path.size(); i++) {
            PathStep step = path.get(i);
            switch (step.type) {
                case PathStep.Type.Move -> {
                    float x = step.p1.x * scale;
                    float y = step.p1.y * scale;
                    tempPath.moveTo(x, y);
                }
                case PathStep.Type.Line -> {
                    float x = step.p1.x * scale;
                    float y = step.p1.y * scale;
                    tempPath.lineTo(x, y);
                }
                // p1 is passed as the control point and p2 as the end point.
                case PathStep.Type.Quad -> {
                    float x = step.p1.x * scale;
                    float y = step.p1.y * scale;
                    float cx = step.p2.x * scale;
                    float cy = step.p2.y * scale;
                    tempPath.quadTo(x, y, cx, cy);
                }
                // p1 and p2 are the two control points and p3 is the end point.
                case PathStep.Type.Cubic -> {
                    float x = step.p1.x * scale;
                    float y = step.p1.y * scale;
                    float c1x = step.p2.x * scale;
                    float c1y = step.p2.y * scale;
                    float c2x = step.p3.x * scale;
                    float c2y = step.p3.y * scale;
                    tempPath.cubicTo(x, y, c1x, c1y, c2x, c2y);
                }
                case PathStep.Type.Arc -> {
                    // arcs are not added to the clip path
                }
                case PathStep.Type.Close -> {
                    tempPath.close();
                }
            }
        }

        canvas.clipPath(tempPath);
    }

    @Override
    public void closePath() {
        pathStarted = true;
        path.close();
    }

    /**
     * srcImage must be a Bitmap, since it is cast without a check.
     */
    @Override
    public void drawImage(Point start, Size size, float angle, Object srcImage, Style style) {
        if (srcImage == null) {
            return;
        }
        var bitmap = (Bitmap) srcImage;
        // Fix the huge image.
        if (bitmap.getWidth() > canvas.getMaximumBitmapWidth() ||
                bitmap.getHeight() > canvas.getMaximumBitmapHeight()) {
            // For example, an 8000 by 2000 bitmap with a 4096 limit gives scaleX 0.512 and scaleY
            // 2.048. The smaller factor keeps the aspect ratio and yields 4096 by 1024.
            float scaleX = (float) canvas.getMaximumBitmapWidth() / bitmap.getWidth();
            float scaleY = (float) canvas.getMaximumBitmapHeight() / bitmap.getHeight();
            float newScale = Math.min(scaleX, scaleY);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * newScale),
                    (int) (bitmap.getHeight() * newScale), false);
        }

        float x = start.x * scale;
        float y = start.y * scale;
        float w = size.width * scale;
        float h = size.height * scale;

        // the image is centered on the point
        RectF rect = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);

        // The rotation is wrapped in save and restore so it affects only this bitmap. The null
        // source rect draws the whole bitmap stretched into rect.
        if (angle != 0) {
            canvas.save();
            // rotate the canvas with center of image
            float degrees = toDegrees(angle);
            canvas.rotate(degrees, rect.centerX(), rect.centerY());
        }

        canvas.drawBitmap(bitmap, null, rect, imagePaint);

        if (angle != 0) {
            // restore Canvas
            canvas.restore(); // undo rotation
        }
    }

    /**
     * pos is the center of the laid-out text, and rect supplies the box height used for top and
     * bottom alignment.
     */
    @Override
    public void drawText(String text, boolean isRelative, Point pos,
                         Rectangle rect, float angle, Style style) {
        if (text.isEmpty()) {
            return;
        }
        float x = pos.x * scale;
        float y = pos.y * scale;
        float h = rect.height * scale;
        float w = rect.width * scale;
        float strokeWidth = style.effectiveStrokeWidth() * scale;
        float alignPadding = AppState.getInstance().getSettings().getFloatConfig("alignmentPad") * scale;
        // The box width less one stroke width, so 120 minus a 4-pixel stroke gives 116. isRelative
        // replaces it with the measured text width plus alignPadding.
        float width = w - strokeWidth *1;
        if (isRelative) {
            var size = AndroidPlatform.getInstance().getTextSize(text, style, new Size(-1, -1));
            width = alignPadding + size.width * scale;
        }
        Layout staticLayout = AppUtils.buildStaticLayout(text, textPaint,
                (int) width, style, scale);

        canvas.save(); // 1st save
        float height = staticLayout.getHeight();
        float startx = x - width / 2;
        float starty = y - height / 2;
        if (!isRelative) {
            // Left shifts the text right by the padding and right shifts it left. Top puts the top
            // at the box top and bottom puts the bottom at the box bottom, each inset by the
            // padding plus half a stroke; other codes stay centered.
            if (style.effectiveTextAlignHorizontal() == Style.TextAlignHorizontal.TextAlignHorizontalLeft) {
                startx = startx + alignPadding;
            } else if (style.effectiveTextAlignHorizontal() == Style.TextAlignHorizontal.TextAlignHorizontalRight) {
                startx = startx - alignPadding;
            }
            // With y 200, box height 100, padding 4 and stroke 2 at scale 1, top gives starty 200
            // - 50 + 4 + 1 = 155. Bottom with a 30-pixel layout gives 200 + 50 - 4 - 30 - 1 = 215.
            if (style.effectiveTextAlignVertical() == Style.TextAlignVertical.TextAlignVerticalTop) {
                starty = y - h / 2 + alignPadding + strokeWidth / 2;
            } else if (style.effectiveTextAlignVertical() == Style.TextAlignVertical.TextAlignVerticalBottom) {
                starty = y + h / 2 - alignPadding - height - strokeWidth / 2;
            }
        }
        // After the translate, pos sits at (x - startx, y - starty), so the rotation turns the
        // text about pos.
        canvas.translate(startx, starty);
        if (angle != 0) {
            canvas.rotate(toDegrees(angle), x - startx, y - starty);
        }

        staticLayout.draw(canvas);
        canvas.restore(); // 1st
    }

    /**
     * Unlike drawText, inRect gives the top-left corner and width directly, and no alignment
     * padding is applied. The width is rounded up so the layout is never narrower than the rect,
     * and rotation turns about the rect's center.
     */
    @Override
    public void drawTextWithParam(TextDrawParam param, Style style) {
        if (param.text.isEmpty()) {
            return;
        }
        float w = param.inRect.width * scale;
        float h = param.inRect.height * scale;
        float startX = param.inRect.x * scale;
        float startY = param.inRect.y * scale;
        Layout staticLayout = AppUtils.buildStaticLayout(param.text, textPaint,
                (int) Math.ceil(w), style, scale);

        canvas.save(); // 1st save
        canvas.translate(startX, startY);
        if (param.angle != 0) {
            canvas.rotate(toDegrees(param.angle), w / 2, h / 2);
        }
        staticLayout.draw(canvas);
        canvas.restore(); // 1st
    }

    /**
     * If no segment has been added since startDrawing, the path is reset, so the start point is
     * dropped and the shape begins here. After segments, this opens a new subpath in the same
     * path. moveTo itself does not set pathStarted.
     */
    @Override
    public void moveTo(Point start) {
        float x = start.x * scale;
        float y = start.y * scale;
        if (!pathStarted) {
            path.reset();
        }
        path.moveTo(x, y);
    }

    @Override
    public void restoreContext() {
        canvas.restore();
    }

    @Override
    public DrawingPlatform rootPlatform() {
        return this;
    }

    /**
     * Each saveContext must be matched by one restoreContext, because Canvas.restore throws when
     * there are more restores than saves.
     */
    @Override
    public void saveContext() {
        canvas.save();
    }

    @Override
    public void setBackground(LekhBackground background) {

    }

    /**
     * Order matters: applyStroke configures strokePaint before any segments are added, then the
     * path is reset to a lone start point and pathStarted is cleared for moveTo.
     */
    @Override
    public void startDrawing(Point start, Style style) {
        this.style = style;
        float x = start.x * scale;
        float y = start.y * scale;
        applyStroke(style);
        path.reset();
        path.moveTo(x, y);
        pathStarted = false;
    }

    /**
     * Offsets are in drawing units and are scaled like coordinates.
     */
    @Override
    public void translate(float x, float y) {
        canvas.translate(x * scale, y * scale);
    }

    // class specific funcs

    public Canvas getCanvas() {
        return canvas;
    }

    public void restoreCanvas() {
        canvas.restore();
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Leaves a save on the canvas stack that restoreCanvas must pop to undo the scale. The factor
     * is not multiplied by scale.
     */
    public void scaleCanvas(float factor) {
        canvas.save();
        canvas.scale(factor, factor);
    }

    public void setScale(float scale) {
        // if scale is 4, 1pt = 4 screen pixels
        this.scale = scale;
    }


    /**
     * The fill is drawn before the stroke so the stroke sits on top of the fill edge. style must
     * already be set by startDrawing; a null style draws the plain stroke applyStroke set.
     */
    @Override
    public void endDrawing() {
        // A null style draws the stroke that applyStroke configured for it, with any shadow from
        // an earlier shape cleared.
        if (style == null) {
            strokePaint.clearShadowLayer();
            canvas.drawPath(path, strokePaint);
            return;
        }
        // fill and stroke
        if (style.fill()) {
            applyFill();
            canvas.drawPath(path, fillPaint);
        }
        // Negative widths count as 0, matching the clamp in applyStroke.
        float strokeWidth = 0;
        if (style.effectiveStrokeWidth() > 0) {
            strokeWidth = style.effectiveStrokeWidth();
        }
        var hasShadow = false;
        // The shadow goes on strokePaint only, so the fill casts none; radius and offsets are
        // scaled to pixels.
        if (style.effectiveShadow().radius > 0) {
            hasShadow = true;
            var shadow = style.effectiveShadow();
            // shadow color can have alpha
            var color = AppUtils.toArgb(shadow.color);
            var radius = shadow.radius;
            var dx = shadow.dx;
            var dy = shadow.dy;
            strokePaint.setShadowLayer(radius * scale,
                    dx * scale, dy * scale, color);
        } else {
            // Cleared because strokePaint would otherwise keep the shadow layer of the previous
            // shape.
            strokePaint.clearShadowLayer();
        }
        // No paint skips the stroke entirely, shadow included.
        if (style.effectiveStrokePaint().type != Style.Paint.Type.PaintTypeNoPaint) {
            // A zero-width stroke draws as a hairline, and it is drawn only when a shadow needs
            // showing.
            if (strokeWidth > 0 || hasShadow) {
                if (strokeWidth == 0 && hasShadow) {
                    // no shadow will be shown for drawPath because stroke
                    // width is 0, show the shadow color then
                    var color = AppUtils.toArgb(style.effectiveShadow().color);
                    strokePaint.setColor(color);
                }
                canvas.drawPath(path, strokePaint);
            }
        }
    }
}
