/*
 * Implements the native core's host interface on Android by routing each request to the right
 * Android piece. File calls go to a new FileStore bound to the activity held in AppState. Screen
 * and editor calls go to the live ViewPortActivity and are dropped when none is alive. Network,
 * export and socket work goes to the HttpClient, ExportQueue and WebSocketClient singletons. Text
 * is measured in device pixels with one shared TextPaint and returned in unscaled units, and
 * timers run on the main looper and are tracked by id so they can be cleared.
 */
package com.calnovel.lekh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;

import com.calnovel.lekh.activity.ViewPortActivity;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Size;
import cpp.calnovel.lekh.DialogInput;
import cpp.calnovel.lekh.DrawingPlatform;
import cpp.calnovel.lekh.ExportInput;
import cpp.calnovel.lekh.HttpRequest;
import cpp.calnovel.lekh.ListFilesResponse;
import cpp.calnovel.lekh.OpenViewInput;
import cpp.calnovel.lekh.Platform;
import cpp.calnovel.lekh.ReadFileResponse;
import cpp.calnovel.lekh.Style;
import cpp.calnovel.lekh.TextEditParam;
import cpp.gentypes.ListString;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncBooleanObject;
import cpp.gentypes.VoidFuncDialogResponse;
import cpp.gentypes.VoidFuncHttpResponse;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AndroidPlatform extends Platform {
    /**
     * getInstance creates this lazily with no synchronization, and the private constructor keeps
     * it the only instance.
     */
    private static AndroidPlatform instance;
    private static final String LOG_TAG = "LekhNative";
    /**
     * Stays 0 until setDpi is called, so pointsPerInch and pixelsPerInch report 0 before then.
     */
    private float dpi;
    /**
     * Device pixels per layout unit: measurement multiplies the requested width by it before
     * layout and divides the results by it afterwards.
     */
    private float scale = 1;
    /**
     * Reused by every measureText and getTextSize call rather than built per call.
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * addAndGet increments before returning, so the first timer id is 1 and 0 is never issued.
     */
    private AtomicLong timerIdCounter = new AtomicLong(0);
    /**
     * Holds only timers still pending: an entry leaves when its runnable finishes or when
     * clearTimer removes it.
     */
    private ConcurrentHashMap<Long, CancelableRunnable> timers = new ConcurrentHashMap<>();

    private AndroidPlatform() {

    }

    public static AndroidPlatform getInstance() {
        if (instance == null) {
            instance = new AndroidPlatform();
        }
        return instance;
    }

    @Override
    public void reactTo(int event) {
        // The same guard recurs below: with no ViewPortActivity, or one that is no longer alive,
        // the call returns silently and the event is lost.
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.applyBrightness(event);
    }

    @Override
    public int writeFile(int storage, String path, String data) {
        Activity activity = AppState.getInstance().getActivity();
        // Each file call builds a fresh FileStore, passes the storage selector and path through
        // unchanged and returns FileStore's result code as is.
        FileStore fm = new FileStore(activity);
        return fm.writeTextAt(storage, path, data);
    }

    @Override
    public void showDialog(DialogInput dialogInput, VoidFuncDialogResponse res)  {
        AppUtils.showDialogOnCurrent(dialogInput, res);
    }

    @Override
    public int renameFile(int storage, String path, String dest) {
        Activity activity = AppState.getInstance().getActivity();
        FileStore fm = new FileStore(activity);
        return fm.renameAt(storage, path, dest);
    }

    @Override
    public void pickImage(VoidFuncBooleanObject cb) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.pickImage(cb);
    }

    @Override
    public ReadFileResponse readFile(int storage, String path) {
        Activity activity = AppState.getInstance().getActivity();
        FileStore fm = new FileStore(activity);
        return fm.readAt(storage, path);
    }

    @Override
    public int deleteFile(int storage, String path) {
        Activity activity = AppState.getInstance().getActivity();
        FileStore fm = new FileStore(activity);
        return fm.deleteAt(storage, path);

    }

    @Override
    public ListFilesResponse listFiles(int storage, String path)  {
        Activity activity = AppState.getInstance().getActivity();
        FileStore fm = new FileStore(activity);
        return fm.listAt(storage, path);
    }

    @Override
    public void getBase64FromImage(Object imageData, String mimeType, StringBuilder out) {
        if(imageData == null) {
            return;
        }

        // imageData must be a Bitmap, or the cast throws. mimeType is not consulted, because the
        // output is always PNG.
        Bitmap bitmap = (Bitmap) imageData;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // DEFAULT inserts a line break every 76 output characters.
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // The builder is cleared only on success, so null input leaves the caller's previous
        // contents in place.
        out.setLength(0);
        out.append(encoded);
    }

    @Override
    public Object getImageDataFromBase64String(String base64) {
        // An empty string yields null without any decoding attempt.
        if(base64.isEmpty()) {
            return null;
        }
        Bitmap decodedByte = null;
        try {
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, and running out of
            // memory also leaves null, so callers must handle a null result.
            decodedByte = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch(OutOfMemoryError err) {
        }
        return decodedByte;
    }

    @Override
    public Object cloneImageData(Object imageData, String mimeType) {
        return null;
    }

    @Override
    public void freePlatformImageObject(Object imageData) {
    }

    @Override
    public Size getImageSize(Object imageData) {
        // Input that is null or not a Bitmap yields an empty Size instead of an exception.
        try {
            Bitmap bitmap = (Bitmap) imageData;
            if(imageData == null || bitmap == null) {
                return new Size();
            }
            return new Size(bitmap.getWidth(), bitmap.getHeight());
        } catch(Exception ex) {
        }
        return new Size();
    }

    @Override
    public Object resizeImage(Object imageData, Size size) {
        Bitmap bitmap;
        try {
            bitmap = (Bitmap) imageData;
            if (imageData == null || bitmap == null) {
                return imageData;
            }
        } catch(Exception ex) {
            return imageData;
        }
        // Dimensions are truncated, so a width of 99.7 becomes 99. Filtering is off, which means
        // nearest-neighbour scaling. A new bitmap is returned and the input is left as it was.
        imageData = Bitmap.createScaledBitmap(bitmap, (int) size.width, (int) size.height, false);
        return imageData;
    }

    @Override
    public void getResource(String path, StringBuilder out) {
        // Lua scripts sit under luascripts/ in the assets, so "init.lua" is read from
        // "luascripts/init.lua". Other paths are read as given.
        if(path.endsWith(".lua")) {
            path = "luascripts/" + path;
        }
        String text = AppUtils.readAssetText(AppState.getInstance().getActivity(), path);
        // Text is appended without clearing the builder, and a missing asset leaves it unchanged.
        if(text != null) {
            out.append(text);
        }
    }

    @Override
    public void getSetting(String domain, String key, StringBuilder out) {
        // AppSettings takes the key before the domain, which is the reverse of this method's
        // parameter order.
        out.append(AppSettings.getInstance().getString(key, domain));
    }

    @Override
    public void setSetting(String domain, String key, String value) {
        AppSettings.getInstance().putString(key, domain, value);
    }

    @Override
    public ListString getFontFamilies() {
        // A fixed list of three generic family names that the text layout can resolve.
        ListString result = new ListString();
        result.add("sans");
        result.add("serif");
        result.add("monospace");
        return result;
    }

    @Override
    public void navigateBack() {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.finish();
    }

    public float getScale() {
        return scale;
    }

    public float getDpi() {
        return dpi;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    @Override
    public float pixelsPerInch() {
        // Points per inch times scale: dpi 160 at scale 2 gives 320.
        return pointsPerInch() * scale;
    }

    @Override
    public float pointsPerInch() {
        return dpi;
    }

    @Override
    public void setPointerIconType(int type) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.setPointerIcon(type);
    }

    @Override
    public void processFont(Style style) {
    }

    @Override
    public void setFontFromPlatformName(String name, Style style) {
        style.setFontFamily(name);
    }

    @Override
    public Size canvasSize() {
        // A fixed 2000 by 2000 size, whatever the screen.
        return new Size(2000, 2000);
    }

    @Override
    public Size measureText(String s, Style style, Size size) {
        if(s.isEmpty()) {
            return new Size(0, 0);
        }

        // A width of zero or less means "unbounded". The 100000 is written back into the caller's
        // Size object.
        if(size.width <= 0) {
            size.width = 100000;
        }
        // Layout width in device pixels: 200 units at scale 2.5 gives 500.
        int width = (int) Math.ceil(size.width * scale);
        StaticLayout staticLayout = AppUtils.buildStaticLayout(s, textPaint, width, style, scale);
        // The widest laid-out line is taken, not the layout width, so short text reports only its
        // own width.
        float w = staticLayout.getLineWidth(0);
        for(int i = 1; i <staticLayout.getLineCount(); i++) {
            if(staticLayout.getLineWidth(i) > w) {
                w = staticLayout.getLineWidth(i);
            }
        }
        float h = (staticLayout.getHeight());
        // Rounded up in pixels and then unscaled: a widest line of 301.2 px and a height of 75 px
        // at scale 2.5 give 302/2.5 = 120.8 by 30.
        return new Size((float) Math.ceil(w)/scale,  (float) Math.ceil(h)/scale);
    }

    @Override
    public Size getTextSize(String s, Style style, Size size) {
        if(s.isEmpty()) {
            return new Size(0, 0);
        }
        if(size.width <= 0) {
            size.width = 100000;
        }
        int width = (int) Math.ceil(size.width * scale);
        StaticLayout staticLayout = AppUtils.buildStaticLayout(s, textPaint, width, style, scale);
        float w = staticLayout.getLineWidth(0);
        for(int i = 1; i <staticLayout.getLineCount(); i++) {
            if(staticLayout.getLineWidth(i) > w) {
                w = staticLayout.getLineWidth(i);
            }
        }
        // Unlike measureText, the height runs from the top of the first line to the top of the
        // line slot after the last one, so it covers exactly the laid-out lines.
        float h1 = staticLayout.getLineTop(0);
        float h2 = staticLayout.getLineTop(staticLayout.getLineCount());
        float h = (float) Math.ceil(Math.abs(h2 - h1));
        return new Size((float) Math.ceil(w)/scale,  h/scale);
    }

    @Override
    public Size getTextBoxSize(String s, Style style, Size size) {
        return new Size();
    }

    @Override
    public void finishTextEditing() {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.hideTextEditor();
    }

    @Override
    public void drawCanvas(int canvasId) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.invalidatePanel(canvasId);
    }

    @Override
    public void ediText(TextEditParam textEditParam, Style style) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.showTextEditor(textEditParam, style);
    }

    @Override
    public void openView(OpenViewInput openViewInput, VoidFunc callback) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.handleOpenView(openViewInput, callback);
    }

    @Override
    public Point scrollOffset() {
        return new Point(0, 0);
    }

    @Override
    public boolean zoomCanvas(DrawingPlatform canvasPlatForm, float ratio) {
        // The drawing platform must be an AndroidCanvasPlatform, or the cast throws. The method
        // reports success every time.
        AndroidCanvasPlatform ac = (AndroidCanvasPlatform) canvasPlatForm;
        ac.scaleCanvas(ratio);
        return true;
    }

    @Override
    public void resetZoomCanvas(DrawingPlatform canvasPlatForm) {
        AndroidCanvasPlatform ac = (AndroidCanvasPlatform) canvasPlatForm;
        ac.restoreCanvas();
    }

    @Override
    public void getUUID(StringBuilder result) {
        // The builder's contents are replaced, not appended to.
        result.setLength(0);
        result.append(UUID.randomUUID().toString());
    }

    @Override
    public long setTimer(long mSec, VoidFunc callback) {
        long id = timerIdCounter.addAndGet(1);
        // The second argument removes this timer's own id from the map when it runs, so fired
        // timers do not build up.
        CancelableRunnable r = new  CancelableRunnable(callback, ()-> {
            removeTimer(id);
        });
        timers.put(id, r);
        Handler handler = new Handler(Looper.getMainLooper());
        // A handler on the main looper, so the callback runs on the UI thread whichever thread
        // called setTimer.
        handler.postDelayed(r, mSec);
        return id;
    }

    private void removeTimer(Long timerId) {
        timers.remove(timerId);
    }

    @Override
    public void clearTimer(long timerId) {
        // An unknown id, or the id of a timer that already fired and removed itself, finds
        // nothing, so nothing happens.
        CancelableRunnable r = timers.get(timerId);
        if(r != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacks(r);
            timers.remove(timerId);
            r.cancel();
        }
    }

    @Override
    public void generateUIFeedback(int type) {
    }

    @Override
    public Object getRemoteResource(String url, String resourceType) {
        return null;
    }

    @Override
    public void LOG(String str) {
        // Logged at verbose level under the shared tag.
        Log.v(LOG_TAG, str);
    }

    @Override
    public void setBackgoundNeedUpdate() {

    }

    @Override
    public void inputModeChanged() {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        a.updateDrawingMode();
    }

    @Override
    public void setCanvasSizeAndPos(float width, float height, float xOffset, float yOffset) {
        ViewPortActivity a = AppState.getInstance().getViewPortActivity();
        if(a == null || !a.isActivityAlive()) {
            return;
        }
        // The activity takes the offsets before the size, which is the reverse of this method's
        // order.
        a.setCanvasContainerBounds(xOffset, yOffset, width, height);
    }

    @Override
    public void requestHttp(HttpRequest req, VoidFuncHttpResponse callback) {
        HttpClient.getInstance().sendRequest(req, callback);
    }

    @Override
    public boolean sendUpdate(String type, String jsonData) {
        return WebSocketClient.getInstance().sendMessage(type, jsonData);
    }

    @Override
    public void exportDoc(ExportInput exportInput)  {
        ExportQueue eq = ExportQueue.getInstance();
        eq.export(exportInput);
    }

    @Override
    public void disconnectWebSocket() {
        WebSocketClient.getInstance().disconnect();
    }

    @Override
    public void connectWebSocket(String roomId, String displayName)  {
        // Each event looks up AppState's CoreIO when it arrives, so the core sees connect,
        // disconnect and every text frame in the order the socket reports them.
        WebSocketClient.getInstance().connect(roomId, new WebSocketClient.WebSocketCallback() {
            @Override
            public void onOpen() {
                AppState.getInstance().getCoreIO().onWebSocketConnect();
            }

            @Override
            public void onClosed() {
                AppState.getInstance().getCoreIO().onWebSocketDisconnect();
            }

            @Override
            public void onMessage(String text) {
                AppState.getInstance().getCoreIO().onWebSocketMessage(text);
            }
        });
    }
}
