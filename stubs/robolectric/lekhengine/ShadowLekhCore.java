// Stand-in for the absent native engine (library "lekh") under Robolectric: the core hands out one
// wrapper of each part.
package lekhengine;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.ColorEditor;
import cpp.calnovel.lekh.DrawingPlatform;
import cpp.calnovel.lekh.LekhBackground;
import cpp.calnovel.lekh.LibraryObjectStore;
import cpp.calnovel.lekh.PropertyEditor;
import cpp.calnovel.lekh.StyleEditor;
import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.Command;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.calnovel.lekh.app.HostEnv;
import cpp.calnovel.lekh.app.LekhCore;
import cpp.calnovel.lekh.app.Settings;
import cpp.calnovel.lekh.app.ShapeManager;
import cpp.calnovel.lekh.app.ToolMenu;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each LekhCore shadow builds a part the first time its class is asked for, using the part's
 * public no-argument constructor, and hands back that same object on later calls, so state set on
 * a part persists. A part without such a constructor gives an IllegalStateException.
 * getPageBackground ignores the page index.
 */
@Implements(LekhCore.class)
public class ShadowLekhCore {
    private final Map<Class<?>, Object> parts = new HashMap<>();

    private <T> T part(Class<T> type) {
        return type.cast(parts.computeIfAbsent(type, t -> {
            try {
                return t.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Implementation protected Command command() { return part(Command.class); }
    @Implementation protected Settings settings() { return part(Settings.class); }
    @Implementation protected CoreIO coreIO() { return part(CoreIO.class); }
    @Implementation protected HostEnv hostEnv() { return part(HostEnv.class); }
    @Implementation protected LibraryObjectStore library() { return part(LibraryObjectStore.class); }
    @Implementation protected ShapeManager shapeManager() { return part(ShapeManager.class); }
    @Implementation protected BackendFlow backendFlow() { return part(BackendFlow.class); }
    @Implementation protected ToolMenu toolMenu() { return part(ToolMenu.class); }
    @Implementation protected PropertyEditor propertyEditor() { return part(PropertyEditor.class); }
    @Implementation protected LekhBackground getPageBackground(int pageIndex) { return part(LekhBackground.class); }
    @Implementation protected StyleEditor styleEditor() { return part(StyleEditor.class); }
    @Implementation protected ColorEditor colorEditor() { return part(ColorEditor.class); }

    /** The stand-in lays nothing out, so its objects take no room. */
    @Implementation
    protected Size getObjectsBound() {
        return new Size(0, 0);
    }

    /** Nothing is laid out here, so the document comes back as it was given. */
    @Implementation
    protected String makeDocInCenterHorizontally(String doc, float pageWidth) {
        return doc;
    }

    /** Back with nothing open on the board closes it. */
    @Implementation
    protected void onBackButton() {
        Engine.log.add("back");
        Engine.platform.navigateBack();
    }

    @Implementation
    protected void draw(DrawingPlatform drawingPlatform, int pageIndex) {
        Engine.log.add("draw " + pageIndex);
    }

    @Implementation
    protected void initUI(boolean isReadOnly) {
        Engine.log.add("initUI " + isReadOnly);
    }

    @Implementation
    protected void platformTextEditorTextChanged(String text) {
        Engine.log.add("text " + text);
    }

    @Implementation
    protected void platformTextEditorFinished() {
        Engine.log.add("text finished");
    }
}
