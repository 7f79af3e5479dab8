package com.calnovel.lekh.activity;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.cap.CapActivity;
import com.calnovel.lekh.viewmanager.ViewManager;
import com.getcapacitor.JSObject;

// Capacitor-based entry activity that registers itself with the app state.
public class EntryCapActivity extends CapActivity {
    private ViewManager viewManager;

    @Override
    protected void load() {
        // The bridge and WebView are set up by super.load(), so the view manager and the app-state
        // registration only ever see a loaded activity.
        super.load();
        viewManager = new ViewManager();
        viewManager.attach(this);
        AppState.getInstance().setEntryActivity(this);
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void onBackPressed() {
        // forward the back button to the web layer as a lekhEvent
        JSObject data = new JSObject();
        // super is not called, so Back never closes this activity here; the web layer decides,
        // using whether its WebView history can go back.
        data.put("can_navigate_back", bridge.getWebView().canGoBack());
        data.put("name", "on_back_button");
        AppState.getInstance().raisePluginEvent("lekhEvent", data);
    }
}
