/*
 * Hosts the native drawing surface for one document: four stacked CanvasView panels, a floating
 * EditText for in-place text editing, and the glue to the shared core reached through AppState.
 * onCreate wires the panels and the editor, registers the activity, and reads the intent to choose
 * a local or remote document. A one-shot global layout listener then reports the panel size to the
 * core and, on the first layout only, opens the remote document and the help tour. The core calls
 * back through the public methods (showTextEditor, hideTextEditor, invalidatePanel,
 * setCanvasContainerBounds, applyBrightness, handleOpenView), and typed text flows back through
 * syncTextEditorText. Lifecycle methods save the document on stop, toggle websocket auto-reconnect
 * for remote documents, and on finish disconnect and ask the entry activity to reload.
 */
package com.calnovel.lekh.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.AppUtils;
import com.calnovel.lekh.ExportManager;
import com.calnovel.lekh.R;
import com.calnovel.lekh.AppSettings;
import com.calnovel.lekh.WebSocketClient;
import com.calnovel.lekh.cap.CapActivity;
import com.calnovel.lekh.help.HelpActivity;
import com.calnovel.lekh.help.QuickHelpDialog;
import com.calnovel.lekh.view.CanvasView;
import com.calnovel.lekh.viewmanager.PopupContent;
import com.calnovel.lekh.viewmanager.PropertyEditorPopup;
import com.calnovel.lekh.viewmanager.ViewManager;
import com.getcapacitor.JSObject;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.CanvasType;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.OpenViewInput;
import cpp.calnovel.lekh.PropertyEditor;
import cpp.calnovel.lekh.ReactParam;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.TextEditParam;
import cpp.calnovel.lekh.app.HostEnv;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.calnovel.lekh.app.Settings;
import cpp.calnovel.lekh.app.ToolMenu;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncBooleanObject;

import webview.WebViewPage;

public class ViewPortActivity extends AppCompatActivity {
    /**
     * Local is chosen when the launching intent has a non-empty file_name and Remote otherwise;
     * the value decides whether reopenDocument opens a remote document and whether onResume and
     * onStop toggle websocket auto-reconnect.
     */
    public enum DocSource {
        Local,
        Remote
    }
    private ViewManager viewManager;
    private ExportManager exportHandler;
    /**
     * True once initUI has run; it is kept in the saved instance state, so a recreated activity
     * does not ask the core for a first-time UI init again.
     */
    private boolean uiInitialized;
    /**
     * Makes reopenDocument run only on the first global layout of this instance, although the
     * layout listener is registered again on every configuration change.
     */
    private boolean layoutDone;
    /**
     * Request code that onRequestPermissionsResult forwards to the current export handler; results
     * with any other code go only to super.
     */
    public static final int PERMISSION_REQUEST = 100;
    private ViewPortActivity.DocSource docSource = ViewPortActivity.DocSource.Local;
    /**
     * Set only in the Remote branch of loadDocument, so it stays null for local documents.
     */
    private RemoteDoc remoteDoc;
    private View rootView;
    private View canvasContainer;
    private CanvasView drawPanel, middlePanel, uiPanel, gridPanel;
    private EditText dynamicEdit;
    /**
     * Last panel size sent to the core; starting at 0 means the first non-zero layout always
     * pushes a size and runs initUI.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish if the entry activity is no longer alive
        if(AppState.getInstance().getEntryContext() == null){
            // Returning right after finish skips all view setup, so rootView and the panels stay
            // null for this instance.
            finish();
            return;
        }
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        // restore whether the core UI was already initialized
        try {
            // savedInstanceState is null on a fresh start, so uiInitialized keeps false and the
            // first size report asks for a full init.
            if (savedInstanceState != null)
                uiInitialized = savedInstanceState.getBoolean("UI_INITIALIZED");
        }catch(Exception _e){}

        layoutDone = false;
        docSource = ViewPortActivity.DocSource.Local;
        viewManager = new ViewManager();
        viewManager.attach(this);

        setContentView(R.layout.activity_viewport);

        rootView = findViewById(R.id.viewport_root);
        rootView.setBackgroundColor(Color.argb(255,242,242,247));

        uiPanel = rootView.findViewById(R.id.ui_panel);
        // The canvas types given here are the relIds that invalidatePanel() maps back to these
        // panels.
        uiPanel.setTypeAndInit(CanvasType.UI);

        middlePanel = rootView.findViewById(R.id.middle_panel);
        middlePanel.setTypeAndInit(CanvasType.Middle);

        drawPanel = rootView.findViewById(R.id.draw_panel);
        drawPanel.setTypeAndInit(CanvasType.Drawing);

        gridPanel = rootView.findViewById(R.id.grid_panel);
        gridPanel.setTypeAndInit(CanvasType.Grid);

        canvasContainer = rootView.findViewById(R.id.canvas_container);

        dynamicEdit = rootView.findViewById(R.id.dynamic_edit);
        setupTextEditor();

        AppState.getInstance().setViewPortActivity(this);

        // A local document is opened right away; a remote one is only described here and is opened
        // later by reopenDocument after the first layout.
        loadDocument();
        addLayoutListener();
        applyBrightness(ReactParam.ConfigChange);
        applyKeepScreenOn();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void loadDocument() {
        Intent intent = getIntent();
        String fileName = intent.getStringExtra("file_name");
        // An empty file_name is treated like a missing one and selects Remote; absent extras leave
        // docid and name null and inMyScope false.
        if (fileName != null && !fileName.isEmpty()) {
            docSource = ViewPortActivity.DocSource.Local;
            AppState.getInstance().openLocalDoc(fileName);
        } else {
            docSource = ViewPortActivity.DocSource.Remote;
            remoteDoc = new RemoteDoc();
            remoteDoc.docid = intent.getStringExtra("docid");
            remoteDoc.name = intent.getStringExtra("docname");
            remoteDoc.inMyScope = intent.getBooleanExtra("in_my_scope", false);
        }
    }

    private void setupTextEditor() {
        // Every change to the editor text, including the clear and append in showTextEditor and
        // the clear in hideTextEditor, is pushed to the core through syncTextEditorText.
        dynamicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                ViewPortActivity.this.syncTextEditorText();
            }
        });

        // The Done action ends editing; other actions return false so the default handling still
        // runs.
        dynamicEdit.setOnEditorActionListener((v, actionId, event) -> ViewPortActivity.this.onEditorAction(v, actionId, event));
        dynamicEdit.setOnKeyListener((v, keyCode, event) -> ViewPortActivity.this.onEditorKey(v, keyCode, event));
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dynamicEdit, 0);
    }

    private void promptCloudAndReload(Context appCtx){
        // The cloud prompt appears only for a local document when the backend reports no login;
        // the reload event is raised in every case.
        if(docSource == DocSource.Local && !AppState.getInstance().getCore().backendFlow().loggedIn()) {
            AppUtils.showTitledMessage(appCtx, "Please try Lekh Cloud",
                    "In the online mode, your boards are stored in the Lekh Cloud which you can access from any device and browsers on desktop. This also lets you share the boards with others and collaborate with them in real time.");
        }

        // then load the main view again
        JSObject data = new JSObject();
        data.put("name", "reload_doc_view");
        AppState.getInstance().raisePluginEvent("lekhEvent", data);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dynamicEdit.getWindowToken(), 0);
        // Moving focus to uiPanel keeps the hidden editor from holding focus.
        uiPanel.requestFocus();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideTextEditor();
            return true;
        }
        return false;
    }

    private void finishTextEditFromKey() {
        hideTextEditor();
    }

    /**
     * Escape and Back are consumed; ending the edit is posted to the main looper so it runs after
     * the current key dispatch. Other keys return false.
     */
    private boolean onEditorKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            // finish editing on the next main loop iteration
            Handler handler = new Handler(getMainLooper());
            handler.post(() -> {
                finishTextEditFromKey();
            });
            return true;
        }
        return false;
    }

    private void refreshBrightness(){
        applyBrightness(ReactParam.ConfigChange);
    }

    /**
     * got.call(true, null) signals that no Uri was picked, and got.call(false, bitmap) delivers a
     * decoded image. When decoding returns null a toast is shown instead, and an exception also
     * returns; in both cases got is never called.
     */
    private void loadImage(VoidFuncBooleanObject got, Uri targetUri){
        if (targetUri != null) {
            try{
                Bitmap bitmap = AppUtils.decodeSampledBitmap(getContentResolver(), targetUri);
                if(bitmap == null){
                    Toast.makeText(this,
                            getString(R.string.huge_image_error),
                            Toast.LENGTH_LONG).show();
                    return; // note: do-not cancel
                }
                got.call(false, bitmap);
                return;
            }catch(Exception ex){
                return;
            }
        }
        got.call(true, null);
    }

    public void pickImage(VoidFuncBooleanObject got) {
        viewManager.pickImage(targetUri -> loadImage(got, targetUri));
    }

    public void applyBrightness(int configIn){
        // Only ConfigChange recomputes the theme; ScreenTrunOffConfig reapplies keep-screen-on
        // and every other value is ignored.
        if(configIn == ReactParam.ScreenTrunOffConfig){
            applyKeepScreenOn();
            return;
        }else if(configIn != ReactParam.ConfigChange){
            return;
        }

        // configIn == ReactParam.ConfigChange
        boolean isDark = false;
        // Config 1 forces light, 2 forces dark, and any other value follows the system night-mode
        // flag; for example config 0 on a device in night mode gives a black background and
        // reports BrightnessMode.Dark to the core.
        int brightnessConfig = AppState.getInstance().getCore().hostEnv().getBrightnessConfig();
        if (brightnessConfig == 1) { // light mode
            isDark = false;
        }else if(brightnessConfig == 2){ // dark mode
            isDark = true;
        }
        else { // system-mode
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                isDark = true;
            } else {
                isDark = false;
            }
        }
        if (isDark) {
            rootView.setBackgroundColor(Color.BLACK);
            AppState.getInstance().getCore().hostEnv().setBrightnessMode(HostEnv.BrightnessMode.Dark);
        } else {
            rootView.setBackgroundColor(Color.argb(255, 242, 242, 247));
            AppState.getInstance().getCore().hostEnv().setBrightnessMode(HostEnv.BrightnessMode.Light);
        }
    }

    public void applyKeepScreenOn(){
        // A new Settings is read on each call, so the current preference is applied; the null
        // check covers calls made before onCreate sets rootView or after an early finish.
        Settings settings = new Settings();
        boolean keepScreenOn = settings.preventScreenTurningOff();
        if(rootView != null)
            rootView.setKeepScreenOn(keepScreenOn);
    }

    /**
     * Core coordinates are unscaled, and each value is multiplied by the platform scale and
     * truncated to whole pixels; with scale 2.5, a left of 10.3 gives a margin of 25 (25.75
     * truncated). The cast requires canvasContainer to sit in a RelativeLayout.
     */
    public void setCanvasContainerBounds(float left, float top, float width, float height) {
        // Scale the values based on AndroidPlatform scale
        float scaledLeft = left * AndroidPlatform.getInstance().getScale();
        float scaledTop = top * AndroidPlatform.getInstance().getScale();
        float scaledWidth = width * AndroidPlatform.getInstance().getScale();
        float scaledHeight = height * AndroidPlatform.getInstance().getScale();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                canvasContainer.getLayoutParams();
        layoutParams.width = (int) scaledWidth;
        layoutParams.height = (int) scaledHeight;
        layoutParams.leftMargin = (int) scaledLeft;
        layoutParams.topMargin = (int) scaledTop;
        canvasContainer.setLayoutParams(layoutParams);
    }

    public void setPointerIcon(int type) {
        // apply the pointer icon to the uiPanel
        if(uiPanel != null)
            uiPanel.setPointerIconType(type);
    }

    public void startExport(ExportInput input){
        // Each export replaces the previous handler, so a permission result reaches only the
        // latest export.
        exportHandler = new ExportManager();
        exportHandler.export(this, viewManager, input);
    }

    @Override
    public void finish() {
        // capture the entry context before finishing
        Context appCtx = AppState.getInstance().getEntryContext();
        // Disconnect and the reload prompt happen only while the entry activity is alive; the
        // prompt runs about 400 ms later on the main looper, after super.finish() has been called.
        if(AppUtils.isActivityAlive(appCtx)) {
            WebSocketClient.getInstance().disconnect();
            new Handler(getMainLooper()).postDelayed(() -> promptCloudAndReload(appCtx), 400);
        }
        super.finish();
    }

    /**
     * The rect is scaled like setCanvasContainerBounds. When isUpdate is true only position and
     * size change, so moving the editor does not reset the text, style, input type or focus.
     */
    public void showTextEditor(TextEditParam editParam, Style style){
        float magnifier = AndroidPlatform.getInstance().getScale();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                dynamicEdit.getLayoutParams();
        layoutParams.topMargin = (int)(editParam.inRect.y*magnifier);
        layoutParams.leftMargin = (int)(editParam.inRect.x*magnifier);
        layoutParams.width = (int)(editParam.inRect.width*magnifier);
        layoutParams.height = (int)(editParam.inRect.height*magnifier);
        dynamicEdit.setLayoutParams(layoutParams);

        if(!editParam.isUpdate) {
            dynamicEdit.setVisibility(View.VISIBLE);
            AppUtils.applyStyleToText(dynamicEdit, style);
            // Multi-line editing uses a large line cap with multi-line text input; single-line
            // editing picks a number, decimal or plain text keyboard from keyboardType.
            if(editParam.multiLine){
                dynamicEdit.setMaxLines(5000);
                dynamicEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }else{
                dynamicEdit.setMaxLines(1);
                if(editParam.keyboardType == TextEditParam.KeyboardType.NumberPad) {
                    // Numeric keyboard
                    dynamicEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                 else if(editParam.keyboardType == TextEditParam.KeyboardType.DecimalPad){
                    // Decimal number keyboard
                    dynamicEdit.setInputType(InputType.TYPE_CLASS_NUMBER|
                           InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else{ // default is the regular text/default-input type keyboard
                    dynamicEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }

            if (editParam.showBorder) {
                dynamicEdit.setBackgroundResource(R.drawable.border_text_editing);
            } else {
                dynamicEdit.setBackgroundColor(Color.TRANSPARENT);
            }
            // Clearing and then appending leaves the cursor at the end; both steps fire the
            // watcher, so the core first receives an empty string and then the full text.
            dynamicEdit.setText("");
            dynamicEdit.append(editParam.text);
            dynamicEdit.requestFocus();
            // The keyboard is requested 10 ms after requestFocus, on the main looper.
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(() -> {
                showKeyboard();
            }, 10);
        }
    }

    /**
     * relId values are the CanvasType values each panel was given in onCreate.
     */
    public void invalidatePanel(int relId) {
        View m = null;
        // Other ids, such as None, are ignored.
        if(relId == CanvasType.UI){
            m = uiPanel;
        } else if(relId == CanvasType.Middle) {
            m = middlePanel;
        }else if(relId == CanvasType.Drawing){
            m = drawPanel;
        }else if(relId == CanvasType.Grid){
            m = gridPanel;
        }
        if(m != null)
            m.invalidate();
    }

    /**
     * The zero rect and GONE hide the editor. The core is told the edit finished before the text
     * is cleared, so the clear's watcher call reaches the core after platformTextEditorFinished.
     */
    public void hideTextEditor() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                dynamicEdit.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.width = 0;
        layoutParams.height = 0;
        dynamicEdit.setLayoutParams(layoutParams);
        dynamicEdit.setVisibility(View.GONE);
        AppState.getInstance().getCore().platformTextEditorFinished();
        dynamicEdit.setText("");
        dynamicEdit.clearFocus();
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(() -> {
            hideKeyboard();
        }, 10);
    }

    /**
     * Every other input mode turns drawing mode off on the ui panel.
     */
    public void updateDrawingMode() {
        // drawing and smart drawing put the ui panel into drawing mode
        if (AppState.getInstance().getCore().toolMenu().inputMode() == ToolMenu.InputMode.Draw
                || AppState.getInstance().getCore().toolMenu().inputMode() == ToolMenu.InputMode.SmartDraw) {
            uiPanel.setInDrawingMode(true);
        }else {
            uiPanel.setInDrawingMode(false);
        }
    }

    public boolean isActivityAlive() {
        // False once finishing has started or the activity is destroyed.
        if(isFinishing() || isDestroyed())
            return false;
        return true;
    }

    /**
     * super.onBackPressed is not called, so Back never finishes this activity directly; the whole
     * reaction is left to the core's onBackButton.
     */
    @Override
    public void onBackPressed() {
        AppState.getInstance().getCore().onBackButton();
    }

    private void addLayoutListener(){
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the listener is one-shot; onConfigurationChanged() registers it again
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateCanvasSize();
                if (!layoutDone) {
                    // open the document only on the first layout
                    layoutDone = true;
                    reopenDocument();
                }
            }
        });
    }

    /**
     * Drawing mode is synced first. A remote document is opened unless the socket is connected and
     * already has a document with the same docid, compared ignoring case; "AB12" and "ab12" count
     * as the same. Local documents go straight to the help tour.
     */
    private void reopenDocument(){
        updateDrawingMode();

        if (docSource == ViewPortActivity.DocSource.Remote) {
            // Dont reopen doc if its already open
            boolean docAlreadyOpen = false;
            if (WebSocketClient.getInstance().isConnected()) {
                RemoteDoc currentOpenedRemoteDoc = AppState.getInstance().getCoreIO().currentlyOpenedRemoteDoc();
                if (currentOpenedRemoteDoc != null && currentOpenedRemoteDoc.docid != null
                        && remoteDoc != null && remoteDoc.docid != null
                        && currentOpenedRemoteDoc.docid.equalsIgnoreCase(remoteDoc.docid)) {
                    docAlreadyOpen = true;
                }
            }
            if (!docAlreadyOpen) {
                AppState.getInstance().getCoreIO().openRemoteDoc(remoteDoc);
            }
        }
        // check if the user wants to have help | tour
        startHelpTour();
    }

    /**
     * The size comes from uiPanel in pixels and is pushed only when it changes, so layouts that
     * keep the same size do not reinit the core. initUI gets true only for the first push of an
     * instance with no saved UI_INITIALIZED; later pushes pass false.
     */
    private void updateCanvasSize(){
        int newWidth = (int)(uiPanel.getWidth());
        int newHeight = (int)(uiPanel.getHeight());
        if(newWidth != lastWidth || newHeight != lastHeight) {
            lastWidth = newWidth;
            lastHeight = newHeight;

            AppState.getInstance().getCore().hostEnv().setScreenSize(new Size(lastWidth, lastHeight));
            AppState.getInstance().getCore().initUI(!uiInitialized);
            uiInitialized = true;
        }
    }

    /**
     * The quick tip is turned off before the dialog is shown, so it appears at most once while the
     * setting stays false.
     */
    private void startHelpTour() {
        AppSettings.Setting quickTip = AppSettings.getInstance().getQuickTip();
        if (!quickTip.getValue())
            return;
        quickTip.setValue(false);
        QuickHelpDialog.getInstance().show(this);
    }

    private void syncTextEditorText() {
        String text = dynamicEdit.getText().toString();
        AppState.getInstance().getCore().platformTextEditorTextChanged(text);
    }

    /**
     * The immediate updateCanvasSize may still see the old size; the re-added one-shot listener
     * catches the size after the next layout, and layoutDone keeps it from reopening the document.
     * Brightness is refreshed 20 ms later, which picks up a changed system night mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // the screen size may have changed
        updateCanvasSize();
        addLayoutListener();
        rootView.postDelayed(() -> refreshBrightness(), 20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop disables auto-reconnect for remote documents, and this turns it back on when the
        // activity returns to the foreground.
        if (docSource == ViewPortActivity.DocSource.Remote) {
            WebSocketClient.getInstance().enableAutoReconnect();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // we store this value so that onCreate can restore it
        try {
            outState.putBoolean("UI_INITIALIZED", uiInitialized);
        }catch(Exception _e){ }
        super.onSaveInstanceState(outState);
    }

    /**
     * While the entry context exists, each stop saves the current document, and for remote
     * documents auto-reconnect stays off until onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // only when the entry activity is still alive
        if(AppState.getInstance().getEntryContext() != null) {
            AppState.getInstance().getCoreIO().saveCurrentDoc();
            if (docSource == ViewPortActivity.DocSource.Remote) {
                WebSocketClient.getInstance().disableAutoReconnect();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // exportHandler is null until startExport runs, so a result that arrives earlier is
            // dropped.
            if(exportHandler != null){
                exportHandler.onPermissionResult();
            }
        }
    }

    private void showContactInfo() {
        AppUtils.showDialogFragment(this, new WebViewPage("file:///android_asset/misc/contact.html", "Contact Info"));
    }

    /**
     * p.content is added to the URL as the name query value without encoding; the dialog width is
     * 320 times the one_dp dimension.
     */
    private void showVideoPlayer(OpenViewInput p) {
        String url = "file:///android_asset/context/video-player.html?name=" + p.content;
        WebViewPage r = new WebViewPage(url, p.title);
        float resDP = getResources().getDimension(R.dimen.one_dp);
        float dialogWidth = 320 * resDP;
        r.setDialogWidth((int)dialogWidth);
        AppUtils.showDialogFragment(this, r);
    }

    private void showHelp(OpenViewInput p) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("anchor", p.content);
        this.startActivity(intent);
    }

    private void showAbout(OpenViewInput p) {
        AppUtils.showDialogFragment(this, new WebViewPage("file:///android_asset/misc/platform.html", "About Lekh"));
    }

    /**
     * start() runs before the help text check, and an empty help text means no popup is shown. The
     * popup is placed at the rect's first point, scaled and offset by rootView's window location;
     * p1 at (40,100) with scale 2 and root at (0,60) gives (80,260).
     */
    private void showPropertyEditor(OpenViewInput p) {
        PropertyEditor menuObj = AppState.getInstance().getCore().propertyEditor();
        menuObj.start();
        if(menuObj.getHelpText().equals("")){
            return;
        }

        PopupContent handler = new PropertyEditorPopup(this);
        View popupView = handler.getView();
        float width = getResources().getDimension(R.dimen.shape_props_editor_width);
        float height = getResources().getDimension(R.dimen.shape_props_editor_height);
        PopupWindow popupWindow = new PopupWindow(popupView,
                (int)width, (int)height,
                true);
        int[] location = new int[2];
        rootView.getLocationInWindow(location);

        float magnifier = AndroidPlatform.getInstance().getScale();
        Point p0 = p.fromRect.p1();
        p0.x *= magnifier;
        p0.y *= magnifier;
        p0.x += location[0];
        p0.y += location[1];
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, (int)p0.x, (int)p0.y);
    }

    /**
     * Opens the share view in a new CapActivity with a fixed 450 by 230 size; docid is copied from
     * this activity's intent, so it is null for local documents.
     */
    private void openShare(){
        Intent mainIntent = getIntent();
        Intent intent = new Intent(this, CapActivity.class);
        intent.putExtra("embedded_view", "share");
        intent.putExtra("width", 450);
        intent.putExtra("height", 230);
        intent.putExtra("docid", mainIntent.getStringExtra("docid"));
        startActivity(intent);
    }

    /**
     * arg is matched exactly, except context_info, which matches any arg that starts with it.
     */
    public void handleOpenView(OpenViewInput p, VoidFunc onClose)  {
        // Unknown args and types other than Popup and HTMLContent are ignored, and onClose is not
        // called on any path here.
        if(p.type == OpenViewInput.Type.Popup){ // web-view
            if(p.arg.equals("contact")){
                showContactInfo();
            }else if(p.arg.equals("share")){
                openShare();
            }else if(p.arg.equals("main_help")){
                showHelp(p);
            }else if(p.arg.equals("platform_info")){
                showAbout(p);
            }else if(p.arg.startsWith("context_info")) {
                showVideoPlayer(p);
            }
        }else if(p.type == OpenViewInput.Type.HTMLContent){ // menu
            showPropertyEditor(p);
        }
    }
}
