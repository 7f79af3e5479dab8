/*
 * A transparent overlay view that turns raw touch events into stroke, drag, scale and tap
 * callbacks on a TouchListener, and in some cases records a freehand shape itself. Each
 * MotionEvent first passes through onTouchEvent, which handles long-press dragging and scroll
 * ends, then goes to the ScaleGestureDetector, and goes to the GestureDetectorCompat only when no
 * scale is in progress. The detectors call back into the long-press, scroll, tap and scale methods
 * here. The flags isLongPressing, isScrolling, isDragStarted, isScaling and isRecording are the
 * shared state that decides which path a later event takes. Nothing is routed until setListener
 * has supplied a listener.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.calnovel.lekh.drawing.DrawingPlatform;
import com.calnovel.lekh.drawing.DrawingProfile;

import java.util.ArrayList;

/**
 * Implements all three detector listener interfaces so the detectors created in initPanel call
 * back into this same object.
 */
public class TransparentPanel extends View implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    // Used for drawing circles on screen when long-pressing
    private Paint   strokePaint;

    /**
     * Receives every routed event; while it is null, onTouchEvent rejects all touches and the
     * detectors are never fed.
     */
    private TouchListener   listener;
    private ScaleGestureDetector scaleDetector;
    private boolean isLongPressing;
    private boolean isScrolling;
    private boolean isDragStarted;
    private boolean inDrawArea;
    private boolean isScaling;
    /**
     * Span captured in onScaleBegin; a pinch that widens from 200 to 300 pixels is reported as 300
     * / 200 = 1.5.
     */
    private float scaleStartSpan;

    // Last position of touch down.
    private float downX;
    /**
     * Updated only on a single-pointer ACTION_DOWN; routeDraw uses it as the first stroke point.
     */
    private float downY;

    // During stroke recording
    private boolean isRecording;
    /**
     * Holds PointF values already passed through adjustPoint but not through toCanvasPoint, so
     * onDraw can preview them in view space.
     */
    private ArrayList   points;
    /**
     * Scratch point reused across routeDrag and recordStroke to avoid an allocation per event; any
     * call overwrites it.
     */
    private PointF tempPoint;

    // position of touch circle that is displayed on screen
    private float   touchX;
    private float   touchY;

    /**
     * Started on a long press or at the first scroll event; its update result decides whether a
     * move is forwarded, and getX/getY give the tracked position.
     */
    private MotionTracker   motionTracker;
    private GestureDetectorCompat gestureRouter;

    /**
     * Told the view size on every non-empty resize.
     */
    private CanvasViewport canvasSizeListener;

    public TransparentPanel(Context context) {
        super(context);
        initPanel(context);
    }

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPanel(context);
    }

    /**
     * Both constructors end here, so the detectors, paint and point list exist before any touch or
     * draw arrives.
     */
    private void initPanel(Context context) {
        gestureRouter = new GestureDetectorCompat(context, this);
        gestureRouter.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        setBackgroundColor(Color.TRANSPARENT);
        isLongPressing = false;
        isDragStarted = false;
        isScrolling = false;
        isScaling = false;
        motionTracker = new MotionTracker();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        tempPoint = new PointF();
        points = new ArrayList<>(); // no need to initialize huge size. It will grow whenever needed.
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        if(listener == null) {
            return false;
        }

        int action = motionEvent.getActionMasked();
        // Captured before any branch so a later drag can begin its stroke at the finger's landing
        // point.
        if(action == MotionEvent.ACTION_DOWN && motionEvent.getPointerCount() == 1)
        {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }

        // A long press followed by movement becomes a touch gesture routed through routeTouch
        // instead of a scroll.
        if(isLongPressing) {
            if(action == MotionEvent.ACTION_MOVE && motionTracker.update(motionEvent)) {
                // dragging after a long press
                if (!isDragStarted) {
                    isDragStarted = true;
                    /*
                     * The touch point can shift slightly after a long press before the motion starts.
                     * So the motion is started from the tracked point of the long press.
                     */
                    routeTouch(motionTracker.getX(), motionTracker.getY(), TouchPhase.Start);
                } else {
                    routeTouch(motionEvent.getX(), motionEvent.getY(), TouchPhase.Other);
                }
                touchX = motionTracker.getX();
                touchY = motionTracker.getY();
            }
            // Only the up event the tracker accepts ends the long press, sending End and clearing
            // both flags.
            if((action == MotionEvent.ACTION_UP) && motionTracker.isPointerUp(motionEvent)) {
                isDragStarted = false;
                isLongPressing = false;
                routeTouch(motionEvent.getX(), motionEvent.getY(), TouchPhase.End);
            }
            // Redraws the rings at the tracked touch position.
            refresh();
        }
        else if(isScrolling) {
            // GestureDetector has no scroll-end callback, so the end of a scroll is detected here
            // from the pointer-up event.
            if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) &&
                    motionTracker.isPointerUp(motionEvent)) {
                // end of scrolling
                routeDrag(motionEvent.getX(), motionEvent.getY(), TouchPhase.End);
                isScrolling = false;
            }
        }
        // The scale detector sees every event; the gesture detector is skipped during a pinch so
        // it cannot turn the pinch into scrolls or long presses. Its return value is ignored.
        scaleDetector.onTouchEvent(motionEvent);
        if(!scaleDetector.isInProgress()) {
            // don't send gesture to detector if Scaling gesture is in progress
            gestureRouter.onTouchEvent(motionEvent);
        }
        // Returning true claims the whole gesture so later events of it keep arriving.
        return true;
    }

    private void routeTouch(float x, float y, TouchPhase phase) {

        if(listener == null)
            return;
        // In input mode 2 a Start first deselects the native object and the touch is recorded as a
        // stroke; otherwise it goes straight to onStrokeAt.
        if(AppState.getInstance().getMainActivity().getInputMode() == 2) {
            if(phase == TouchPhase.Start) {
                LekhNative.deselectObject();
            }
            // in this mode the touch is recorded as a stroke
            routeDraw(x, y, phase);
        }
        else {
            listener.onStrokeAt(x, y, phase);
        }
    }

    private void routeDrag(float x, float y, TouchPhase phase) {
        // send touch x and y to drag
        if(phase == TouchPhase.Start) {
            if(AppState.getInstance().getMainActivity().getInputMode() == 2) {
                // is finger on a location where drawing happens
                tempPoint.x = x;
                tempPoint.y = y;
                // The point must be in adjusted canvas coordinates before the core state is asked
                // about it.
                AppState.getInstance().getMainActivity().toCanvasPoint(tempPoint);
                DrawingController.getInstance().adjustPoint(tempPoint);
                inDrawArea = AppState.getInstance().getCoreState().willDrawAtLocation(tempPoint.x, tempPoint.y);
            }
            else {
                inDrawArea = false;
            }
        }
        if(inDrawArea) {
            listener.onStrokeAt(x, y, phase);
        }
        else {
            routeDraw(x, y, phase);
        }
    }

    /**
     * Closes an open long press with an End at (0, 0); whichever handler receives it gets those
     * coordinates.
     */
    private void cancelPendingLongPress() {
        if(isLongPressing) {
            isDragStarted = false;
            isLongPressing = false;
            if(listener != null) {
                routeTouch(0, 0, TouchPhase.End);
            }
        }
    }

    /**
     * Clears isScrolling before routing End so the same scroll is not ended twice.
     */
    private void endScroll() {
        if(isScrolling && listener != null) {
            isScrolling = false;
            routeDrag(0, 0, TouchPhase.End);
        }
    }

    private void routeDraw(float x, float y, TouchPhase phase) {
        // a stroke starts at the touch down point and continues with the current point
        if( phase == TouchPhase.Start) {
            recordStroke(downX, downY, TouchPhase.Start);
            phase = TouchPhase.Other;
        }
        recordStroke(x, y, phase);
    }

    private void refresh() {
        invalidate();
    }


    private void recordStroke(float x, float y, TouchPhase phase) {
        // Must be called repeatedly untill finger is up.
        if(phase == TouchPhase.Start) {
            tempPoint.x = x;
            tempPoint.y = y;
            AppState.getInstance().getMainActivity().toCanvasPoint(tempPoint);
            DrawingController.getInstance().adjustPoint(tempPoint);
            if(AppState.getInstance().getCoreState().willDrawAtLocation(tempPoint.x, tempPoint.y)) {
                // Drops any points left from an earlier stroke before the new one begins.
                points.clear();
                isRecording = true;
            }
            else {
                isRecording = false;
            }
        }

        if(isRecording) {
            tempPoint.x = x; tempPoint.y = y;
            DrawingController.getInstance().adjustPoint(tempPoint);
            // Moves under half a unit on both axes are skipped; with the last point at (100, 100),
            // a new point at (100.3, 99.8) is not stored. Start and End points are always added.
            if( phase == TouchPhase.Other && points.size() > 0) {
                PointF last = (PointF) points.get(points.size() - 1);
                if(Math.abs(last.x - tempPoint.x) < 0.5f && Math.abs(last.y - tempPoint.y) < 0.5f )
                    return;
                // if movement is too small, do not record it at all.
            }
            points.add(new PointF(tempPoint.x, tempPoint.y));
            // On End each point is scaled by the display factor and converted to canvas space. The
            // stroke is kept only if some point has both coordinates positive.
            if (phase == TouchPhase.End) {
                float factor = DrawingPlatform.instance().getDisplayFactor();
                PointF planePt = new PointF();
                boolean ignoreAllPoints = true;
                for (int i = 0; i < points.size(); i++) {
                    PointF pt = (PointF) points.get(i);
                    planePt.x = pt.x * factor;
                    planePt.y = pt.y * factor;
                    AppState.getInstance().getMainActivity().toCanvasPoint(planePt); // to test if its out of bounds
                    // do not allow draw outside page area
                    if(planePt.x > 0 && planePt.y > 0) {
                        // make sure at least one point added belongs to page
                        ignoreAllPoints = false;
                        break;
                    }
                }
                // Points are sent with flag 1 for the first, 2 for each middle point and 3 for the
                // last. Four points give one 1, two 2s and one 3. The points are changed in place,
                // which is acceptable because the list is cleared just after.
                if(!ignoreAllPoints && points.size() > 3) { // only strokes with more than three points are added
                    PointF pt = (PointF) points.get(0);
                    pt.x *= factor;
                    pt.y *= factor;
                    AppState.getInstance().getMainActivity().toCanvasPoint(pt);
                    DrawingController.getInstance().addShapePoint(pt.x, pt.y, 1); // first point
                    for (int i = 1; i < points.size() - 1; ++i) {
                        pt = (PointF) points.get(i);
                        pt.x *= factor;
                        pt.y *= factor;
                        AppState.getInstance().getMainActivity().toCanvasPoint(pt);
                        DrawingController.getInstance().addShapePoint(pt.x, pt.y, 2); // middle points
                    }
                    pt = (PointF) points.get(points.size() - 1);
                    pt.x *= factor;
                    pt.y *= factor;
                    AppState.getInstance().getMainActivity().toCanvasPoint(pt);
                    DrawingController.getInstance().addShapePoint(pt.x, pt.y, 3); // last point
                    AppState.getInstance().getMainActivity().redrawCanvas();
                }
                else if(ignoreAllPoints) {
                    Toast.makeText(AppState.getInstance().getMainActivity(), "Shape was not added to canavs", Toast.LENGTH_LONG).show();
                }
                // Clearing isRecording here makes the next onDraw stop showing the preview.
                points.clear();
                isRecording = false;
            }
            // Redraws the preview so it grows with each stored point, or removes it after End.
            invalidate(); // calls onDraw
        }
        else {
            // not recording: pass the touch on as a drag
            listener.onDragAt(x, y, phase);
        }
    }

    /**
     * Makes the long-press rings as wide as the display factor.
     */
    public void updateStrokeWidth() {
        float factor = DrawingPlatform.instance().getDisplayFactor();
        strokePaint.setStrokeWidth(factor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the unfinished stroke as a polyline in the native drawing profile's style, with
        // its width multiplied by the zoom and fill turned off.
        if(isRecording && points.size() > 0) {
            DrawingPlatform.instance().setCanvas(canvas);
            DrawingProfile profile = DrawingPlatform.instance().getDrawingProfile();
            LekhNative.getDrawingProfileToDraw(profile);
            float zoom = AppState.getInstance().getCoreState().getZoom();
            profile.setWidth( profile.getWidth() * zoom);
            profile.setFill(false);
            PointF pt = (PointF)points.get(0);
            DrawingPlatform.instance().startDrawing(pt.x, pt.y, profile);
            DrawingPlatform.instance().moveTo(pt.x, pt.y);
            for(int i = 1; i < points.size(); ++i) {
                pt = (PointF)points.get(i);
                DrawingPlatform.instance().addLineTo(pt.x, pt.y);
            }
            DrawingPlatform.instance().endDrawing();
        }
        // Three rings with radii 32, 35 and 38 times the display factor mark the long-press point.
        if (isLongPressing) {
            // circles around touch point
            float factor = DrawingPlatform.instance().getDisplayFactor();
            canvas.drawCircle(touchX, touchY, 32*factor, strokePaint);
            canvas.drawCircle(touchX, touchY, 35*factor, strokePaint);
            canvas.drawCircle(touchX, touchY, 38*factor, strokePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped so the viewport never gets an empty view.
        if(w > 0 && h > 0 && canvasSizeListener != null) {
            canvasSizeListener.setViewSize(w, h);
        }
    }

    //region GestureDetector.OnGestureListener
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // onTouchEvent ignores this return value and always returns true.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

        // ignore long presses while scaling.

        endScroll();

        // endScroll first closes any open drag. A long press is ignored while scaling or when more
        // than one finger is down.
        if(!isLongPressing && !isScaling) {
            isDragStarted = false;
            if(motionEvent.getPointerCount() == 1) {
                isLongPressing = true;
                motionTracker.start(motionEvent);
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();
                refresh();
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent origin, MotionEvent motionEvent, float v, float v1) {
        // The first single-finger scroll cancels any long press and starts the tracker at the
        // original down event. It then routes Start at the current position. Later moves are
        // routed with the tracked coordinates, and only when the tracker accepts the update.
        if(!isScrolling) {
            if(motionEvent.getPointerCount() == 1) {
                // This is first scrolling event. Cancel long press else ACTION_UP can get complicated
                cancelPendingLongPress();
                isScrolling = true;
                motionTracker.start(origin);
                if (listener != null) {
                    routeDrag(motionEvent.getX(), motionEvent.getY(), TouchPhase.Start);
                }
            }
        }

        if (listener != null) {
            if (isScrolling && motionTracker.update(motionEvent)) {
                routeDrag(motionTracker.getX(), motionTracker.getY(), TouchPhase.Other);
            }
        }
        return true;
    }

    //endregion

    //region GestureDetector.OnDoubleTapListener

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Any open long press or scroll is closed before the tap is reported, so the listener
        // never sees a tap inside an unfinished gesture.
        cancelPendingLongPress();
        endScroll();
        if(listener != null)
            listener.onSingleTapAt(motionEvent.getX(), motionEvent.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // The same closing order as for a single tap applies before the double tap is reported.
        cancelPendingLongPress();
        endScroll();
        if(listener != null)
            listener.onDoubleTapAt(motionEvent.getX(), motionEvent.getY());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // ignore it.
        return false;
    }

    //endregion

    //region ScaleGestureDetector.OnScaleGestureListener

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Reports the current span relative to the start span, so values below 1 mean the fingers
        // moved closer.
        float scaleverify = scaleGestureDetector.getCurrentSpan();
        listener.onScaleAt(scaleverify / scaleStartSpan, TouchPhase.Other);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning false stops the ScaleGestureDetector from starting this pinch, so no onScale
        // or onScaleEnd calls follow.
        if(isLongPressing) {
            // don't scale while a long press is in progress
            return false;
        }
        // While isScaling is set, onLongPress ignores long presses.
        isScaling = true;
        scaleStartSpan = scaleGestureDetector.getCurrentSpan();
        listener.onScaleAt(1.0f, TouchPhase.Start);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // Clearing the flag allows long presses again once the pinch is over.
        isScaling = false;
        float scale = scaleGestureDetector.getCurrentSpan();
        listener.onScaleAt(scale / scaleStartSpan, TouchPhase.End);
    }

    //endregion

    public void setListener(TouchListener listener) {
        // Until this is called, onTouchEvent returns false and no events are routed.
        this.listener = listener;
    }

    public void setCanvasPosObject(CanvasViewport object) {
        // The object receives the view size on each later resize.
        this.canvasSizeListener = object;
    }
}
