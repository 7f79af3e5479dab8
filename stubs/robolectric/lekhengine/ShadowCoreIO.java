// Stand-in for the absent native engine (library "lekh") under Robolectric: the current document,
// opened from and saved to board files through the app's Platform.
package lekhengine;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.ReadFileResponse;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.gentypes.VoidFuncBoolean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CoreIO.class)
public class ShadowCoreIO {
    /** A board in the engine's format: a JSON object with its objects. */
    static final String EMPTY_DOC = "{\"format\":\"lekh\",\"version\":1,\"objects\":[]}";
    private static final int DOCUMENTS = 2;
    /** Export formats by their ExportInput code. */
    private static final List<String> FORMATS = Arrays.asList("jpg", "png", "svg", "pdf", "lekh");

    @Implementation
    protected String getEmptyDoc() {
        return EMPTY_DOC;
    }

    /** Returns "" when the text is a board, else what is wrong with it. */
    @Implementation
    protected String load(String doc) {
        try {
            new JSONObject(doc);
        } catch (JSONException | NullPointerException e) {
            return "not a board: " + e.getMessage();
        }
        Engine.document = doc;
        Engine.currentFile = null;
        return "";
    }

    @Implementation
    protected String getLekh() {
        return Engine.document;
    }

    @Implementation
    protected int openFile(String path, StringBuilder data) {
        ReadFileResponse file = Engine.platform.readFile(DOCUMENTS, path);
        String error = file.errorCode != 0 ? "unable to read " + path : load(file.content);
        if (!error.isEmpty()) {
            data.append(error);
            return 1;
        }
        Engine.currentFile = path;
        return 0;
    }

    @Implementation
    protected int saveCurrentDoc() {
        if (Engine.currentFile == null) {
            return -1;
        }
        return Engine.platform.writeFile(DOCUMENTS, Engine.currentFile, Engine.document);
    }

    /**
     * The current document as one page the size of the Platform's canvas, handed to the Platform
     * to export; the callback then reports whether the format was known. The page is blank: the
     * stand-in draws nothing.
     */
    @Implementation
    protected void exportDoc(CoreIO.ExportParam param, VoidFuncBoolean callback) {
        String format = param.format == null ? "pdf" : param.format.toLowerCase();
        if (!FORMATS.contains(format)) {
            Engine.post(() -> callback.call(false));
            return;
        }
        Size canvas = Engine.platform.canvasSize();
        ExportInput input = new ExportInput();
        input.format = FORMATS.indexOf(format);
        input.destination = ExportInput.Destination.Generic;
        input.forExportSession = param.session != 0;
        input.includeBackground = param.includeBackground;
        input.fileName = param.name + "." + format;
        input.content = Engine.document;
        ExportInput.PageInput page = new ExportInput.PageInput();
        page.fileName = input.fileName;
        page.width = canvas.width;
        page.height = canvas.height;
        page.imageScale = param.scale;
        page.content = getSVG(!param.includeBackground);
        input.pages.add(page);
        Engine.platform.exportDoc(input);
        Engine.post(() -> callback.call(true));
    }

    /** A blank SVG the size of the Platform's canvas: the stand-in draws nothing. */
    @Implementation
    protected String getSVG(boolean transparentBg) {
        Size canvas = Engine.platform.canvasSize();
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + canvas.width
                + "\" height=\"" + canvas.height + "\"/>";
    }

    @Implementation
    protected void willOpenRemoteDoc(RemoteDoc doc) {
        Engine.remoteDoc = doc;
    }

    @Implementation
    protected void openRemoteDoc(RemoteDoc doc) {
        Engine.log.add("open remote " + doc.docid);
        Engine.remoteDoc = doc;
    }

    @Implementation
    protected RemoteDoc currentlyOpenedRemoteDoc() {
        return Engine.remoteDoc;
    }

    @Implementation
    protected void loadEmpty() {
        load(EMPTY_DOC);
    }

    @Implementation
    protected void startRemoteMode(String docid) {
        Engine.log.add("remote mode " + docid);
    }

    @Implementation
    protected void applyUpdate(String data) {
        Engine.log.add("update " + data);
    }

    @Implementation
    protected void onWebSocketConnect() {
        Engine.log.add("socket open");
    }

    @Implementation
    protected void onWebSocketMessage(String message) {
        Engine.log.add("socket message " + message);
    }

    @Implementation
    protected void onWebSocketDisconnect() {
        Engine.log.add("socket closed");
    }

    @Implementation
    protected String remoteDocPermission() {
        return Engine.remoteDoc != null && Engine.remoteDoc.inMyScope ? "write" : "read";
    }
}
