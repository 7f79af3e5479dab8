/*
 * Abstract host layer that a subclass implements for the native core. It covers logging, canvas
 * sizing and drawing, reading, writing, listing, renaming and deleting files, HTTP and WebSocket
 * calls, timers, dialogs, images, fonts, text measurement, settings and view navigation. Some
 * results are delivered through callback objects such as VoidFuncHttpResponse or
 * VoidFuncDialogResponse instead of return values. Several string results go into a StringBuilder
 * the caller passes. As with DrawingPlatform, the no-argument constructor gets a new native object
 * from init1, and the long constructor adopts an existing handle.
 */
package cpp.calnovel.lekh;

import cpp.calnovel.geometry.Point;
import cpp.calnovel.geometry.Size;
import cpp.gentypes.ListString;
import cpp.gentypes.VoidFunc;
import cpp.gentypes.VoidFuncBooleanObject;
import cpp.gentypes.VoidFuncDialogResponse;
import cpp.gentypes.VoidFuncHttpResponse;

public abstract class Platform {

    public abstract void LOG(String message);
    public abstract Size canvasSize();
    public abstract void clearTimer(long timer);
    /**
     * Images cross this interface as plain Object values, so their concrete type is left to the
     * implementation and must match across cloneImageData, resizeImage, getImageSize and
     * freePlatformImageObject.
     */
    public abstract Object cloneImageData(Object image, String mimeType);
    public abstract void connectWebSocket(String url, String protocol);
    public abstract int deleteFile(int type, String path);
    public abstract void disconnectWebSocket();
    public abstract void drawCanvas(int type);
    public abstract void ediText(TextEditParam param, Style style);
    public abstract void exportDoc(ExportInput input);
    public abstract void finishTextEditing();
    public abstract void freePlatformImageObject(Object image);
    public abstract void generateUIFeedback(int feedbackType);
    public abstract void getBase64FromImage(Object image, String mimeType, StringBuilder out);
    public abstract ListString getFontFamilies();
    public abstract Object getImageDataFromBase64String(String base64);
    public abstract Size getImageSize(Object image);
    public abstract Object getRemoteResource(String url, String resourceType);
    /**
     * Has no return value: the implementation must put its result into out, as getSetting, getUUID
     * and getBase64FromImage also do.
     */
    public abstract void getResource(String name, StringBuilder out);
    public abstract void getSetting(String name, String valueStr, StringBuilder out);
    public abstract Size getTextBoxSize(String text, Style style, Size size);
    public abstract Size getTextSize(String text, Style style, Size size);
    public abstract void getUUID(StringBuilder out);
    public abstract void inputModeChanged();
    /**
     * The file calls take an int type and a path string. They report outcome as an int return or
     * through the errorCode field of ListFilesResponse or ReadFileResponse.
     */
    public abstract ListFilesResponse listFiles(int type, String dir);
    public abstract Size measureText(String text, Style style, Size size);
    public abstract void navigateBack();
    public abstract void openView(OpenViewInput input, VoidFunc func);
    public abstract void pickImage(VoidFuncBooleanObject callbackFn);
    public abstract float pixelsPerInch();
    public abstract float pointsPerInch();
    public abstract void processFont(Style style);
    public abstract void reactTo(int event);
    public abstract ReadFileResponse readFile(int type, String path);
    public abstract int renameFile(int type, String oldPath, String newPath);
    public abstract void requestHttp(HttpRequest req, VoidFuncHttpResponse callback);
    public abstract void resetZoomCanvas(DrawingPlatform canvas);
    public abstract Object resizeImage(Object image, Size size);
    public abstract Point scrollOffset();
    public abstract boolean sendUpdate(String type, String jsonData);
    public abstract void setBackgoundNeedUpdate();
    public abstract void setCanvasSizeAndPos(float width, float height, float posx, float posy);
    public abstract void setFontFromPlatformName(String name, Style style);
    public abstract void setPointerIconType(int iconType);
    public abstract void setSetting(String name, String key, String value);
    /**
     * Returns a long, the same kind of value that clearTimer takes as its timer argument.
     */
    public abstract long setTimer(long interval, VoidFunc callback);
    public abstract void showDialog(DialogInput input, VoidFuncDialogResponse callback);
    public abstract int writeFile(int type, String path, String data);
    public abstract boolean zoomCanvas(DrawingPlatform canvas, float scale);


  private native long init1();

  private long cppPtr_;
  public Platform(){
      super();
      cppPtr_ = init1();
  }

  public Platform(long ptr){
      super();
      cppPtr_ = ptr;
  }

  public long getCppPtr(){
      return cppPtr_;
  }

  public void setCppPtr(long ptr){
      cppPtr_= ptr;
  }

  public native void deleteCpp();
};
