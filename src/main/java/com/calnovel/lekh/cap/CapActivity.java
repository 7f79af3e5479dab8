/*
 * Runs the app's web content in a Capacitor bridge, either full screen or as an embedded view
 * shown as a centered panel over a dimmed, transparent window. onCreate reads the embedded view
 * path and the requested width and height from the launching intent into fields before the base
 * class is created. load then registers the plugin, chooses the start page and asset folder, and
 * may apply the first layout. buildConfig hands the embedded view its settings, and postResize
 * lets later size requests run the same layout code on the main thread.
 */
package com.calnovel.lekh.cap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.JSObject;
import com.getcapacitor.ServerPath;

public class CapActivity extends BridgeActivity {

    /**
     * Requested panel size in dp from the intent extras, 0 when absent; only read when an embedded
     * view is set.
     */
    private int width;
    private int height;
    /**
     * Path of the embedded view; null or empty means the normal full-screen app.
     */
    private String embeddedView;


    private boolean hasEmbeddedView() {
        return embeddedView != null && !embeddedView.equals("");
    }

    private void resizeViewNow(int targetWidthDp, int targetHeightDp) {
        applyLayout(targetWidthDp, targetHeightDp);
    }

    /**
     * Sizes and centers the web view inside its parent. Example: on a 1080x1920 px parent with
     * one_dp at 3 px, a 300x500 dp request gives 900x1500 px, leftMargin 90 and topMargin 210. A
     * side larger than the screen becomes MATCH_PARENT with a zero margin on that axis.
     */
    private void applyLayout(int width, int height) {
        int screenHeight = 0;
        int screenWidth = 0;

        // Find the webview inside the existing layout
        View webView = findViewById(R.id.webview);

        // Sanity checks for webview and parent
        CoordinatorLayout parent;
        // Returns without changing anything if the web view is missing or its parent is not a
        // CoordinatorLayout.
        try {
            parent = (CoordinatorLayout) webView.getParent();
        } catch (Exception e) {
            return;
        }

        // Get the parent layout
        if (parent != null) {
            float alpha = 0.4f;
            // Dims everything behind the panel with black at 40 percent opacity.
            int baseColor = Color.argb(alpha, 0.0f, 0.0f, 0.0f);
            parent.setBackgroundColor(baseColor);
            screenWidth = parent.getWidth();
            screenHeight = parent.getHeight();
        }

        // The parent reports 0 before its first layout pass, so the display size is used instead.
        if (screenHeight == 0 || screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        // Calculate actual pixel sizes using the defined dimension
        float onePx = getResources().getDimension(R.dimen.one_dp);
        int widthPx;
        int heightPx = (int) (height * onePx);
        float padding;
        // When the width argument is 0 or less, the width from the intent is used, or 400 dp if
        // that is also unset.
        if(this.width > 0) {
            padding = (float) this.width * onePx;
            widthPx = (int) padding;
        } else {
            padding = 400 * onePx;
            widthPx = (int) padding;
        }

        if (width > 0) {
            widthPx = (int)(width * onePx);
        }

        int topMargin = 0;
        int leftMargin = 0;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();

        // Check if desired height is larger than screen height
        if (heightPx > screenHeight) {
            // Use -1 for full screen height if too large
            heightPx = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Calculate center margin for height
            topMargin = (screenHeight - heightPx) / 2;
        }

        // Check if desired width is larger than screen width
        if (widthPx > screenWidth) {
            // Use -1 for full screen width if too large
            widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Calculate center margin for width
            leftMargin = (screenWidth - widthPx) / 2;


        }

        // Set the height and margins
        params.height = heightPx;
        params.width = widthPx;


            params.leftMargin = leftMargin;
            params.topMargin = topMargin;

        webView.setLayoutParams(params);
    }

    @Override
    protected void load() {
        registerPlugin(LekhCapPlugin.class);
        CapConfig.Builder builder = new CapConfig.Builder(this);
        // Below API 30 the web assets are served from the public_legacy asset folder.
        if (Build.VERSION.SDK_INT < 30) {
            bridgeBuilder.setServerPath(new ServerPath(ServerPath.PathType.ASSET_PATH, "public_legacy"));
        }
        if (hasEmbeddedView()) {
            builder.setStartPath("/embed.html");
            // The first layout is applied only when both intent sizes are positive.
            if (width > 0 && height > 0) {
                applyLayout(width, height);
            }
        }

        config = builder.create();
        super.load();
    }

    public JSObject buildConfig() {
        // Without an embedded view the page gets an empty object.
        if (!hasEmbeddedView()) {
            return new JSObject();
        }
        Intent intent = getIntent();
        JSObject config = new JSObject();
        config.put("path", embeddedView);

        // Passes the current backend access token to the embedded page.
        String access_token = AppState.getInstance().getCore().backendFlow().accessToken();
        config.put("access_token", access_token);

        JSObject doc = new JSObject();
        doc.put("docid", intent.getStringExtra("docid"));
        doc.put("type", "board");
        config.put("doc", doc);

        config.put("app_url", "https://docs.app.example");
        config.put("api_url", "https://api.app.example");
        return config;
    }

    public void postResize(int targetWidth, int targetHeight) {
        if (!hasEmbeddedView()) {
            return;
        }
        // Need to run UI changes on the main thread
        Handler handler = new Handler(getMainLooper());
        // Posted to the main looper because views may only be changed on the UI thread, so callers
        // on other threads can use this.
        handler.post(() -> {
            resizeViewNow(targetWidth, targetHeight);
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Intent intent = getIntent();
        embeddedView = intent.getStringExtra("embedded_view");
        if (hasEmbeddedView()) {
            width = intent.getIntExtra("width", 0);
            height = intent.getIntExtra("height", 0);


            // Make the webview transparent if we don't want it shown fullscreen
            if (Build.VERSION.SDK_INT >= 30) {
                setTranslucent(true);
            }
            // Transparent background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The fields and window background are set before this call so they are ready when the
        // base class builds the bridge.
        super.onCreate(savedInstanceState);
    }
}
