/*
 * Exposes the app's native features to the web layer as Capacitor plugin methods. Each method
 * reads its arguments from the PluginCall and passes the work to shared singletons (AppState,
 * AppSettings, ExportQueue, the core's backend flow) or to FileStore for on-device boards. Most
 * methods answer by resolving the call with a JSObject whose "error" key is null on success or an
 * object with a string "code" on failure. Several methods first move onto the UI thread of the
 * AppState activity and resolve only when that work or its callback finishes. Local and remote
 * documents are both opened by starting ViewPortActivity with intent extras, and raiseEvent lets
 * native code send events back to JS listeners.
 */
package com.calnovel.lekh.cap;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.getcapacitor.annotation.CapacitorPlugin;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.AppUtils;
import com.calnovel.lekh.ExportQueue;
import com.calnovel.lekh.ExportManager;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.AppSettings;
import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.ViewPortActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import cpp.calnovel.lekh.DialogInput;
import cpp.calnovel.lekh.DialogResponse;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResult;
import cpp.gentypes.VoidFuncBackendCallResultRemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResultString;
import cpp.gentypes.VoidFuncDialogResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.json.JSONArray;

@CapacitorPlugin(name = "LekhPlugin")
public class LekhCapPlugin extends Plugin {

    /**
     * Writes the bundled sample diagram as a new file. The core first re-centres it horizontally
     * for a width in scaled units: the smaller screen side divided by the platform scale, capped
     * at 600.
     */
    private void createSample(Activity activity, FileStore fileStore) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float scale = AndroidPlatform.getInstance().getScale();
        // A scale below 1 or above 200 is treated as 1. For example, 1080 by 2340 pixels at scale
        // 2.75 gives w of about 392.7 and h of about 850.9, so min_size is about 392.7.
        if (scale < 1.0f || scale > 200.0f) {
            scale = 1.0f;
        }

        float w = (float) dm.widthPixels / scale;
        float h = (float) dm.heightPixels / scale;
        float min_size = Math.min(w, h);
        if (min_size > 600.0f) {
            min_size = 600.0f;
        }

        // available() is taken as the whole resource length and read in one call. If reading
        // throws, content stays "". The stream is closed either way.
        InputStream is = activity.getResources().openRawResource(R.raw.sample_diagram);
        String content = "";
        try (is) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);
            content = new String(buffer);
        } catch (IOException ignored) {
        }
        // If centring throws, the unmodified resource text is saved instead, so a sample file is
        // still created.
        String new_content = content;
        try {
            new_content = AppState.getInstance().getCore().makeDocInCenterHorizontally(content, min_size);
        } catch (Exception e) {
        }
        fileStore.createFile(activity.getString(R.string.sample_diagram_file_name), new_content);
    }

    /**
     * Creates the sample file only when the store holds no files and the "sample_created" flag in
     * the "FileListActivity" preferences is still unset. Every path resolves with an empty object.
     */
    @PluginMethod
    public void checkFirstLaunch(final PluginCall call) {
        Activity activity = AppState.getInstance().getActivity();
        // Without an activity there is no file store to inspect, so the call resolves without
        // doing anything.
        if (activity == null) {
            call.resolve(new JSObject());
            return;
        }

        // The check and the file write run later on the main thread, and the call is resolved from
        // there, not before this method returns.
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(() -> {
            FileStore fileStore = new FileStore(activity);
            var names = fileStore.getFileNames();
            if (names.size() != 0) {
                call.resolve(new JSObject());
                return;
            }
            SharedPreferences fl_prefs = activity.getSharedPreferences("FileListActivity", 0);
            boolean first_time = fl_prefs.getBoolean("sample_created", false);
            if (first_time) {
                call.resolve(new JSObject());
                return;
            }
            createSample(activity, fileStore);

            // The flag is set only after createSample returns, and commit() writes it
            // synchronously. A user who later deletes every file therefore does not get the sample
            // again.
            SharedPreferences.Editor fl_editor = fl_prefs.edit();
            fl_editor.putBoolean("sample_created", true);
            fl_editor.commit();
            call.resolve(new JSObject());
        });
    }

    /**
     * Runs the sign-in helper against the plugin's own activity and resolves with the returned
     * idToken under "id_token". The success flag is not passed on, so the reply carries the token
     * alone.
     */
    @PluginMethod
    public void loginWithGoogle(final PluginCall call) {
        var activity = (EntryCapActivity)getActivity();
        if (activity == null) {
            call.resolve(new JSObject());
            return;
        }
        SignInHelper.getInstance().signIn(activity, activity.getViewManager(), (success, idToken) -> {
            JSObject callResult = new JSObject();
            callResult.put("id_token", idToken);
            call.resolve(callResult);
        });
    }

    /**
     * Returns the host activity's buildConfig() result, or an empty object when there is no
     * activity.
     */
    @PluginMethod
    public void getEmbedData(PluginCall call) {
        var activity = (CapActivity)getActivity();
        JSObject callResult;
        if (activity == null) {
            callResult = new JSObject();
        } else {
            callResult = activity.buildConfig();
        }
        call.resolve(callResult);
    }

    /**
     * A key of "refresh_token" (matched case-insensitively) is read from the "secret" store, and
     * every other key from "generic". An empty or missing key skips the lookup and yields an empty
     * "val".
     */
    @PluginMethod
    public void getSetting(PluginCall call) {
        String key = call.getString("key", "");
        String storeId = "generic";
        String sValue = "";

        if (key.equalsIgnoreCase("refresh_token")) {
            storeId = "secret";
        }
        if (!key.equals("")) {
            sValue = AppSettings.getInstance().getString(key, storeId);
        }

        JSObject ret = new JSObject();
        ret.put("val", sValue);
        call.resolve(ret);
    }

    /**
     * Uses the same store routing as getSetting. The key is passed to putString as it is, even
     * when empty, and a missing "val" is stored as an empty string.
     */
    @PluginMethod
    public void setSetting(PluginCall call) {
        String key = call.getString("key", "");
        String sValue = call.getString("val", "");
        String storeId = "generic";

        if (key.equalsIgnoreCase("refresh_token")) {
            storeId = "secret";
        }

        AppSettings.getInstance().putString(key, storeId, sValue);
        call.resolve(new JSObject());
    }

    @PluginMethod
    public void hideKeyboard(PluginCall call) {
        try {
            Activity view = getActivity();
            // When nothing has focus, a new unattached View supplies the window token. Any
            // exception is swallowed, so the call always resolves.
            InputMethodManager imm = (InputMethodManager)view.getSystemService(Context.INPUT_METHOD_SERVICE);
            var cf = view.getCurrentFocus();
            if (cf == null) {
                cf = new View(view);
            }
            imm.hideSoftInputFromWindow(cf.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
        call.resolve(new JSObject());
    }

    /**
     * Finishes the activity held by AppState, which may differ from the plugin's own activity that
     * closeHost finishes.
     */
    @PluginMethod
    public void exitApp(PluginCall call) {
        Activity activity = AppState.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes the activity this plugin is attached to and resolves with an empty object.
     */
    @PluginMethod
    public void closeHost(PluginCall call) {
        var activity = (CapActivity)getActivity();
        if (activity != null) {
            activity.finish();
        }
        call.resolve(new JSObject());
    }

    /**
     * Copies the "text" argument, or an empty string when it is missing, as a plain-text clip
     * labelled "label".
     */
    @PluginMethod
    public void copyToClipboard(PluginCall call) {
        Activity activity = AppState.getInstance().getActivity();
        String text = call.getString("text", "");
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
        call.resolve(new JSObject());
    }

    /**
     * Opens the store's subscription management page for this package through an ACTION_VIEW
     * intent and resolves right after starting it.
     */
    @PluginMethod
    public void manageSubscription(PluginCall call) {
        Intent browserIntent = new Intent(
                android.content.Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=lekh_individual&package=com.calnovel.lekh"));
        getActivity().startActivity(browserIntent);
        call.resolve();
    }

    /**
     * Asks the app services to query subscriptions again. The call resolves at once, before that
     * query reports anything.
     */
    @PluginMethod
    public void restorePurchases(PluginCall call) {
        AppState.getInstance().getAppServices().querySubscriptions();
        call.resolve();
    }

    /**
     * Runs on the UI thread. The access token is set on the backend flow and on AppState's user
     * info, and the "user" object then fills that user info. Its user id and email are copied into
     * the backend flow's own user info record, which is set back on the backend flow.
     */
    @PluginMethod
    public void setCurrentUser(final PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> {
            JSObject ret = new JSObject();

            String accessToken = call.getString("access_token", "");
            AppState.getInstance().getCore().backendFlow().setAccessToken(accessToken);
            AppState.getInstance().getUserInfo().accessToken = accessToken;
            AppState.getInstance().getUserInfo().loadFromPluginData(call.getObject("user"));
            var ui = AppState.getInstance().getCore().backendFlow().userInfo();
            ui.userid = AppState.getInstance().getUserInfo().userId;
            ui.email = AppState.getInstance().getUserInfo().email;
            AppState.getInstance().getCore().backendFlow().setUserInfo(ui);
            // A subscription query is attempted only once a non-empty token has been set.
            if (accessToken != null && !accessToken.isEmpty()) {
                AppState.getInstance().getAppServices().queryOnceIfReady();
            }
            call.resolve(ret);
        });
    }

    /**
     * The "interval" argument has no default, so it reaches launchPurchaseFlow as null when
     * absent. The call resolves before the purchase flow completes.
     */
    @PluginMethod
    public void doUpgrade(PluginCall call) {
        String interval = call.getString("interval");
        AppState.getInstance().getAppServices().launchPurchaseFlow(interval);
        call.resolve();
    }

    /**
     * Resolves at once without doing any work.
     */
    @PluginMethod
    public void troubleshootSubscription(PluginCall call) {
        call.resolve();
    }

    /**
     * Any "order_by" other than "name", including a missing one, sorts by date. The date order
     * from getSortedEntries is then reversed before the entries are sent.
     */
    @PluginMethod
    public void listOnDeviceBoards(PluginCall call) {
        String orderBy = call.getString("order_by", "");
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        int sort = FileStore.SORT_BY_DATE;
        if (orderBy != null && orderBy.equals("name")) {
            sort = FileStore.SORT_BY_NAME;
        }

        var entries = fileStore.getSortedEntries(sort);
        if (sort == FileStore.SORT_BY_DATE) {
            Collections.reverse(entries);
        }

        JSONArray jsonEntries = new JSONArray();
        // Each entry becomes an object with its name, the fixed type "board", and lastModified as
        // "updated_at".
        for (var e: entries) {
            JSObject jsonEntry = new JSObject();
            jsonEntry.put("name", e.name);
            jsonEntry.put("type", "board");
            jsonEntry.put("updated_at", e.lastModified);
            jsonEntries.put(jsonEntry);
        }

        JSObject ret = new JSObject();
        // A null "error" signals success to the JS side, matching the failure replies elsewhere
        // that put an object here.
        ret.put("error", (String) null);
        ret.put("data", jsonEntries);
        call.resolve(ret);
    }

    /**
     * Reports fixed platform details plus the app's version name. The two URLs are constants, not
     * read from settings.
     */
    @PluginMethod
    public void getSystemInfo(PluginCall call) {
        Activity activity = getActivity();
        String versionName = AppUtils.getAppVersionName(activity);

        JSObject ret = new JSObject();
        ret.put("platform", "android");
        ret.put("idiom", "default");
        ret.put("apiUrl", "https://api.app.example");
        ret.put("appUrl", "https://docs.app.example");
        ret.put("appVersion", versionName);
        call.resolve(ret);
    }

    /**
     * Loads the name plus ".lekh" through CoreIO only to check that it can be read, then opens
     * ViewPortActivity with the bare name. The loaded text itself is not passed on.
     */
    @PluginMethod
    public void openOfflineBoard(PluginCall call) {
        String fname = call.getString("name", "");
        var srcStr = call.getString("src", "");
        // entrycap supports only "from_sandbox" source
        if (!srcStr.equals("from_sandbox")) {
            // This reply carries no "error" key, so JS sees an unsupported source as success.
            call.resolve(new JSObject());
            return;
        }

        Activity activity = AppState.getInstance().getActivity();
        StringBuilder lekhStrBuf = new StringBuilder();
        boolean loadError;
        // An OutOfMemoryError while reading is caught, so the user sees a message and JS gets the
        // "insufficient_memory" code.
        try {
            loadError = AppState.getInstance().getCoreIO().openFile(fname + ".lekh", lekhStrBuf) != 0;
        } catch (OutOfMemoryError e) {
            AppUtils.showTitledMessage(getActivity(), activity.getString(R.string.error_exclamation),
                    activity.getString(R.string.insufficient_memory));
            JSObject ret = new JSObject();
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "insufficient_memory");
            call.resolve(ret);
            return;
        }
        // The load counts as failed when openFile returns non-zero or leaves any text in the
        // buffer. Only a zero result with an empty buffer opens the viewer.
        loadError = loadError || !lekhStrBuf.toString().isEmpty();

        if (!loadError) {
            Intent i = new Intent(getActivity(), ViewPortActivity.class);
            i.putExtra("file_name", fname);
            activity.startActivity(i);
            call.resolve(new JSObject());
        } else {
            AppUtils.showTitledMessage(getActivity(), activity.getString(R.string.error_exclamation),
                    activity.getString(R.string.doc_load_error));
            JSObject ret = new JSObject();
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "load_error");
            call.resolve(ret);
        }
    }

    /**
     * Rename, duplicate and delete share one reply shape: a null "error" when FileStore returns
     * true, otherwise an error object with code "unknown". Names are read without defaults, so a
     * missing argument reaches FileStore as null.
     */
    @PluginMethod
    public void renameOnDeviceBoard(PluginCall call) {
        String oldname = call.getString("name");
        String newname = call.getString("new_name");
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        boolean error = !fileStore.renameFile(oldname, newname);

        JSObject ret = new JSObject();
        if (error) {
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "unknown");
        } else {
            ret.put("error", (String) null);
        }
        call.resolve(ret);
    }

    @PluginMethod
    public void duplicateOnDeviceBoard(PluginCall call) {
        String lekhname = call.getString("name");
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        boolean error = !fileStore.duplicateFile(lekhname);

        JSObject ret = new JSObject();
        if (error) {
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "unknown");
        } else {
            ret.put("error", (String) null);
        }
        call.resolve(ret);
    }

    @PluginMethod
    public void deleteOnDeviceBoard(PluginCall call) {
        String lekhname = call.getString("name");
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        boolean error = !fileStore.deleteFile(lekhname);

        JSObject ret = new JSObject();
        if (error) {
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "unknown");
        } else {
            ret.put("error", (String) null);
        }
        call.resolve(ret);
    }

    /**
     * Reads the named board's text and passes it to ExportManager with a ".lekh" file name. The
     * reply is sent as soon as export() returns and always carries a null "error".
     */
    @PluginMethod
    public void exportOfflineDoc(PluginCall call) {
        // The AppState activity is cast to EntryCapActivity to reach its view manager, while
        // getActivity() is what export() receives.
        EntryCapActivity activity = (EntryCapActivity)AppState.getInstance().getActivity();
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        String lekhname = call.getString("name", "");
        ExportInput exportInput = new ExportInput();
        exportInput.destination = 0;
        exportInput.format = 4;
        exportInput.content = fileStore.readText(lekhname);
        exportInput.fileName = lekhname + ".lekh";
        ExportManager exportManager = new ExportManager();
        exportManager.export(getActivity(), activity.getViewManager(), exportInput);
        JSObject ret = new JSObject();
        ret.put("error", (String) null);
        call.resolve(ret);
    }

    /**
     * A missing or empty "content" is replaced by the core's empty document. The requested name
     * goes through uniqueName before createFile, and a false result is reported as
     * "invalid_input".
     */
    @PluginMethod
    public void createOnDeviceBoard(PluginCall call) {
        String lekhname = call.getString("name");
        String lekhStr = call.getString("content");
        if (lekhStr == null || lekhStr.equals("")) {
            lekhStr = AppState.getInstance().getCoreIO().getEmptyDoc();
        }
        FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
        boolean success = fileStore.createFile(fileStore.uniqueName(lekhname), lekhStr);
        JSObject ret = new JSObject();
        if (!success) {
            JSObject retError = new JSObject();
            ret.put("error", retError);
            retError.put("code", "invalid_input");
        } else {
            ret.put("error", (String) null);
        }
        call.resolve(ret);
    }

    /**
     * Builds a RemoteDoc from the call's fields and opens it without a backend request. The reply
     * always has a null error.
     */
    @PluginMethod
    public void openOnlineBoard(PluginCall call) {
        String name = call.getString("name", "");
        RemoteDoc doc = new RemoteDoc();
        doc.name = name;
        doc.docid = call.getString("docid", "");
        doc.type = 0;
        doc.shared = call.getBoolean("shared", false);
        doc.inMyScope = call.getBoolean("in_my_scope", false);
        doc.owner = call.getString("owner", "");
        String scope = call.getString("scope", "");
        // The parent is the last "/" segment of scope: "root/a/b" and "a/b/" both give "b", and an
        // empty scope gives "". A scope of only slashes, such as "/", splits to an empty array, so
        // the guard leaves parent at RemoteDoc's default.
        String[] parts = scope.split("/");
        if (parts.length > 0) {
            doc.parent = parts[parts.length - 1];
        }
        doc.createdAt = call.getLong("created_at", 0L);
        doc.updatedAt = call.getLong("updated_at", 0L);
        openDoc(doc);

        JSObject ret = new JSObject();
        ret.put("error", (String) null);
        call.resolve(ret);
    }

    /**
     * Runs on the UI thread and resolves only when ExportQueue reports the outcome. On failure the
     * call is rejected with an empty message.
     */
    @PluginMethod
    public void doExport(PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> doExportInternal(call));
    }

    private void doExportInternal(PluginCall call) {
        CoreIO.ExportParam exportParam = new CoreIO.ExportParam();
        exportParam.docid = call.getString("docid", "");
        exportParam.name = call.getString("name", "");
        exportParam.offline = call.getBoolean("offline", false);
        String sessionStr = call.getString("session", "");
        // Session strings map case-insensitively: "start" to 1, "middle" to 2, "end" to 3, and
        // anything else, including a missing value, to 0.
        exportParam.session = 0;
        if (sessionStr.equalsIgnoreCase("start")) {
            exportParam.session = 1;
        } else if (sessionStr.equalsIgnoreCase("middle")) {
            exportParam.session = 2;
        } else if (sessionStr.equalsIgnoreCase("end")) {
            exportParam.session = 3;
        }
        JSObject param = call.getObject("param", null);
        // Without a "param" object, the format, region, background, padding and scale fields keep
        // ExportParam's own defaults. With one, missing entries fall back to "pdf", "drawing",
        // false, 0 and 0.
        if (param != null) {
            exportParam.format = param.getString("format", "pdf");
            exportParam.region = param.getString("region", "drawing");
            exportParam.includeBackground = param.getBoolean("include_background", false);
            // Padding is truncated toward zero, so 12.7 becomes 12.
            exportParam.padding = (int)param.optDouble("padding", 0);
            exportParam.scale = (float)param.optDouble("scale", 0);
        }

        ExportQueue.getInstance().exportDocument(exportParam, success -> {
            if (success) {
                call.resolve();
            } else {
                call.reject("");
            }
        });
    }

    /**
     * Passes the requested width and height, each 0 when missing, to the host activity's
     * postResize. The reply is an empty object either way.
     */
    @PluginMethod
    public void setEmbedWindowSize(PluginCall call) {
        var activity = (CapActivity)getActivity();
        JSObject ret;
        if (activity == null) {
            ret = new JSObject();
        } else {
            activity.postResize(call.getInt("width", 0),
                    call.getInt("height", 0));
            ret = new JSObject();
        }
        call.resolve(ret);
    }

    /**
     * The "url" string is parsed as given and launched through ACTION_VIEW. The call resolves as
     * soon as the activity is started.
     */
    @PluginMethod
    public void openLink(PluginCall call) {
        String url = call.getString("url", "");
        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(browserIntent);
        call.resolve();
    }

    /**
     * Fetches a cloud document's content and saves it as a new local board under uniqueName(name).
     * The move to the UI thread comes first, and the call resolves inside the backend callback.
     */
    @PluginMethod
    public void downloadLekhFile(PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> downloadLekhFileInternal(call));
    }

    private void downloadLekhFileInternal(PluginCall call) {
        String docId = call.getString("docid", "");
        String name = call.getString("name", "");

        AppState.getInstance().getCore().backendFlow().getDocContent(docId, new VoidFuncBackendCallResultString() {
            @Override
            public void run(BackendFlow.BackendCallResult result, String val) {
                JSObject ret = new JSObject();
                JSObject retError = new JSObject();

                // The activity is read when the callback runs, not when the request was made.
                Activity activity = AppState.getInstance().getActivity();
                // A backend error and a failed write are both reported as "unknown". Content is
                // written only after a successful fetch.
                if (result.errorCode != BackendFlow.ErrorCode.None) {
                    retError.put("code", "unknown");
                    ret.put("error", retError);
                } else {
                    FileStore fileStore = new FileStore(activity);
                    if (!fileStore.writeText(fileStore.fileFor(fileStore.uniqueName(name)), val)) {
                        retError.put("code", "unknown");
                        ret.put("error", retError);
                    } else {
                        ret.put("error", (String) null);
                    }
                }
                call.resolve(ret);
            };
        });
    }

    @PluginMethod
    public void uploadToCloud(PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> uploadToCloudInternal(call));
    }

    private void uploadToCloudInternal(PluginCall call) {
        String name = call.getString("name", "");
        String content = call.getString("content", "");
        String folderId = call.getString("parent", "");
        boolean from_sandbox = call.getBoolean("from_sandbox", false);
        // When "from_sandbox" is set and no content was sent, the local board with that name
        // supplies the content to upload.
        if (from_sandbox && (content == null || content.equals(""))) {
            FileStore fileStore = new FileStore(AppState.getInstance().getActivity());
            content = fileStore.readText(name);
        }

        // The upload goes to the folder given by "parent", and the call resolves only from the
        // backend callback.
        AppState.getInstance().getCore().backendFlow().uploadDocContentInFolder(
                0, name, content, "", folderId, new VoidFuncBackendCallResult() {
                    @Override
                    public void run(BackendFlow.BackendCallResult result) {
                        JSObject ret = new JSObject();
                        if (result.errorCode != BackendFlow.ErrorCode.None) {
                            JSObject retError = new JSObject();
                            ret.put("error", retError);
                            // An API failure passes the API's own error code through; any other
                            // failure becomes "unknown". On success the reply has no "error" key
                            // at all.
                            retError.put("code", result.errorCode == BackendFlow.ErrorCode.ApiFailure ?
                                    result.apiErrorCode : "unknown");
                        }
                        call.resolve(ret);
                    }
                });
    }

    @PluginMethod
    public void openSharedLink(PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> openSharedLinkInternal(call));
    }

    /**
     * Accepts only URLs whose host and path match, case-insensitively, a document URL the backend
     * builds for the placeholder id "dummy", and which carry a non-empty "docid" query parameter.
     * For example, a link with that host and path plus ?docid=abc leads to getDoc("abc").
     */
    private void openSharedLinkInternal(PluginCall call) {
        // This "invalid_input" reply is built up front and reused for every rejection, including a
        // failed getDoc.
        JSObject ret = new JSObject();
        JSObject retError = new JSObject();
        retError.put("code", "invalid_input");
        ret.put("error", retError);

        var dummyUrl = AppState.getInstance().getCore().backendFlow().getDocUrl("dummy");
        String url = call.getString("url", "");

        Uri dummyUrlObj = Uri.parse(dummyUrl);
        Uri uriObj = Uri.parse(url);

        if (uriObj == null) {
            call.resolve(ret);
            return;
        }
        if (!dummyUrlObj.getHost().equalsIgnoreCase(uriObj.getHost()) ||
                !dummyUrlObj.getPath().equalsIgnoreCase(uriObj.getPath())) {
            call.resolve(ret);
            return;
        }

        String docId = uriObj.getQueryParameter("docid");
        if (docId == null || docId.isEmpty()) {
            call.resolve(ret);
            return;
        }

        AppState.getInstance().getCore().backendFlow().getDoc(docId, new VoidFuncBackendCallResultRemoteDoc() {
            @Override
            public void run(BackendFlow.BackendCallResult result, RemoteDoc val) {
                if (result.errorCode != BackendFlow.ErrorCode.None) {
                    call.resolve(ret);
                } else {
                    // Only a successful lookup opens the viewer, and in that case the reply is an
                    // empty object.
                    openDoc(val);
                    call.resolve(new JSObject());
                }
            }
        });
    }

    /**
     * Tells CoreIO about the remote document before starting ViewPortActivity, which receives the
     * doc id, name and in_my_scope flag as extras.
     */
    private void openDoc(RemoteDoc doc) {
        Activity activity = AppState.getInstance().getActivity();
        AppState.getInstance().getCoreIO().willOpenRemoteDoc(doc);
        Intent i = new Intent(activity, ViewPortActivity.class);
        i.putExtra("docid", doc.docid);
        i.putExtra("docname", doc.name);
        i.putExtra("in_my_scope", doc.inMyScope);
        activity.startActivity(i);
    }

    @PluginMethod
    public void showDialog(PluginCall call) {
        AppState.getInstance().getActivity().runOnUiThread(() -> showDialogInternal(call));
    }

    private void showDialogInternal(PluginCall call) {
        DialogInput dialogInput = new DialogInput();
        // Unknown or missing type strings fall through to 2, the same code "info" uses. "error"
        // maps to 3 and "warn" to 4.
        dialogInput.type = 2;
        String dialogTypeStr = call.getString("type", "");
        if (dialogTypeStr.equals("text_input")) {
            dialogInput.type = 0;
        } else if (dialogTypeStr.equals("ok_cancel")) {
            dialogInput.type = 1;
        } else if (dialogTypeStr.equals("info")) {
            dialogInput.type = 2;
        } else if (dialogTypeStr.equals("warn")) {
            dialogInput.type = 4;
        } else if (dialogTypeStr.equals("error")) {
            dialogInput.type = 3;
        }

        dialogInput.title = call.getString("title", "");
        dialogInput.okText = call.getString("ok_text", "OK");
        dialogInput.cancelText = call.getString("cancel_text", "Cancel");
        dialogInput.hint = call.getString("hint", "");
        dialogInput.message = call.getString("message", "");
        dialogInput.value = call.getString("value", "");
        dialogInput.allowEmpty = call.getBoolean("allow_empty", false);

        // The call is resolved from this callback, so JS waits until the dialog reports a
        // response.
        VoidFuncDialogResponse cb = new VoidFuncDialogResponse() {
            @Override
            public void call(DialogResponse response) {
                JSObject ret = new JSObject();
                ret.put("value", response.value);
                // value is returned either way.
                ret.put("accepted", response.type == DialogResponse.Type.Accepted);
                call.resolve(ret);
            }
        };

        AppUtils.showDialog(AppState.getInstance().getActivity(), dialogInput, cb);
    }

    /**
     * Lets native code outside this class send an event to JS listeners registered for that event
     * name, with data as the payload.
     */
    public void raiseEvent(String event, JSObject data) {
        notifyListeners(event, data);
    }

}
