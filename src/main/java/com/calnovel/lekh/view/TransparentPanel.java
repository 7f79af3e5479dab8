/*
 * Turns raw touch input on a transparent overlay into calls on the shared view port held by
 * AppState: one-finger drags either draw a freehand shape or pan, pinches zoom, two-finger drags
 * scroll, and taps, double taps, long presses and text drops go to click, edit and helper paths.
 * onTouchEvent first closes off finished drags and scrolls, then feeds each event to the touch
 * helper, the scale detector and the gesture detector, whose callbacks land in this class. The
 * flags panning, scaling, twoFingerScrolling and scrolling, plus the touch helper's active state,
 * keep these gestures apart, so only one drives the view port at a time. setListener must be
 * called before the first touch, since most paths end in refreshView and call the listener.
 */
package com.calnovel.lekh.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.calnovel.lekh.AndroidCanvasPlatform;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.app.MenuState;
import cpp.gentypes.ListPoint;

import java.util.ArrayList;

/**
 * Transparent overlay that handles touch gestures for the drawing canvas.
 */
public class TransparentPanel extends View
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Span change, in points, that a pinch must pass before it counts as a zoom.
     */
    private static final float SCALE_THRESHOLD = 8f;
    /**
     * Set while a one finger drag is in progress.
     */
    private boolean panning;
    /**
     * Set while a shape is being drawn by a one finger drag.
     */
    private boolean shapeInProgress;
    /**
     * Set while a two finger scroll is in progress.
     */
    private boolean twoFingerScrolling;
    /**
     * Set once a two-finger scroll starts and cleared only when the last finger lifts, so leftover
     * one-finger scroll events cannot start a pan after a two-finger scroll.
     */
    private boolean scrolling;
    /**
     * Helper class to handle touch and long press operations.
     */
    private TouchHelper touchHelper;
    /**
     * Its double tap listener is swapped by updateGestureTarget depending on the input mode.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Handle two finger pinch-zoom
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Set once a pinch passes SCALE_THRESHOLD; blocks panning, scrolling and long presses until
     * onScaleEnd.
     */
    private boolean scaling;
    /**
     * Span at the start of a pinch, used to decide whether the user is zooming.
     */
    private float initialSpan;
    /**
     * Position of the first pointer in the latest two-finger scroll event, kept so the closing
     * scroll call in onTouchEvent can reuse it.
     */
    private float scrollX;
    private float scrollY;
    /**
     * Pixels per point; converts touch locations in pixels to points.
     */
    private float pixelsPerPoint;
    /**
     * Laser point position in pixels; set to -1 when a drag ends, which hides the circle in
     * onDraw.
     */
    private int touchX, touchY;
    /**
     * Looked up lazily from the root view in showZoomInfo, so it stays null until the first zoom.
     */
    private TextView zoomInfoView;
    private Paint paint;
    /**
     * Points of the freehand shape being drawn, stored in points (pixels divided by
     * pixelsPerPoint).
     */
    private ArrayList<Point> points;
    private PanelListener listener;
    /**
     * Decides whether two fingers moving together are a scroll rather than a pinch.
     */
    private TwoFingerTracker twoFingerTracker;

    public TransparentPanel(Context context) {
        super(context);
        init(context);
    }

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void addPoint(float x, float y) {
        // Example: with pixelsPerPoint 2, a touch at (100, 60) pixels is stored as (50, 30).
        Point p = new Point(x / pixelsPerPoint, y / pixelsPerPoint);
        points.add(p);
    }

    /**
     * Sends the collected shape to the view port and empties the list; with no points it does
     * nothing.
     */
    private void commitPoints() {
        if (points.size() > 0) {
            ListPoint pts = new ListPoint();
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                // Multiplies each stored point back to pixels in place, so (50, 30) becomes (100,
                // 60) again; the list is cleared right after, so the changed objects are not
                // reused.
                p.x *= pixelsPerPoint;
                p.y *= pixelsPerPoint;
                pts.add(p);
            }
            int addResult = AppState.getInstance().getViewPort().addDrawPoints(pts);
            // 1: the shape was added outside of the canvas
            if (addResult == 1) {
                Context context = getContext();
                String msg = context.getString(R.string.added_shape_outside_of_canvas);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
            points.clear();
        }
    }

    /**
     * Recomputes the view port size and then tells the listener to redraw and lay out again; it
     * throws if no listener has been set.
     */
    private void refreshView() {
        AppState.getInstance().getViewPort().computeSize(false);
        listener.onRedraw();
        listener.onLayoutChanged();
    }

    /**
     * Based on the current shape, show a text editing dialog.
     */
    private void showTextEditor() {
        boolean needTextEditing = AppState.getInstance().getShapeState().needTextEditing();
        if (!needTextEditing) {
            return;
        }
        final String existingText = AppState.getInstance().getCoreState().getTextForEditing();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String title = getResources().getString(R.string.edit_shape_text_title);
        builder.setTitle(title);
        // Set up the input
        final EditText input = new EditText(getContext());
        input.setText(existingText);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            final String text = input.getText().toString();
            AppState.getInstance().getCoreState().finishTextEditing(text, false);
            refreshView();
        });
        // Cancel and the back button both hand back the original text with true, so each way of
        // closing the dialog ends the edit and refreshes.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            AppState.getInstance().getCoreState().finishTextEditing(existingText, true);
            refreshView();
        });
        builder.setOnCancelListener(dialog -> {
            AppState.getInstance().getCoreState().finishTextEditing(existingText, true);
            refreshView();
        });
        builder.show();
        // Focus goes to the field after show so typing can start at once.
        input.requestFocus();
    }

    /**
     * Drives one-finger drags: action is ACTION_UP to finish, and any other value (onScroll passes
     * -1) means start or continue. The first call picks shape drawing or panning, and that choice
     * holds until ACTION_UP.
     */
    private void handleTouchDrag(float x, float y, int action) {
        if (action == MotionEvent.ACTION_UP) {
            if (panning) {
                panning = false;
                if (shapeInProgress) {
                    shapeInProgress = false;
                    addPoint(x, y);
                    commitPoints();
                    invalidate();
                } else {
                    AppState.getInstance().getViewPort().pan(x, y, MotionEvent.ACTION_UP);
                }
            }
            // Resetting to -1 stops onDraw from drawing the laser circle once the finger is
            // lifted.
            touchX = touchY = -1;
            refreshView();
        } else {
            if (panning) {
                // continue the panning
                if (shapeInProgress) {
                    // Moves during a shape only collect points and redraw this overlay; the view
                    // port is not panned.
                    addPoint(x, y);
                    invalidate();
                    return;
                }
                AppState.getInstance().getViewPort().pan(x, y, MotionEvent.ACTION_MOVE);
                int inputMode = AppState.getInstance().getMenuState().inputMode();
                if (inputMode == MenuState.MenuType.SCROLL) {
                    listener.onLayoutChanged();
                } else if (inputMode == MenuState.MenuType.LASER) {
                    // In laser mode the pan call still runs, and the finger position is kept so
                    // onDraw can circle it.
                    touchX = (int) x;
                    touchY = (int) y;
                    invalidate();
                }
            } else {
                // See if it is a shape drawing
                panning = true;
                int inputMode = AppState.getInstance().getMenuState().inputMode();
                // Only drawing and smart drawing can start a shape, and only where the canvas
                // reports it will draw.
                boolean mayStartDrawShape = inputMode == MenuState.MenuType.DRAW || inputMode == MenuState.MenuType.SMART_DRAW;
                if (mayStartDrawShape &&
                        AppState.getInstance().getViewPort().willDrawAt(x, y)) {
                    // Points left over from an earlier shape are dropped before the first point
                    // goes in.
                    points.clear();
                    addPoint(x, y);
                    shapeInProgress = true;
                    invalidate();
                    return;
                }
                AppState.getInstance().getViewPort().pan(x, y, MotionEvent.ACTION_DOWN);
            }
            listener.onRedraw();
        }
    }

    /**
     * Guarded because the view is only found by showZoomInfo, and a pinch may end before it is
     * looked up.
     */
    private void hideZoomInfo() {
        if (zoomInfoView != null) {
            zoomInfoView.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        points = new ArrayList<>();
        twoFingerTracker = new TwoFingerTracker();
        // This class gets both the plain gesture callbacks and, until updateGestureTarget changes
        // it, the double tap callbacks.
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleDetector = new ScaleGestureDetector(context, this);
        touchHelper = new TouchHelper(this);
        setupDragListener();
        // Starts as the pixel size of one dp; setPixelsPerPoint can replace it later.
        pixelsPerPoint = getResources().getDimension(R.dimen.one_dp);
        paint = new Paint();
        // Translucent red (alpha 150) used for the laser circle.
        paint.setColor(Color.argb(150, 255, 0, 0));
        panning = false;
        scaling = false;
        twoFingerScrolling = false;
        scrolling = false;
    }

    /**
     * Handles drag events; a drop places the dragged text at the drop location.
     */
    private boolean onDragEvent(View view, DragEvent dragEvent) {
        // Returning true for the lifecycle actions keeps the drag session going so the drop is
        // delivered; only unknown actions return false.
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DROP:
                ClipData clipData = dragEvent.getClipData();
                // Only the first clip item is used; any others in the clip are ignored.
                ClipData.Item item = clipData.getItemAt(0);
                // An item that carries a link or an intent has no text, and is not dropped.
                if (item != null && item.getText() != null) {
                    CharSequence charSequence = item.getText();
                    String text = charSequence.toString();
                    TextDropper.drop(text, dragEvent.getX(), dragEvent.getY());
                    refreshView();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private void setupDragListener() {
        setOnDragListener((view, dragEvent) -> onDragEvent(view, dragEvent));
    }

    /**
     * The flag is cleared before the editor is shown, so a later tap does not open it again unless
     * the view port sets it again.
     */
    private void showPropertyEditorIfNeeded() {
        boolean showEditor = AppState.getInstance().getShapeState().needPropertyEditing();
        if (showEditor) {
            AppState.getInstance().getShapeState().setNeedPropertyEditing(false);
            touchHelper.getHelper().showPropertyEditor();
        }
    }

    private void showShapeHelpIfNeeded() {
        boolean showHelp = AppState.getInstance().getShapeState().needToShowShapeHelp();
        if (showHelp) {
            AppState.getInstance().getShapeState().setNeedToShowShapeHelp(false);
            touchHelper.getHelper().showShapeHelp();
        }
    }

    private void showZoomInfo() {
        // No zoom label is shown while such an object is selected.
        if (AppState.getInstance().getShapeState().nonVhandleObjectSelected()) {
            return;
        }
        if (zoomInfoView == null) {
            zoomInfoView = (TextView) getRootView().findViewById(R.id.tv_zoom_info);
        }
        zoomInfoView.setVisibility(VISIBLE);
        int zoomInt = AppState.getInstance().getCoreState().getZoomInt();
        Context context = getContext();
        // Example: a zoom of 150 gives the label text followed by ": 150%".
        String zoomMessage = context.getString(R.string.zoom_info_label) + ": " + zoomInt + "%";
        zoomInfoView.setText(zoomMessage);
    }

    /**
     * In drawing mode double taps are not delivered to this panel; otherwise they are.
     */
    public void updateGestureTarget() {
        // The listener only changes when this is called, so onDoubleTap and onSingleTapConfirmed
        // also check for DRAW mode themselves.
        if (AppState.getInstance().getMenuState().inputMode() == MenuState.MenuType.DRAW) {
            gestureDetector.setOnDoubleTapListener(null);
        } else {
            gestureDetector.setOnDoubleTapListener(this);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (AppState.getInstance().getMenuState().inputMode() == MenuState.MenuType.DRAW) {
            return false;
        }
        // The double click may put a shape into text editing, which showTextEditor checks before
        // opening the dialog.
        AppState.getInstance().getViewPort().doubleClick(e.getX(), e.getY());
        showTextEditor();
        refreshView();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Draw any polygon in progress as the user drags, or show a red circle at the touch
     * point in laser mode.
     */
    @Override
    public void onDraw(Canvas androidCanvas) {
        super.onDraw(androidCanvas);
        // The touch helper's drawing goes under the laser circle and the shape preview.
        if (touchHelper.isActive()) {
            touchHelper.draw(androidCanvas);
        }
        // Translucent red circle at the touch point.
        if (AppState.getInstance().getMenuState().inputMode() == MenuState.MenuType.LASER) {
            // A touch at exactly 0 on either axis also hides the circle, since the test is
            // strictly greater than zero.
            if (touchX > 0 && touchY > 0) {
                // The radius is 50 points in pixels, e.g. 150 pixels when pixelsPerPoint is 3; the
                // return skips the shape preview.
                androidCanvas.drawCircle(touchX, touchY, pixelsPerPoint * 50f, paint);
                return;
            }
        }
        // A single point has no line to draw, so the preview starts at the second point.
        if (shapeInProgress && points.size() >= 2) {
            AndroidCanvasPlatform canvasDrawer =
                    AndroidCanvasPlatform.getInstance();
            canvasDrawer.setCanvas(androidCanvas);
            Style style = AppState.getInstance().getShapeState().currentStyle();
            // Draw without fill; fill and stroke width are restored afterwards.
            float strokeWidth = style.effectiveStrokeWidth();
            Style.Paint fillPaint = style.effectiveFillPaint();
            // The shared current style is changed for the preview, so the restore steps at the end
            // must stay paired with these.
            style.setNoFill();
            // Scale the stroke width with the current zoom.
            float docStrokeWidth = AppState.getInstance().getCoreState().getZoom() * strokeWidth;
            style.setStrokeWidth(docStrokeWidth);
            canvasDrawer.startDrawing(points.get(0), style);
            for (int i = 0; i < points.size(); i++) {
                canvasDrawer.addLineTo(points.get(i));
            }
            canvasDrawer.endDrawing();
            style.setFillPaint(fillPaint);
            style.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press is ignored while any other gesture is running or the helper is already
        // active, and with more than one finger down.
        if (!panning && !scaling && !twoFingerScrolling && !touchHelper.isActive()) {
            if (e.getPointerCount() == 1) {
                touchHelper.startLongPress(e);
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!twoFingerScrolling && !panning && !touchHelper.isActive()) {
            float currentSpan = detector.getCurrentSpan();
            if (!scaling) {
                // Example: pixelsPerPoint 2, initial span 300 and current span 320 pixels give a
                // diff of 10 points, which passes 8 and starts the zoom.
                float diff = Math.abs(currentSpan - initialSpan) / pixelsPerPoint;
                if (diff > SCALE_THRESHOLD) {
                    // The span changed enough to treat the gesture as a zoom.
                    scaling = true;
                    showZoomInfo();
                    // The first call uses factor 1.0 as the zoom anchor; later factors are
                    // measured against the span from onScaleBegin, not the span where the
                    // threshold was crossed.
                    AppState.getInstance().getViewPort().scale(
                            detector.getFocusX(), detector.getFocusY(), 1.0f,
                            MotionEvent.ACTION_DOWN);
                }
            } else {
                AppState.getInstance().getViewPort().scale(
                        detector.getFocusX(),
                        detector.getFocusY(),
                        currentSpan / initialSpan,
                        MotionEvent.ACTION_MOVE);
                showZoomInfo();
                refreshView();
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false makes the scale detector drop this pinch while the touch helper is in
        // use.
        if (touchHelper.isActive()) {
            return false;
        }
        // Saved for the threshold check and the scale factors in onScale and onScaleEnd.
        initialSpan = detector.getCurrentSpan();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // A pinch that never passed the threshold made no view port calls, so it needs no ending
        // call.
        if (scaling) {
            scaling = false;
            hideZoomInfo();
            float finalSpan = detector.getCurrentSpan();
            AppState.getInstance().getViewPort().scale(detector.getFocusX(),
                    detector.getFocusY(), finalSpan / initialSpan, MotionEvent.ACTION_UP);
            refreshView();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2.getPointerCount() == 2 && !scaling && !panning && !touchHelper.isActive()) {
            boolean startAction = false;
            if (!twoFingerScrolling) {
                // Let the tracker decide whether the two fingers are scrolling.
                if (!twoFingerTracker.isTracking()) {
                    // The first two-finger event only starts tracking; later events are checked
                    // until the tracker reports a scroll, and the tracker is reset after that.
                    twoFingerTracker.start(e2);
                } else {
                    if (twoFingerTracker.update(e2)) {
                        startAction = true;
                        twoFingerTracker.reset();
                    }
                }
            } else {
                startAction = true;
            }
            if (startAction) {
                scrolling = true;
                scrollX = e2.getX();
                scrollY = e2.getY();
                if (!twoFingerScrolling) {
                    twoFingerScrolling = true;
                    // The first scroll call uses ACTION_DOWN and later ones ACTION_MOVE;
                    // onTouchEvent sends the closing ACTION_UP.
                    AppState.getInstance().getViewPort().scroll(scrollX, scrollY, MotionEvent.ACTION_DOWN);
                } else {
                    AppState.getInstance().getViewPort().scroll(scrollX, scrollY, MotionEvent.ACTION_MOVE);
                }
                listener.onLayoutChanged();
                listener.onRedraw();
            }
        }
        if (e2.getPointerCount() == 1 && !twoFingerScrolling && !scrolling
                && !touchHelper.isActive() && !scaling) {
            if (!panning) {
                // A new drag starts at the original down position in e1, so a shape or pan begins
                // where the finger first touched rather than where the scroll was detected.
                handleTouchDrag(e1.getX(), e1.getY(), -1);
            } else {
                handleTouchDrag(e2.getX(), e2.getY(), -1);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // This makes sure a tap in drawing mode is only clicked in onSingleTapUp, never a second
        // time here.
        if (AppState.getInstance().getMenuState().inputMode() == MenuState.MenuType.DRAW) {
            return false;
        }
        // In other modes the click waits until a double tap is ruled out; the click may set the
        // flags read by the two helpers that follow.
        AppState.getInstance().getViewPort().click(e.getX(), e.getY());
        refreshView();
        showPropertyEditorIfNeeded();
        showShapeHelpIfNeeded();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // In drawing mode the double tap listener is removed, so onSingleTapConfirmed is not
        // delivered. The click is handled here on tap up, without the double tap delay.
        if (AppState.getInstance().getMenuState().inputMode() == MenuState.MenuType.DRAW) {
            AppState.getInstance().getViewPort().click(e.getX(), e.getY());
            refreshView();
            return true;
        }
        return false;
    }

    /**
     * Finishes drags and two finger scrolls when a finger is lifted, then passes the
     * event on to the touch helper and the gesture detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The finish logic runs before the detectors see the event, so a lifted finger ends the
        // drag or scroll with the last known positions.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            twoFingerTracker.reset();
            if (panning) {
                handleTouchDrag(ev.getX(), ev.getY(), MotionEvent.ACTION_UP);
            }
            // On a pointer lift with two fingers down, the count still includes the lifting
            // finger, so this catches the end of a two-finger scroll.
            if (ev.getPointerCount() == 2) {
                if (twoFingerScrolling) {
                    twoFingerScrolling = false;
                    AppState.getInstance().getViewPort().scroll(scrollX, scrollY, MotionEvent.ACTION_UP);
                    refreshView();
                }
            } else if (ev.getPointerCount() == 1) {
                // Only the final lift clears scrolling, which allows one-finger drags again.
                scrolling = false;
            }
        }
        touchHelper.handleTouch(ev);
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Returning true keeps every later event of the stream coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void clearHelper() {
        touchHelper.reset();
    }

    public void showPopup(View v, PopupWindow p, int x, int y) {
        touchHelper.getHelper().show(v, p, x, y);
    }

    public void setListener(PanelListener l) {
        listener = l;
        touchHelper.setListener(l);
    }

    /**
     * The tracker gets the same scale so its tests agree with the point units used here.
     */
    public void setPixelsPerPoint(float p) {
        pixelsPerPoint = p;
        twoFingerTracker.setScale(p);
    }

    /**
     * Callbacks used by refreshView and the gesture paths; onRedraw asks for a redraw and
     * onLayoutChanged reports that the layout changed.
     */
    public interface PanelListener {
        void onRedraw();

        void onLayoutChanged();
    }
}
