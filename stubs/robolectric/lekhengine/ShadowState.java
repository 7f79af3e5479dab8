// Stand-in for the absent native engine (library "lekh") under Robolectric: styles and editor
// state. Each getter hands back what was set on it, or a plain non-null value.
package lekhengine;

import cpp.calnovel.geometry.Rectangle;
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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
    }

    @Implements(ViewPort.class)
    public static class ShadowViewPort {
        private final ViewPort.ScrollIndicatorPos scrollIndicatorPos = new ViewPort.ScrollIndicatorPos();

        @Implementation protected ViewPort.ScrollIndicatorPos scrollIndicatorPos() { return scrollIndicatorPos; }
    }

    @Implements(MenuState.class)
    public static class ShadowMenuState {
        @Implementation protected Rectangle getContainerPos() { return new Rectangle(); }
        @Implementation protected MenuState.MenuInfo getMenuInfo(int index) { return new MenuState.MenuInfo(); }
    }
}
