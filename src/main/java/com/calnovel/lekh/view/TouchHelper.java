/*
 * Turns a long press on the canvas into a stream of core touches and draws a ring at the finger's
 * last position. startLongPress makes the helper active and sends the touch start. handleTouch
 * then forwards moves and ends the gesture on up or cancel. x and y hold the last touch point,
 * which both the ring and the inner Helper's popups use as their position. reset drops the gesture
 * and dismisses any popup.
 */
package com.calnovel.lekh.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;
import com.calnovel.lekh.viewmanager.PropertyEditorPopup;

import cpp.calnovel.lekh.app.ViewPort;

/**
 * Long-press interaction on the canvas: after a long press the finger's moves go to the core as
 * touches, with a ring drawn under the finger, until it is lifted. Its helper shows the popups
 * that the canvas asks for.
 */
public class TouchHelper {
  private final View owner;
  private final Paint ringPaint = new Paint();
  private final Helper helper = new Helper();
  private TransparentPanel.PanelListener listener;
  private boolean active;
  private float x;
  private float y;

  public TouchHelper(View owner) {
    this.owner = owner;
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(4);
    ringPaint.setColor(Color.argb(200, 0, 120, 255));
  }

  /** Shows popups over the canvas. */
  public class Helper {
    private PopupWindow popup;

    /**
     * Only one popup shows at a time. An earlier one is dismissed before the new one is stored and
     * shown at (x, y) with no gravity.
     */
    public void show(View v, PopupWindow p, int x, int y) {
      dismiss();
      popup = p;
      p.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    public void showPropertyEditor() {
      // The owner's context is cast to Activity, so the owner must belong to an activity.
      View content = new PropertyEditorPopup((Activity) owner.getContext()).getView();
      show(owner, new PopupWindow(content,
          (int) owner.getResources().getDimension(R.dimen.shape_props_editor_width),
          (int) owner.getResources().getDimension(R.dimen.shape_props_editor_height), true), (int) x, (int) y);
    }

    public void showShapeHelp() {
      TextView text = new TextView(owner.getContext());
      text.setBackgroundColor(Color.WHITE);
      text.setText(AppState.getInstance().getCore().propertyEditor().getHelpText());
      show(owner, new PopupWindow(text, View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED, true), (int) x, (int) y);
    }

    private void dismiss() {
      if (popup != null)
        popup.dismiss();
      popup = null;
    }
  }

  public Helper getHelper() {
    return helper;
  }

  public boolean isActive() {
    return active;
  }

  public void setListener(TransparentPanel.PanelListener listener) {
    this.listener = listener;
  }

  public void startLongPress(MotionEvent e) {
    active = true;
    AppState.getInstance().getViewPort().touchStart(touch(e));
    owner.invalidate();
  }

  /** Sees every event of the panel first; only a started long press uses them. */
  public void handleTouch(MotionEvent e) {
    if (!active)
      return;
    int action = e.getActionMasked();
    if (action == MotionEvent.ACTION_MOVE) {
      AppState.getInstance().getViewPort().touchMove(touch(e));
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      AppState.getInstance().getViewPort().touchEnd(touch(e));
      // The gesture ends the same way on up or cancel. Afterwards the listener, if one is set, is
      // asked once to redraw.
      active = false;
      if (listener != null)
        listener.onRedraw();
    }
    // Every event of an active gesture invalidates the view, including the last, so the ring
    // follows the finger.
    owner.invalidate();
  }

  public void draw(Canvas canvas) {
    canvas.drawCircle(x, y, 40, ringPaint);
  }

  public void reset() {
    active = false;
    helper.dismiss();
  }

  private ViewPort.TouchEvent touch(MotionEvent e) {
    // Storing the point here moves the ring and the popup position with every forwarded touch.
    x = e.getX();
    y = e.getY();
    ViewPort.TouchEvent event = new ViewPort.TouchEvent();
    // Only the first pointer is reported, with its id and its event time.
    event.id = e.getPointerId(0);
    event.time = e.getEventTime();
    event.x = x;
    event.y = y;
    return event;
  }
}
