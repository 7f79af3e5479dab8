/*
 * Exposes a native input receiver to Java through the pointer in cppPtr_, which is set from init1
 * or passed to the second constructor. Queries, mode and flag setters, and rotate and scale
 * gestures all run in native code. The nested classes hold int codes and a record of context-menu
 * permission flags.
 */
package cpp.calnovel.input;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.lekh.Style;

public class InputReciever {
    private long cppPtr_;

    public InputReciever() {
        cppPtr_ = init1();
    }

    public InputReciever(long cppPtr_) {
        this.cppPtr_ = cppPtr_;
    }

    private native long init1();
    public native Style currentStyle();
    public native void deleteCpp();

    public long getCppPtr() {
        return cppPtr_;
    }

    public native boolean needPropertyEditing();

    public native boolean needTextEditing();

    public native boolean needToShowShapeHelp();

    public native boolean nonVhandleObjectSelected();

    public native void reset();

    public native void rotate(float angle, int inputType);

    public native void scale(float scaleX, float scaleY, int inputType);
    public void setCppPtr(long cppPtr) {
        cppPtr_ = cppPtr;
    }

    public native void setMode(int id);

    public native void setNeedPropertyEditing(boolean need);

    public native void setNeedToShowShapeHelp(boolean shouldShow);

    public native boolean willDrawAt(Point point);

    /**
     * These are compile-time constants, so callers inline the numbers, and changing a value means
     * recompiling every caller that uses it.
     */
    public class InputType {
        public static final int OTHER = 2;
        public static final int END = 1;
        public static final int START = 0;
    }

    public class Mode {
        public static final int DRAWING = 0;
        public static final int SELECTION = 1;
        public static final int ERASING = 2;
        public static final int POINTING = 3;
    }

    /**
     * The constructor only calls the native init1, and no Java code assigns the permission flags,
     * so they stay false unless native code sets them.
     */
    public static class ContextMenuStatus {
        public boolean canArrange;
        public boolean canCopy;
        public boolean canCut;
        public boolean canDelete;
        public boolean canFlip;
        public boolean canPaste;
        public boolean canSelectAll;

        public ContextMenuStatus() {
            init1();
        }

        private native void init1();
    }
}
