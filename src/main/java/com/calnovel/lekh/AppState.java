/*
 * Holds process-wide app state as one lazily created instance: the current activities and views,
 * the user's identity and handles into the native core. Getters that talk to the core all go
 * through getCore, which builds a single LekhCore and caches whatever it hands out. Other engine
 * objects are built directly on first use. init wires the entry activity into native code,
 * settings, networking, billing and stylus detection. Getters that read the stored activity, such
 * as applySettings, depend on it having run. No field is synchronized.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.calnovel.lekh.activity.EntryCapActivity;
import com.calnovel.lekh.activity.ViewPortActivity;
import com.calnovel.lekh.cap.CapActivity;
import com.calnovel.lekh.cap.LekhCapPlugin;
import com.calnovel.lekh.cap.SignInHelper;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginHandle;

import cpp.calnovel.geometry.Size;
import cpp.calnovel.input.InputReciever;
import cpp.calnovel.lekh.LibraryObjectStore;
import cpp.calnovel.lekh.app.Command;
import cpp.calnovel.lekh.app.CoreIO;
import cpp.calnovel.lekh.app.CoreState;
import cpp.calnovel.lekh.app.HostEnv;
import cpp.calnovel.lekh.app.LekhCore;
import cpp.calnovel.lekh.app.MenuState;
import cpp.calnovel.lekh.app.Settings;
import cpp.calnovel.lekh.app.ShapeManager;
import cpp.calnovel.lekh.app.ViewPort;

import java.util.UUID;

public class AppState {
    public static final int REQUEST_CODE = 923576;

    private static AppState instance;
    /**
     * Name of the private preferences file that keeps the generated user id between launches.
     */
    private static final String USER_INFO_PREFS = "UserInfo";

    /**
     * A plain holder. Only userId and email are filled here, and accessToken and name are left as
     * they were.
     */
    public static class UserInfo {
        public String accessToken;
        public String email;
        public String name;
        public String userId;

        public void loadFromPluginData(JSObject data) {
            // With no data, userId and email are reset to empty strings rather than null.
            if(data == null) {
                userId = "";
                email = "";
                return;
            }
            // A missing key gives an empty string, so after this call neither field is null.
            String id = data.getString("userid");
            if(id != null) {
                userId = id;
            } else {
                userId = "";
            }

            String mail = data.getString("email");
            if(mail != null) {
                email = mail;
            } else {
                email = "";
            }
        }
    }

    private String label;
    private View view;
    private LekhCore core;
    private Command command;
    private Settings settings;
    private Activity activity;
    private CoreIO coreIO;
    private ViewPortActivity viewPortActivity;
    /**
     * Created eagerly, so getUserInfo never returns null.
     */
    private UserInfo userInfo = new UserInfo();
    private String deviceInfo;
    private HostEnv hostEnv;
    private ShapeManager shapeManager;
    private LibraryObjectStore library;
    private String userId;
    private String userAgent;
    private BillingManager appServices;
    private boolean spenSupported;
    private ViewPort viewPort;
    private CoreState coreState;
    private InputReciever shapeState;
    private MenuState menuState;
    private MainActivity mainActivity;
    private View drawPanel;

    public Command getCommand() {
        if(command == null) {
            // Cached on first use, so every later caller shares the object the core returned then.
            command = getCore().command();
        }
        return command;
    }

    public Settings getSettings() {
        if(settings == null) {
            settings = getCore().settings();
        }
        return settings;
    }

    /**
     * Every core-derived getter goes through here, so they all come from this one LekhCore.
     */
    public LekhCore getCore() {
        if(core == null) {
            core = new LekhCore();
        }
        return core;
    }

    private AppState() {
    }

    public CoreIO getCoreIO() {
        if(coreIO == null) {
            coreIO = getCore().coreIO();
        }
        return coreIO;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getDeviceInfo(Context context) {
        if(deviceInfo == null) {
            // The result looks like "<version>::<manufacturer> - <model>::android::<sdk
            // level>::default". It is built once, and any context passed on later calls is
            // ignored.
            deviceInfo = String.format("%s::%s::%s::%d::%s", AppUtils.getAppVersionName(context), Build.MANUFACTURER + " - " + Build.MODEL, "android", Build.VERSION.SDK_INT, "default");
        }
        return deviceInfo;
    }

    public static AppState getInstance() {
        if(instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** The editor of MainActivity. */
    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setDrawPanel(View drawPanel) {
        this.drawPanel = drawPanel;
    }

    public View getDrawPanel() {
        return drawPanel;
    }

    public void setViewPortActivity(ViewPortActivity activity) {
        viewPortActivity = activity;
    }

    public ViewPortActivity getViewPortActivity() {
        return viewPortActivity;
    }

    public String getLabel() {
        return label;
    }

    public View getView() {
        return view;
    }

    public Size getViewSize() {
        // view must already have been given to setView, or this dereferences null.
        return new Size(view.getWidth(), view.getHeight());
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The entry activity while it is alive, else null.
     */
    public Context getEntryContext() {
        if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public void setEntryActivity(EntryCapActivity activity) {
        // Runs the full init, so every service is set up again on each call.
        init(activity);
    }

    /**
     * Opens the local board name (without its extension) in the core.
     */
    public void openLocalDoc(String name) {
        setLabel(name);
        // The board is opened as name plus ".lekh", so "notes" opens "notes.lekh". The label is
        // set first, and the builder passed in is never read back.
        getCoreIO().openFile(name + ".lekh", new StringBuilder());
    }

    public HostEnv getHostEnv() {
        if(hostEnv == null) {
            hostEnv = getCore().hostEnv();
        }
        return hostEnv;
    }

    public BillingManager getAppServices() {
        return appServices;
    }

    public LibraryObjectStore getLibrary() {
        if(library == null) {
            library = getCore().library();
        }
        return library;
    }

    /**
     * The canvas of DiagramActivity's editor. The core hands out no viewport, so one
     * is held here, like the other core objects below.
     */
    public ViewPort getViewPort() {
        if(viewPort == null) {
            viewPort = new ViewPort();
        }
        return viewPort;
    }

    public CoreState getCoreState() {
        if(coreState == null) {
            coreState = new CoreState();
        }
        return coreState;
    }

    public InputReciever getShapeState() {
        if(shapeState == null) {
            shapeState = new InputReciever();
        }
        return shapeState;
    }

    public MenuState getMenuState() {
        if(menuState == null) {
            menuState = new MenuState();
        }
        return menuState;
    }

    public ShapeManager getShapeManager() {
        if(shapeManager == null) {
            shapeManager = getCore().shapeManager();
        }
        return shapeManager;
    }

    public void raisePluginEvent(String eventType, JSObject data) {
        // Only a CapActivity has the plugin. Any other stored activity (the home screen of either
        // FileListActivity), or a missing activity, bridge or plugin drops the event without
        // error.
        CapActivity activity = this.activity instanceof CapActivity ? (CapActivity) this.activity : null;
        if(activity == null) {
            return;
        }
        Bridge bridge = activity.getBridge();
        if(bridge == null) {
            return;
        }
        PluginHandle handler = bridge.getPlugin("LekhPlugin");
        if(handler == null) {
            return;
        }
        // The cast assumes the plugin registered as "LekhPlugin" is a LekhCapPlugin.
        LekhCapPlugin plugin = (LekhCapPlugin) handler.getInstance();
        plugin.raiseEvent(eventType, data);
    }

    public String getUserId(Context context) {
        // Resolved once per process: first the stored id is tried, and if that comes back empty a
        // random UUID is made and saved.
        if(userId == null) {
            //see if saved in SP
            SharedPreferences prefs = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE);
            userId = prefs.getString("user_id", "");
            if(userId == null ||userId == "") {
                UUID uuid = UUID.randomUUID();
                userId = uuid.toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("user_id", userId);
                // commit writes synchronously, so the id is on disk before it is returned.
                editor.commit();
            }
        }
        return userId;
    }

    public String getUserAgent(Context context) {
        if(userAgent == null) {
            // The app's own version is prefixed to the platform's http.agent system property,
            // separated by a space.
            userAgent = "LekhApp/" + AppUtils.getAppVersionName(context) + " " + System.getProperty("http.agent");
        }
        return userAgent;
    }

    public boolean isSpenSupported() {
        return spenSupported;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void init(Activity activity) {
        // Stored first, so anything that later reads getActivity or getEntryContext sees this
        // activity.
        this.activity = activity;
        LekhNative lekhNative = LekhNative.getInstance();
        lekhNative.initialize(activity);
        ApiEndpoints.configureBackend();
        SignInHelper si = SignInHelper.getInstance();
        si.initClient(activity);
        AppSettings.getInstance().init(activity);
        // HttpClient.init reads the user agent, device info and user id from this class, so those
        // caches are filled at this point.
        HttpClient.getInstance().init(activity);
        WebSocketClient.getInstance().initialize(activity);
        AppUtils.applyDisplayDensity(activity);
        // A new BillingManager replaces any earlier one each time init runs.
        appServices =  new BillingManager();
        appServices.initialize(activity);
        checkSpenSupport(activity);
    }

    private void checkSpenSupport(Activity activity) {
        // Reset first so a later init on another device state cannot keep a stale true. Any
        // exception during the check also leaves it false.
        spenSupported = false;
        try {
            // Only devices whose manufacturer string matches, ignoring case, are checked at all.
            // All others stay false.
            if(!Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
                return;
            }
            FeatureInfo[] featureInfos = activity.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo featureInfo : featureInfos) {
                // The feature name is compared ignoring case. The loop keeps scanning after a
                // match, which does not change the result.
                if ("com.sec.feature.spen_usp".equalsIgnoreCase(featureInfo.name)) {
                    spenSupported = true;
                }
            }
        } catch(Exception ex) {

        }
    }

    /**
     * Hands the preferences of the settings screen to the engine.
     */
    public void applySettings() {
        // Reads the default preferences of the stored activity, so init must have run.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The minimum zoom is kept as a string preference defaulting to "25". A value that is not
        // a number makes parseInt throw.
        LekhSettingsNative.setMinZoomLevel(Integer.parseInt(prefs.getString("min_zoom_level", "25")));
        LekhSettingsNative.setSnapToGrid(prefs.getBoolean("snap_to_grid", true));
        LekhSettingsNative.setRegualarizeShapes(prefs.getBoolean("regularize_shapes", true));
        LekhSettingsNative.setModifyVertices(prefs.getBoolean("modify_vertices", true));
        LekhSettingsNative.setRecognizeShape(prefs.getBoolean("recognize_shape", true));
    }

    public void showAlert(Context context, String title, String message) {
        // The context must be able to host a dialog. The title is skipped when it is null or
        // empty, and the single OK button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
