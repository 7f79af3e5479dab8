// Stand-in for the absent native engine (library "lekh") under Robolectric: the state that the one
// engine of the process keeps. It keeps what it is given and hands it back, draws nothing of its
// own and claims no login, purchase or server reply that did not happen.
package lekhengine;

import android.os.Handler;
import android.os.Looper;

import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.app.RemoteDoc;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    /** The app's Platform, registered through HostEnv.initForAndroid. */
    static Platform platform;
    /** The current document's text and the board file it came from (storage 2). */
    static String document = ShadowCoreIO.EMPTY_DOC;
    static String currentFile;
    static RemoteDoc remoteDoc;
    /** What the app told the engine, one line a call, such as "keys s 16" or "draw 3". */
    static final List<String> log = new ArrayList<>();
    /** The engine's own settings, as a test's own call sets them. */
    public static int brightnessConfig;
    public static boolean keepScreenOn;
    public static String propertyHelp = "";
    /** The tool menu of DiagramActivity's editor, by MenuState.MenuType. */
    public static int[] menuTypes = {};
    /** Text of the shape that a double tap edits, or null when none is to be edited. */
    public static String textForEditing;
    public static boolean drawingOutside;
    static boolean readOnly;
    static int inputMode;
    /** The shape libraries the app handed the engine. */
    static final List<org.json.JSONObject> libraries = new ArrayList<>();

    private Engine() {
    }

    public static Platform platform() {
        return platform;
    }

    public static RemoteDoc remoteDoc() {
        return remoteDoc;
    }

    public static List<String> log() {
        return log;
    }

    public static String document() {
        return document;
    }

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
