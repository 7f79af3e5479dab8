/*
 * Java handle for native editor state, keeping its native pointer in cppPtr_, either from init1 or
 * from the caller. Undo and redo checks, selection queries, zoom and scroll reads, and
 * text-editing calls are all native. getCppPtr and setCppPtr only read and replace the stored
 * pointer.
 */
package cpp.calnovel.lekh.app;

import cpp.calnovel.geometry.Point;

public class CoreState {
    private long cppPtr_;

    public CoreState() {
        cppPtr_ = init1();
    }

    /**
     * Adopts an existing native pointer without calling init1, so no new native object is made
     * here.
     */
    public CoreState(long cppPtr_) {
        this.cppPtr_ = cppPtr_;
    }

    private native long init1();
    public native boolean canEditFont();

    public native boolean canEditStroke();

    public native boolean canFlip(int id);

    public native boolean canRedo();

    public native boolean canUndo();

    public native void deleteCpp();

    public native void finishTextEditing(String text, boolean support);

    public long getCppPtr() {
        return cppPtr_;
    }

    public native int getIconType(int type);

    public native Point getScroll();

    public native String getTextForEditing();

    public native float getZoom();

    public native int getZoomInt();

    public native void handleSelectionMenuClick(int id);

    public native boolean isNonHelperObjectSelected();

    public native boolean isObjectSelected();
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public native void setDemoMode(int level);

    public native boolean shouldShowObjectIcon(int type);

    public native boolean willDrawAtLocation(float x, float y);
}
