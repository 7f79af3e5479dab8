// Stand-in for the absent native engine (library "lekh") under Robolectric: the current document,
// opened from and saved to board files through the app's Platform.
package lekhengine;

import cpp.calnovel.lekh.ReadFileResponse;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.calnovel.lekh.app.RemoteDoc;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CoreIO.class)
public class ShadowCoreIO {
    /** A board in the engine's format: a JSON object with its objects. */
    static final String EMPTY_DOC = "{\"format\":\"lekh\",\"version\":1,\"objects\":[]}";
    private static final int DOCUMENTS = 2;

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

    @Implementation
    protected void willOpenRemoteDoc(RemoteDoc doc) {
        Engine.remoteDoc = doc;
    }

    @Implementation
    protected void openRemoteDoc(RemoteDoc doc) {
        Engine.remoteDoc = doc;
    }

    @Implementation
    protected RemoteDoc currentlyOpenedRemoteDoc() {
        return Engine.remoteDoc;
    }

    @Implementation
    protected String remoteDocPermission() {
        return Engine.remoteDoc != null && Engine.remoteDoc.inMyScope ? "write" : "read";
    }
}
