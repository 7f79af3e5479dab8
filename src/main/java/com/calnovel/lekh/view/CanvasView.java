/*
 * Connects Android input and drawing to the app's core. A view given the UI type by setTypeAndInit
 * turns touch, stylus, mouse hover, scroll and keyboard events into PointerEvent, ScrollEvent and
 * key commands, which it sends through AppState to the host environment or the command handler; a
 * view of any other type only draws. onDraw hands the Android canvas to the shared platform
 * wrapper and asks the core to draw this view's type. Per-pointer times, the last pressed mouse
 * button and the last key code are kept across events to fill in data that Android gives only on
 * some events.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import com.calnovel.lekh.AndroidCanvasPlatform;
import com.calnovel.lekh.AppState;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.lekh.CanvasType;
import cpp.calnovel.lekh.PointerIconType;
import cpp.calnovel.lekh.event.CmdKey;
import cpp.calnovel.lekh.event.EventPoint;
import cpp.calnovel.lekh.event.EventPointState;
import cpp.calnovel.lekh.event.Modifiers;
import cpp.calnovel.lekh.event.MouseButton;
import cpp.calnovel.lekh.event.PointerEvent;
import cpp.calnovel.lekh.event.PointerType;
import cpp.calnovel.lekh.event.ScrollEvent;
import cpp.gentypes.ListEventPoint;

import java.util.HashMap;

public class CanvasView extends View {

    /**
     * Extended S Pen action codes that mapActionCode folds onto MotionEvent DOWN, UP, MOVE and
     * CANCEL.
     */
    private static final int SPEN_ACTION_DOWN = 211;
    private static final int SPEN_ACTION_UP = 212;
    private static final int SPEN_ACTION_MOVE = 213;
    private static final int SPEN_ACTION_CANCEL = 214;

	/**
	 * Only the UI canvas handles touch, key and hover input; other canvases just draw. Set by
	 * setTypeAndInit.
	 */
	private int mode;
    /**
     * When set, a single-pointer move also emits the batched historical samples, so a stroke keeps
     * every sampled position.
     */
    private boolean drawingMode;
    /**
     * Taken once at construction from AppState's S Pen support; it makes addPointerEvents pass
     * actions through mapActionCode.
     */
    private boolean useMappedActions;
    /**
     * Key code of the key that is down and not yet released, used to drop auto-repeat; -1 means
     * none.
     */
    private int lastKeyCode;
    /**
     * Mouse button recorded on the last down, reused by a mouse up that reports no button.
     */
    private int lastButton;
    // Time of the last event in which a pointer was the acting one.
    // Events where that pointer is not the acting one reuse this time.
    private HashMap<Integer, Long> eventTimes;
    /**
     * Filled by initKeyMaps: plain letter keys, navigation keys mapped to CmdKey codes, and
     * letters used with ctrl and with ctrl+shift.
     */
    private HashMap<Integer, String> keyNames;
    private HashMap<Integer, Integer> navigationKeys;
    private HashMap<Integer, String> ctrlKeys;
    private HashMap<Integer, String> ctrlShiftKeys;

    public CanvasView(Context context) {
        super(context);
        initialize();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
	}

    private EventPoint copyPoint(EventPoint src) {
        // Copies identity, type, button and state but not position or time, which each historical
        // sample then sets itself.
        EventPoint dest = new EventPoint();
        dest.pointerId = src.pointerId;
        dest.pointerType = src.pointerType;
        dest.button = src.button;
        dest.state = src.state;
        return dest;
    }

    // Maps the extended S Pen action codes to the plain actions.
    public static int mapActionCode(int action) {
        switch (action) {
            case SPEN_ACTION_DOWN:
                action = MotionEvent.ACTION_DOWN;
                break;
            case SPEN_ACTION_UP:
                action = MotionEvent.ACTION_UP;
                break;
            case SPEN_ACTION_MOVE:
                action = MotionEvent.ACTION_MOVE;
                break;
            case SPEN_ACTION_CANCEL:
                action = MotionEvent.ACTION_CANCEL;
                break;
            // Any other code, including the plain MotionEvent actions, passes through unchanged.
            default:
                break;
        }
        return action;
    }

    /**
     * An unknown tool counts as a finger.
     */
    private void addPointerEvents(ListEventPoint points, MotionEvent event, int pointerIndex) {
        EventPoint point = new EventPoint();
        // The tool type sets the pointer type; only a mouse also gets a button here, read from the
        // event's button state.
        int toolType = event.getToolType(pointerIndex);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            point.pointerType = PointerType.Pen;
        } else if (toolType == MotionEvent.TOOL_TYPE_FINGER) {
            point.pointerType = PointerType.Finger;
        } else if (toolType == MotionEvent.TOOL_TYPE_MOUSE) {
            point.pointerType = PointerType.Mouse;
            // Report the first pressed button: primary, then secondary, then tertiary.
            int buttonState = event.getButtonState();
            if ((buttonState & MotionEvent.BUTTON_PRIMARY)  != 0) {
                point.button = MouseButton.Left;
            } else if ((buttonState & MotionEvent.BUTTON_SECONDARY) != 0) {
                point.button = MouseButton.Right;
            } else if ((buttonState & MotionEvent.BUTTON_TERTIARY) != 0) {
                point.button = MouseButton.Middle;
            } else {
                point.button = MouseButton.None;
            }
        } else {
            point.pointerType = PointerType.Finger;
        }
        int pointerId = event.getPointerId(pointerIndex);
        point.pointerId = pointerId;
        point.x = event.getX(pointerIndex);
        point.y = event.getY(pointerIndex);

        int action = event.getActionMasked();
        // getActionIndex gives a pointer index, not an id, which is why it is compared with
        // pointerIndex below.
        int changedPointerId = event.getActionIndex();
        if (useMappedActions) {
            action = mapActionCode(action);
        }
        // A remapped action also marks the point as an eraser, as an eraser tool does.
        if (toolType == MotionEvent.TOOL_TYPE_ERASER || action != event.getActionMasked()) {
            point.pointerType = PointerType.Eraser;
        }

        long timestamp;
        // Only the acting pointer gets a state from the action and a fresh time. Others count as
        // moves and reuse their last stored time, or 0.
        if (pointerIndex == changedPointerId) {
            timestamp = event.getEventTime();
            eventTimes.put(pointerId, timestamp);
            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Fall Through
                case MotionEvent.ACTION_DOWN:
                    point.state = EventPointState.Down;
                    lastButton = point.button;
                    break;
                case MotionEvent.ACTION_MOVE:
                    point.state = EventPointState.Move;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Fall Through
                case MotionEvent.ACTION_UP:
                    point.state = EventPointState.Up;
                    // A mouse release without a button reuses the button that was pressed
                    if (point.pointerType == PointerType.Mouse && point.button == MouseButton.None) {
                        // With no break here, control falls into the default branch, which only
                        // breaks.
                        point.button = lastButton;
                    }
                default:
                    // other cases ignored
                    break;
            }
        } else {
            point.state = EventPointState.Move;
            Long pressedTime = eventTimes.get(pointerId);
            if (pressedTime != null) {
                timestamp = pressedTime.longValue();
            } else {
                timestamp = 0;
            }
        }
        point.timestamp = timestamp;
        // Generate historical events for this point
        if (drawingMode && point.state == EventPointState.Move &&
                pointerIndex == changedPointerId && event.getPointerCount() == 1) {
            int hCount = event.getHistorySize();
            for (int i = 0; i < hCount; i++) {
                final EventPoint p = copyPoint(point);
                p.timestamp = event.getHistoricalEventTime(i);
                p.x = event.getHistoricalX(pointerIndex, i);
                p.y = event.getHistoricalY(pointerIndex, i);
                points.add(p);
            }
        }
        // Now add the point.
        points.add(point);
    }

	/**
	 * The meta key counts as Command.
	 */
	private int convertModifiers(int metaState) {
		// Each flag is tested on its own, so combinations add up; shift with ctrl gives Shift |
		// Control.
		int modifiers = Modifiers.None;
		if ((metaState & KeyEvent.META_ALT_ON) != 0) {
			modifiers |= Modifiers.Alt;
		}
		if ((metaState & KeyEvent.META_SHIFT_ON) != 0) {
			modifiers |= Modifiers.Shift;
		}
		if ((metaState & KeyEvent.META_CTRL_ON) != 0) {
			modifiers |= Modifiers.Control;
		}
		if ((metaState & KeyEvent.META_META_ON) != 0) {
			modifiers |= Modifiers.Command;
		}
		return modifiers;
	}
	
	private void initialize() {
		eventTimes = new HashMap<Integer, Long>();
        initKeyMaps();
        // Read once here, so a change in S Pen support later does not affect this view.
        useMappedActions = AppState.getInstance().isSpenSupported();
	}
	
	private void initKeyMaps() {
        drawingMode = false;
        // -1 matches no key code, so the first key-down is always handled.
        lastKeyCode = -1;
        // map keys for keyboard commands
        keyNames = new HashMap<Integer, String>();
        navigationKeys = new HashMap<Integer, Integer>();
        ctrlKeys = new HashMap<Integer, String>();
        ctrlShiftKeys = new HashMap<Integer, String>();
        keyNames.put(KeyEvent.KEYCODE_V, "v");
        keyNames.put(KeyEvent.KEYCODE_H, "h");
        keyNames.put(KeyEvent.KEYCODE_P, "p");
        keyNames.put(KeyEvent.KEYCODE_S, "s");
        keyNames.put(KeyEvent.KEYCODE_E, "e");
        keyNames.put(KeyEvent.KEYCODE_T, "t");
        keyNames.put(KeyEvent.KEYCODE_G, "g");
        navigationKeys.put(KeyEvent.KEYCODE_ESCAPE, CmdKey.Escape);
        navigationKeys.put(KeyEvent.KEYCODE_ENTER, CmdKey.Enter);
        navigationKeys.put(KeyEvent.KEYCODE_DEL, CmdKey.Delete);
        navigationKeys.put(KeyEvent.KEYCODE_DPAD_LEFT, CmdKey.LeftArrow);
        navigationKeys.put(KeyEvent.KEYCODE_DPAD_RIGHT, CmdKey.RightArrow);
        navigationKeys.put(KeyEvent.KEYCODE_DPAD_UP, CmdKey.UpArrow);
        navigationKeys.put(KeyEvent.KEYCODE_DPAD_DOWN, CmdKey.DownArrow);
        ctrlKeys.put(KeyEvent.KEYCODE_Z, "z");
        ctrlKeys.put(KeyEvent.KEYCODE_S, "s");
        ctrlKeys.put(KeyEvent.KEYCODE_A, "a");
        ctrlKeys.put(KeyEvent.KEYCODE_C, "c");
        ctrlKeys.put(KeyEvent.KEYCODE_X, "x");
        ctrlKeys.put(KeyEvent.KEYCODE_V, "v");
        ctrlKeys.put(KeyEvent.KEYCODE_D, "d");
        ctrlKeys.put(KeyEvent.KEYCODE_G, "g");
        ctrlKeys.put(KeyEvent.KEYCODE_0, "0");
        ctrlKeys.put(KeyEvent.KEYCODE_PLUS, "+");
        ctrlKeys.put(KeyEvent.KEYCODE_MINUS, "-");
        ctrlKeys.put(KeyEvent.KEYCODE_B, "b");
        ctrlKeys.put(KeyEvent.KEYCODE_I, "i");
        ctrlKeys.put(KeyEvent.KEYCODE_U, "u");
        ctrlShiftKeys.put(KeyEvent.KEYCODE_Z, "z");
        ctrlShiftKeys.put(KeyEvent.KEYCODE_G, "g");
	}

	/**
	 * Key commands send ctrl as Command. getModifiers excludes lock keys, so caps lock still
	 * counts as no modifier.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
        if (mode != CanvasType.UI) return false;
		// getModifiers is zero only when no modifier key is held, which selects the plain-key
		// maps.
		int modifiers = event.getModifiers();
		// Exact combinations: oneModifier is ctrl alone and twoModifier is ctrl+shift alone; with
		// alt or meta also held neither matches and no command is sent.
		boolean oneModifier =
				event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed() && !event.isMetaPressed();
		boolean twoModifier =
				event.isCtrlPressed() && event.isShiftPressed() && !event.isAltPressed() && !event.isMetaPressed();
		boolean supported = false;
		String keyName = null;
		if (modifiers == 0) {
			if (keyNames.containsKey(keyCode)) {
				keyName = keyNames.get(keyCode);
				// For example, plain V sends "v" with no modifiers, while ctrl+Z sends "z" with
				// Command and ctrl+shift+Z sends "z" with Command | Shift.
				AppState.getInstance().getCommand().executeKeys(keyName, Modifiers.None);
				supported = true;
			} else if (navigationKeys.containsKey(keyCode)) {
				int eventKeyCode = navigationKeys.get(keyCode).intValue();
				// Navigation keys go as CmdKey codes through executeKeys2 instead of as names.
				AppState.getInstance().getCommand().executeKeys2(eventKeyCode, Modifiers.None);
				supported = true;
			}
		} else {
			if (twoModifier) {
				if (ctrlShiftKeys.containsKey(keyCode)) {
					keyName = ctrlShiftKeys.get(keyCode);
					AppState.getInstance().getCommand().executeKeys(keyName, Modifiers.Command | Modifiers.Shift);
					supported = true;
				}
				// Sent as "+" with Command alone even under ctrl+shift. It leaves supported false,
				// so the method still returns super.onKeyUp's result.
				if (keyCode == KeyEvent.KEYCODE_EQUALS) {
					keyName = "+";
					AppState.getInstance().getCommand().executeKeys(keyName, Modifiers.Command);
				}
    		} else if (oneModifier) {
				if (ctrlKeys.containsKey(keyCode)) {
					keyName = ctrlKeys.get(keyCode);
					AppState.getInstance().getCommand().executeKeys(keyName, Modifiers.Command);
    				supported = true;
    			}
				if (keyCode == KeyEvent.KEYCODE_EQUALS) {
					keyName = "+";
					AppState.getInstance().getCommand().executeKeys(keyName, Modifiers.Command);
				}
			}
		}
        if (supported) {
            return true;
        }
		// A key no branch claimed falls back to View's key-up handling for its return value.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The platform wrapper is shared, so the canvas is set just before draw and the core
        // paints into this view's canvas for this call; mode tells the core which layer to draw.
        AndroidCanvasPlatform canvasPlatform = AndroidCanvasPlatform.getInstance();
        canvasPlatform.setCanvas(canvas);
		AppState.getInstance().getCore().draw(canvasPlatform, mode);
	};
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
        if (mode != CanvasType.UI) return false;
		// Only pointer-class sources such as a mouse are handled here; other sources go to the
		// default handler.
		if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_MOVE: {
                    PointerEvent canvasEvent = new PointerEvent();
                    EventPoint point = new EventPoint();
                    point.button = MouseButton.None;
                    point.timestamp = 0;
                    // A hover carries no pointer id, time or button, so -1, 0 and None mark it as
                    // a bare mouse move.
                    point.pointerId = -1;
                    point.pointerType = PointerType.Mouse;
                    point.state = EventPointState.Move;
                    point.x = event.getX();
                    point.y = event.getY();
                    canvasEvent.points().add(point);
                    canvasEvent.setModifiers(convertModifiers(event.getMetaState()));
                    AppState.getInstance().getHostEnv().onPointerEvent(canvasEvent);
                    return true;
                }
                case MotionEvent.ACTION_SCROLL: {
                    float hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                    float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    float x = event.getAxisValue(MotionEvent.AXIS_X);
                    float y = event.getAxisValue(MotionEvent.AXIS_Y);
                    ScrollEvent scrollEvent = new ScrollEvent();
                    scrollEvent.setType(ScrollEvent.Type.Generic);
                    scrollEvent.setLocation(new Point(x, y));
                    // Axis values are scaled by 120 per unit; a vscroll of -1 gives a delta of (0,
                    // -120).
                    scrollEvent.setDelta(hscroll * 120.0f,
                            vscroll * 120.0f);
                    scrollEvent.setTimestamp(0);
                    scrollEvent.setModifiers(convertModifiers(event.getMetaState()));
                    AppState.getInstance().getHostEnv().onScrollEvent(scrollEvent);
                    return true;
                } default: break;
            }

		}
		return super.onGenericMotionEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Auto-repeat sends more key-downs for the held key; they are ignored until onKeyUp clears
        // lastKeyCode, so each press runs its command once.
        if (keyCode == lastKeyCode) {
            return false;
        }
        lastKeyCode = keyCode;
		return handleKey(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing any key re-arms key-down handling; the release itself runs no command.
        lastKeyCode = -1;
        return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (mode != CanvasType.UI) return false;
		// One PointerEvent carries a point for every pointer in the MotionEvent, not only for the
		// acting one.
		ListEventPoint points = new ListEventPoint();
        // Process all pointers
        for (int index = 0; index < event.getPointerCount(); index++) {
            if (index == event.getActionIndex()) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // A first finger down starts a new gesture, so the host's pointer state and
                    // the stored times are reset before points are built.
                    AppState.getInstance().getHostEnv().resetPointerInputState();
                    eventTimes.clear();
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancel drops every point built so far and stops, so the empty check below
                    // returns without sending an event.
                    AppState.getInstance().getHostEnv().resetPointerInputState();
                    points.clear();
                    eventTimes.clear();
                    break;
                }
            }
            addPointerEvents(points, event, index);
        }

        if (points.size() == 0) {
            // The event is still reported as consumed, so the gesture keeps coming to this view.
            return true;
        }
        PointerEvent pointerEvent = new PointerEvent();
        pointerEvent.setPoints(points);
        pointerEvent.setModifiers(convertModifiers(event.getMetaState()));
        AppState.getInstance().getHostEnv().onPointerEvent(pointerEvent);
		return true;
	}

    public void setInDrawingMode(boolean isDrawing) {
        // Read by addPointerEvents on each move, so it takes effect from the next event.
        drawingMode = isDrawing;
    }
	
	/**
	 * Action, Scroll and Text map to system icons. Any other type passes null.
	 */
	public void setPointerIconType (int type)
	{
        PointerIcon icon = null;
		switch (type) {
		case PointerIconType.Action:
			icon = PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_HAND);
			break;
		case PointerIconType.Scroll:
			icon = PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_GRAB);
			break;
		case PointerIconType.Text:
			icon = PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_TEXT);
			break;
		}
		setPointerIcon(icon);
	}
	
	public void setTypeAndInit(int type) {
        // Only the UI canvas takes focus, which key input needs.
        if (type == CanvasType.UI) {
        	setFocusableInTouchMode(true);
        	requestFocus();
        } else {
        	setFocusable(false);
        }
        // A transparent background lets canvases stacked under this one show through.
        setBackgroundColor(Color.TRANSPARENT);
        // mode is set last and gates every input handler in this view.
        mode = type;
	}
}
