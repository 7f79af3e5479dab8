// Stand-in for the absent native engine (library "lekh") under Robolectric: styles and editor
// state. Each getter hands back what was set on it, or a plain non-null value.
package lekhengine;

import com.calnovel.lekh.LekhSettingsNative;
import com.calnovel.lekh.LibraryStoreNative;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.input.InputReciever;
import cpp.calnovel.lekh.LibraryObjectStore;
import cpp.calnovel.lekh.PropertyEditor;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.app.Command;
import cpp.calnovel.lekh.app.CoreState;
import cpp.calnovel.lekh.app.MenuState;
import cpp.calnovel.lekh.app.Settings;
import cpp.calnovel.lekh.app.ToolMenu;
import cpp.calnovel.lekh.app.ViewPort;
import cpp.calnovel.lekh.event.PointerEvent;
import cpp.calnovel.lekh.event.ScrollEvent;
import cpp.gentypes.ListEventPoint;
import cpp.gentypes.ListFloat;
import cpp.gentypes.ListPoint;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These Robolectric shadows keep most values in their own instance. Read-only mode, input mode,
 * edited text, menu types and libraries instead live in Engine's static fields, so every instance
 * shares them. Several getters give fixed values, such as zoom 1 or 100, font size 12 and origin
 * 0,0, and many actions only add a line to Engine.log. ShadowToolMenu keeps an inputMode apart
 * from Engine.inputMode, which ShadowInputReciever.setMode sets and willDrawAtLocation reads. Menu
 * items stack in one column: with menuSize 40 and gap 10, item 2 has y 100, and an index past
 * menuTypes throws.
 */
public class ShadowState {
    @Implements(Style.class)
    public static class ShadowStyle {
        private final Style.Paint strokePaint = new Style.Paint();
        private final Style.Paint textFill = new Style.Paint();
        private final Style.Shadow shadow = new Style.Shadow();
        private final ListFloat dashArray = new ListFloat();
        private Style.Paint fillPaint = new Style.Paint();
        private boolean fill = true;
        private float strokeWidth = 1;
        private String fontFamily = "sans";

        @Implementation protected Style.Paint effectiveStrokePaint() { return strokePaint; }
        @Implementation protected Style.Paint effectiveTextFill() { return textFill; }
        @Implementation protected Style.Shadow effectiveShadow() { return shadow; }
        @Implementation protected ListFloat effectiveDashArray() { return dashArray; }
        @Implementation protected int dashPatternCount() { return dashArray.size(); }
        @Implementation protected Style.Paint effectiveFillPaint() { return fillPaint; }
        @Implementation protected boolean fill() { return fill; }
        @Implementation protected float effectiveStrokeWidth() { return strokeWidth; }
        @Implementation protected String effectiveFontFamily() { return fontFamily; }
        @Implementation protected float effectiveFontSize() { return 12; }
        @Implementation protected float effectiveFontMultiplier() { return 1; }
        @Implementation protected void setFontFamily(String family) { fontFamily = family; }
        @Implementation protected void setStrokeWidth(float width) { strokeWidth = width; }
        @Implementation protected void setNoFill() { fill = false; }

        @Implementation
        protected void setFillPaint(Style.Paint paint) {
            fillPaint = paint;
            fill = true;
        }
    }

    @Implements(PointerEvent.class)
    public static class ShadowPointerEvent {
        private ListEventPoint points = new ListEventPoint();

        @Implementation protected ListEventPoint points() { return points; }
        @Implementation protected void setPoints(ListEventPoint list) { points = list; }
        @Implementation protected long pointCount() { return points.size(); }
    }

    @Implements(ScrollEvent.class)
    public static class ShadowScrollEvent {
        float dx;
        float dy;

        @Implementation
        protected void setDelta(float deltaX, float deltaY) {
            dx = deltaX;
            dy = deltaY;
        }
    }

    @Implements(PropertyEditor.class)
    public static class ShadowPropertyEditor {
        @Implementation protected String getHelpText() { return Engine.propertyHelp; }
    }

    @Implements(Command.class)
    public static class ShadowCommand {
        @Implementation protected void executeKeys(String keys, int commandType) { Engine.log.add("keys " + keys + " " + commandType); }
        @Implementation protected void executeKeys2(int keyCode, int commandType) { Engine.log.add("keys2 " + keyCode + " " + commandType); }
        @Implementation protected void undo() { Engine.log.add("undo"); }
        @Implementation protected void redo() { Engine.log.add("redo"); }
        @Implementation protected void clear() { Engine.log.add("clear"); }
        @Implementation protected void resetZoom() { Engine.log.add("reset zoom"); }
    }

    @Implements(Settings.class)
    public static class ShadowSettings {
        @Implementation protected boolean preventScreenTurningOff() { return Engine.keepScreenOn; }
    }

    @Implements(ToolMenu.class)
    public static class ShadowToolMenu {
        private int inputMode;

        @Implementation protected void setInputMode(int mode) { inputMode = mode; }
        @Implementation protected int inputMode() { return inputMode; }
    }

    @Implements(CoreState.class)
    public static class ShadowCoreState {
        @Implementation protected float getZoom() { return 1; }
        @Implementation protected int getZoomInt() { return 100; }
        @Implementation protected String getTextForEditing() { return Engine.textForEditing; }

        /** Drawing lands anywhere on the page, which starts at 0,0, unless shapes are being selected. */
        @Implementation
        protected boolean willDrawAtLocation(float x, float y) {
            return Engine.inputMode != InputReciever.Mode.SELECTION && x >= 0 && y >= 0;
        }

        @Implementation
        protected void finishTextEditing(String text, boolean cancelled) {
            Engine.log.add("text " + text + (cancelled ? " cancelled" : ""));
            Engine.textForEditing = null;
        }
    }

    @Implements(ViewPort.class)
    public static class ShadowViewPort {
        private final ViewPort.ScrollIndicatorPos scrollIndicatorPos = new ViewPort.ScrollIndicatorPos();
        private double width;
        private double height;

        @Implementation protected ViewPort.ScrollIndicatorPos scrollIndicatorPos() { return scrollIndicatorPos; }
        @Implementation protected Point originInPixelRelativeToDrawPanel() { return new Point(0, 0); }
        @Implementation protected void setSize(double w, double h) { width = w; height = h; }
        @Implementation protected double effectiveCanvasWidth() { return width; }
        @Implementation protected double effectiveCanvasHeight() { return height; }
        @Implementation protected void setReadOnly(boolean value) { Engine.readOnly = value; }
        @Implementation protected boolean isReadOnly() { return Engine.readOnly; }
        @Implementation protected void click(float x, float y) { Engine.log.add("click " + x + "," + y); }
        @Implementation protected void doubleClick(float x, float y) { Engine.log.add("double click " + x + "," + y); }
        @Implementation protected void pan(float x, float y, int action) { Engine.log.add("pan " + action); }
        @Implementation protected void scroll(float dx, float dy, int action) { Engine.log.add("scroll " + action); }
        @Implementation protected void scale(float x, float y, float ratio, int action) { Engine.log.add("scale " + action); }
        @Implementation protected boolean willDrawAt(float x, float y) { return true; }
        @Implementation protected void touchStart(ViewPort.TouchEvent e) { Engine.log.add("touch start"); }
        @Implementation protected void touchEnd(ViewPort.TouchEvent e) { Engine.log.add("touch end"); }

        /** 1 (outside) when a test's own call says the drawing lies outside the canvas. */
        @Implementation
        protected int addDrawPoints(ListPoint points) {
            Engine.log.add("draw points " + points.size());
            return Engine.drawingOutside ? 1 : 0;
        }
    }

    @Implements(MenuState.class)
    public static class ShadowMenuState {
        private float menuSize;
        private float gap;
        private int selected = -1;

        @Implementation protected void setMenuSize(float size) { menuSize = size; }
        @Implementation protected void setDesiredGap(float desiredGap) { gap = desiredGap; }
        @Implementation protected int numMenus() { return Engine.menuTypes.length; }
        @Implementation protected boolean hasVerticalLayout() { return Engine.menuTypes.length > 0; }

        /** The tools in one column at the left, each menuSize square. */
        @Implementation
        protected Rectangle getContainerPos() {
            return new Rectangle(0, 0, menuSize, Engine.menuTypes.length * (menuSize + gap));
        }

        @Implementation
        protected MenuState.MenuInfo getMenuInfo(int index) {
            MenuState.MenuInfo info = new MenuState.MenuInfo();
            info.type = Engine.menuTypes[index];
            info.y = index * (menuSize + gap);
            info.width = menuSize;
            info.height = menuSize;
            // a read-only board can only be scrolled
            info.enabled = !Engine.readOnly || info.type == MenuState.MenuType.SCROLL;
            info.selected = index == selected;
            return info;
        }

        @Implementation
        protected void click(int id) {
            Engine.log.add("menu " + id);
            selected = id;
        }

        @Implementation
        protected int inputMode() {
            return selected < 0 ? 0 : Engine.menuTypes[selected];
        }
    }

    @Implements(LekhSettingsNative.class)
    public static class ShadowLekhSettingsNative {
        @Implementation protected static void setMinZoomLevel(int value) { Engine.log.add("min zoom " + value); }
        @Implementation protected static void setSnapToGrid(boolean value) { Engine.log.add("snap to grid " + value); }
        @Implementation protected static void setRegualarizeShapes(boolean value) { Engine.log.add("regularize " + value); }
        @Implementation protected static void setModifyVertices(boolean value) { Engine.log.add("modify vertices " + value); }
        @Implementation protected static void setRecognizeShape(boolean value) { Engine.log.add("recognize " + value); }
    }

    /** The shape library: one group per library the app hands the engine, one shape per row. */
    @Implements(LibraryStoreNative.class)
    public static class ShadowLibraryStoreNative {
        @Implementation protected static int getGroupCount() { return Engine.libraries.size(); }
        @Implementation protected static String getGroupName(int group) { return Engine.libraries.get(group).optString("name"); }
        @Implementation protected static int getRowCount(int group) { return Engine.libraries.get(group).optJSONArray("objects").length(); }

        @Implementation
        protected static boolean hasObject(int group, int row, int cell) {
            return cell == 0 && row < getRowCount(group);
        }

        @Implementation
        protected static String getObjectName(int group, int row, int cell) {
            return Engine.libraries.get(group).optJSONArray("objects").optJSONObject(row).optString("name");
        }

        @Implementation
        protected static void addObjectToCanvas(int group, int row, float x, float y) {
            Engine.log.add("add shape " + getObjectName(group, row, 0));
        }
    }

    @Implements(LibraryObjectStore.class)
    public static class ShadowLibraryObjectStore {
        /** A library is a JSON object; the list of library names (an array) holds no shapes. */
        @Implementation
        protected void initObjects(String json) {
            if (!json.trim().startsWith("{")) {
                return;
            }
            try {
                Engine.libraries.add(new JSONObject(json));
            } catch (JSONException e) {
                Engine.log.add("bad library " + e.getMessage());
            }
        }
    }

    @Implements(InputReciever.class)
    public static class ShadowInputReciever {
        @Implementation protected boolean needTextEditing() { return Engine.textForEditing != null; }
        @Implementation protected void setMode(int mode) { Engine.inputMode = mode; }
        @Implementation protected Style currentStyle() { return new Style(); }
    }
}
