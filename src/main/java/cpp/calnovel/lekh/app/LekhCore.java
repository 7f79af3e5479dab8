/*
 * Acts as the hub of native state. Its accessors return the other wrappers: ToolMenu, HostEnv,
 * CoreIO, BackendFlow, Command, Settings, ShapeManager, the editors and the library store. It also
 * handles per-page drawing and background lookup, UI and backend setup, and text-editor events
 * from the platform. The object holds a long handle, made by init1 or adopted through the long
 * constructor.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.ColorEditor;
import cpp.calnovel.lekh.ConnectionEditor;
import cpp.calnovel.lekh.DrawingPlatform;
import cpp.calnovel.lekh.LekhBackground;
import cpp.calnovel.lekh.LibraryObjectStore;
import cpp.calnovel.lekh.PageEditor;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.PropertyEditor;
import cpp.calnovel.lekh.StyleEditor;

public class LekhCore {

    // method declarations
    private native long init1();
    public native LibraryObjectStore library();
    public native ToolMenu toolMenu();
    /**
     * Draws a single page, chosen by an int index, onto the given drawing platform.
     */
    public native void draw(DrawingPlatform drawingPlatform, int pageIndex);
    public native LekhBackground getPageBackground(int pageIndex);
    public native void deleteCpp();
    public native ConnectionEditor connectionEditor();
    public native String makeDocInCenterHorizontally(String doc, float pageWidth);
    /**
     * Export variant of draw that also takes a backend flag plus an internal scale and a
     * pixel-to-point scale.
     */
    public native void drawForExporting(DrawingPlatform drawingPlatform, int pageIndex, boolean drawingBackend, float internalScale, float pixelToPointScale);
    public native HostEnv hostEnv();
    public native CoreIO coreIO();
    public native void platformTextEditorTextChanged(String text);
    public native void generateDataForAllTemplatedShapes();
    public native StyleEditor styleEditor();
    public native void initAndroid(Platform platform);
    public native void onBackButton();
    public native BackendFlow backendFlow();
    public native int getAllImagesSize();
    public native void initUI(boolean isReadOnly);
    /**
     * Takes the backend server and image server addresses as two separate strings.
     */
    public native void setBackend(String backendServer, String imageServer);
    public native void finishTextEditing();
    public native void platformTextEditorFinished();
    public native PageEditor pageEditor();
    public native PropertyEditor propertyEditor();
    public native boolean shouldShowInfoDialogOnBoardClose();
    public native Command command();
    public native Settings settings();
    public native ColorEditor colorEditor();
    public native ShapeManager shapeManager();
    public native Size getObjectsBound();
    public LekhCore(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public LekhCore() {
        cppPtr_ = init1();
    }

    private long cppPtr_;
    public long getCppPtr() {
        return cppPtr_;
    }
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }
}
