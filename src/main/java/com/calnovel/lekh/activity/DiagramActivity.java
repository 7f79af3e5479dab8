/*
 * Hosts the diagram editor for either a local file named by the "file_name" extra or a remote
 * document reached over a WebSocket. onCreate wires the layered views to the DiagramController and
 * then loadDocumentFromIntent picks the source. A local file opens through AppState at once. A
 * remote one first fetches a socket URL, connects, and treats a message arriving while the overlay
 * is shown as the end of loading, which applies the read/write permission. Layout follows the
 * shared AppState viewport, and local documents are written back on every onStop and before
 * runWithSaveDialog actions, while remote ones are never saved here.
 */
package com.calnovel.lekh.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calnovel.lekh.AndroidPlatform;
import com.calnovel.lekh.AppState;
import com.calnovel.lekh.DiagramController;
import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.R;
import com.calnovel.lekh.AppSettings;
import com.calnovel.lekh.WebSocketClient;
import com.calnovel.lekh.help.QuickHelpDialog;
import com.calnovel.lekh.view.DrawPanel;
import com.calnovel.lekh.view.FullScreenOverlay;
import com.calnovel.lekh.view.GridViewPanel;
import com.calnovel.lekh.view.ScrollIndicatorView;
import com.calnovel.lekh.view.TransparentPanel;
import com.calnovel.lekh.viewmanager.ViewManager;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.gentypes.VoidFuncBackendCallResultString;

import java.io.File;

public class DiagramActivity extends AppCompatActivity implements TransparentPanel.PanelListener {
  /**
   * Local means edits are written to a file through FileStore; Remote means the document lives in
   * the WebSocket session and saveLocalFile does nothing.
   */
  public enum DocumentSource {Local,Remote};

  /**
   * Request code checked in onRequestPermissionsResult, which needs the first two grant results to
   * both be granted.
   */
  public static final int GALLERY_PERMISSION_REQUEST = 100;
  private TransparentPanel transparentPanel;
  private DrawPanel drawPanel;
  private GridViewPanel gridPanel;
  private ScrollIndicatorView verticalScrollIndicator;
  private ScrollIndicatorView horizontalScrollIndicator;
  private View rootView;
  private View canvasContainer;
  private DiagramController menuController;
  private FileStore fileStore;
  /**
   * Reset to Local in onCreate and then chosen for real by loadDocumentFromIntent.
   */
  private DocumentSource docSource = DocumentSource.Local;

  private String docId;
  private String docName;
  /**
   * Socket URL from the latest successful getWebSocketUrl call; each retry overwrites it.
   */
  private String remoteUrl;
  /**
   * Stays false for local documents; for remote ones it is true only when the reported permission
   * equals "read", ignoring case.
   */
  private boolean readOnly;
  /**
   * True for local documents; for remote ones it comes from the "in_my_scope" extra and is false
   * when that extra is missing.
   */
  private boolean inMyScope;

  private FullScreenOverlay fullScreenOverlay;
  private ViewManager viewManager;

  /**
   * For a local document this is the AppState label, the same key saveLocalFile passes to
   * FileStore; for a remote one it is the "docname" extra, which may be null.
   */
  public String getDocumentPath() {
    if(docSource == DocumentSource.Local)
      return AppState.getInstance().getLabel();
    else
      return docName;
  }

  public String getDocId() { return docId; }
  public FullScreenOverlay getFullScreenOverlay() { return fullScreenOverlay; }
  public ViewManager getViewManager() { return viewManager; }
  public DiagramController getMenuController() { return menuController; }
  public DocumentSource getDocSource() { return docSource; }
  public View getRootView() { return rootView; }
  public TransparentPanel getTransparentPanel() { return transparentPanel; }
  public boolean isInMyScope() { return inMyScope; }
  public boolean isReadOnly() { return readOnly; }


  /**
   * Refreshes controller state first, then recomputes its layout from that state.
   */
  public void refreshViews() {
    menuController.refresh();
    menuController.updateLayout();
  }

  /** Saves the current document (if local) and then finishes this activity. */
  public void finishAfterSave() {
    runWithSaveDialog(this::finish);
  }

  /** Saves a local document behind a progress dialog, then runs the action. */
  public void runWithSaveDialog(Runnable action) {
    // Posting defers the dialog until the current main-thread callback returns; the action runs
    // after the save whether or not the save succeeded.
    new Handler(getMainLooper())
        .post(() -> showSaveDialog(action));
  }

  public void invalidateDrawPanel() {
    drawPanel.invalidate();
  }

  @Override
  public void finish() {
    // RESULT_OK is set on every finish; the socket is disconnected only when an entry context
    // exists, so the early finish in onCreate skips it.
    setResult(RESULT_OK, new Intent());
    if( AppState.getInstance().getEntryContext() != null)
      WebSocketClient.getInstance().disconnect();

    super.finish();
  }

  private void showSaveDialog(Runnable action) {
    // Remote documents have nothing to save, so the action runs at once with no dialog.
    if (docSource == DocumentSource.Remote) {
      action.run();
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.saving));
    builder.setCancelable(false);
    Dialog dialog = builder.create();
    // The save is posted from the show listener so the non-cancelable "saving" dialog is displayed
    // before the save blocks the main thread.
    dialog.setOnShowListener(d ->
        new Handler(getMainLooper()).post(() -> saveThenContinue(d, action)));
    dialog.show();
  }

  private void saveThenContinue(DialogInterface d, Runnable action) {
    try {
      saveLocalFile();
    } catch (Exception | OutOfMemoryError ignored) {
      Toast.makeText(this, getString(R.string.save_error), Toast.LENGTH_LONG).show();
    } finally {
      d.dismiss();
      action.run();
    }
  }

  private void refreshCanvasDelayed(Runnable postAction) {
    // Deferred by 20 ms on the root view, so the size read in refreshCanvas is taken after the
    // caller, such as onCreate or a configuration change, has returned.
    rootView.postDelayed(() -> refreshCanvas(postAction), 20);
  }

  private void refreshCanvas(Runnable postAction) {
    // The viewport is sized to the whole root view before computeSize(true) and onRedraw turn it
    // into canvas dimensions and offsets.
    AppState.getInstance().getViewPort().setSize(rootView.getWidth(), rootView.getHeight());
    AppState.getInstance().getViewPort().computeSize(true);
    onRedraw();
    menuController.refresh();
    if(postAction != null)
      postAction.run();
  }

  /** Reads the remote document's id, name and scope from the Intent, then connects to it. */
  private void loadIntentExtras() {
    Intent intent = getIntent();
    // A missing "docid" leaves docId null, and that null is what connectRemoteDoc sends to
    // getWebSocketUrl.
    docId = intent.getStringExtra("docid");
    docName = intent.getStringExtra("docname");
    inMyScope = intent.getBooleanExtra("in_my_scope", false);

    setTitle(docName);

    connectRemoteDoc();
  }

  /**
   * A non-empty "file_name" extra selects a local document; a null or empty one means a remote
   * document described by the other extras. Local documents call onLocalDocLoaded at once, while
   * remote ones call it only after their first update arrives.
   */
  private void loadDocumentFromIntent() {
    String fileName = getIntent().getStringExtra("file_name");
    if(fileName != null && !fileName.isEmpty()) {
      docSource = DocumentSource.Local;
      AppState.getInstance().openLocalDoc(fileName);
      setTitle(fileName);
      AppSettings.getInstance().getQuickTip().resetAll();
      refreshCanvasDelayed(null);
      onLocalDocLoaded();
    }
    else {
      docSource = DocumentSource.Remote;
      loadIntentExtras();
      AppSettings.getInstance().getQuickTip().resetAll();
      refreshCanvasDelayed(null);
    }
  }

  private void connectRemoteDoc() {
    // Starts from an empty document in the core and covers the screen with the loading overlay,
    // which stays up until onMessage hides it.
    AppState.getInstance().getCore().coreIO().loadEmpty();
    fullScreenOverlay.showLoading();
    AppState.getInstance().getCore().backendFlow().getWebSocketUrl(docId, true, "", "",
        new VoidFuncBackendCallResultString() {

      @Override
      public void run(BackendFlow.BackendCallResult result, String jsonStr) {
        // On success jsonStr holds the socket URL. 404 and 403 get their own
        // messages, and any other failure gets a generic one. Every retry calls connectRemoteDoc
        // again, which fetches a new URL.
        if(result.errorCode == BackendFlow.ErrorCode.None) {
          remoteUrl = jsonStr;
          connectRemoteSession(jsonStr, docId);
        }
        else if(result.httpCode == 404 )
          fullScreenOverlay.showDialog(getString(R.string.remote_doc_view_not_found), getString(R.string.remote_doc_view_reload), () -> onNotFoundRetry());
        else if(result.httpCode == 403 )
          fullScreenOverlay.showDialog(getString(R.string.remote_doc_view_permission_error), getString(R.string.remote_doc_view_reload), () -> onForbiddenRetry());
        else {
          fullScreenOverlay.showDialog(getString(R.string.remote_doc_view_load_error), getString(R.string.remote_doc_view_reload), () -> onErrorRetry());
        }
      }

      private void onNotFoundRetry() {
        connectRemoteDoc();
      }

      private void onForbiddenRetry() {
        connectRemoteDoc();
      }

      private void onErrorRetry() {
        connectRemoteDoc();
      }
    });
  }

  /**
   * Serializes the whole core document and writes it to the file keyed by the current label; a
   * failed write becomes an IllegalStateException, which both callers turn into a toast.
   */
  private void saveLocalFile() {
    if(docSource == DocumentSource.Remote)
      return;
    String appData = AppState.getInstance().getCoreIO().getLekh();
    File file = fileStore.fileFor(AppState.getInstance().getLabel());
    if (!fileStore.writeText(file, appData))
      throw new IllegalStateException("unable to save " + file);
   }

  private void showFirstRunHelp() {
    // The tip setting being true means help is still due; it is cleared before the dialog shows,
    // so help appears once until the setting is reset.
    AppSettings.Setting tip = AppSettings.getInstance().getQuickTip();
    if (!tip.getValue())
      return;
    tip.setValue(false);
    QuickHelpDialog.getInstance().show(DiagramActivity.this);
  }

  private void onLocalDocLoaded() {
    // Also reached for remote documents from applyRemotePermission, once the first update has
    // arrived.
    transparentPanel.updateGestureTarget();
    Toast.makeText(this, getString(R.string.on_doc_load_help_message), Toast.LENGTH_LONG).show();
    showFirstRunHelp();
  }

  private void applyRemotePermission() {
    String perm = AppState.getInstance().getCore().coreIO().remoteDocPermission();
    // Any permission string other than "read" leaves the document editable.
    readOnly = perm.equalsIgnoreCase("read");
    AppState.getInstance().getViewPort().setReadOnly(readOnly);
    // Rebuilds the options menu through onPrepareOptionsMenu so it matches the new readOnly value.
    invalidateOptionsMenu();
    menuController.refresh();
    onLocalDocLoaded();
  }

  private void connectRemoteSession(String url, String docId) {
    WebSocketClient.getInstance().connect(url, new WebSocketClient.WebSocketCallback() {

      @Override public void onOpen() {
        // Remote mode starts only once the socket is open, using the docId captured when
        // connecting.
        AppState.getInstance().getCore().coreIO().startRemoteMode(docId);
      }

      @Override public void onClosed() {
        // Reloading goes through connectRemoteDoc, which clears the document and fetches a new URL
        // instead of reusing remoteUrl.
        fullScreenOverlay.showDialog(getString(R.string.remote_doc_view_disconnected), getString(R.string.remote_doc_view_reload), () -> onReloadRequested());
      }

      @Override public void onMessage(String jsonMessage) {
        // Each update changes the document, so the viewport is recomputed before redrawing.
        AppState.getInstance().getCore().coreIO().applyUpdate(jsonMessage);
        AppState.getInstance().getViewPort().computeSize(true);
        onRedraw();

        // Any message arriving while the overlay is shown, including the disconnect dialog, hides
        // it and reapplies the permission; messages arriving with no overlay only redraw.
        if( fullScreenOverlay.isOverlayShown()) {
          fullScreenOverlay.hideOverlay();
          applyRemotePermission();
        }
      }

      private void onReloadRequested() {
        connectRemoteDoc();
      }
    });
  }

  @Override
  public void onRedraw() {
    // Copies the viewport's effective size and offset into the container's layout params,
    // truncating to int, so a width of 812.9 becomes 812.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canvasContainer.getLayoutParams();
    params.width = (int) AppState.getInstance().getViewPort().effectiveCanvasWidth();
    params.height = (int) AppState.getInstance().getViewPort().effectiveCanvasHeight();
    params.leftMargin = (int) AppState.getInstance().getViewPort().effectiveOffsetX();
    params.topMargin = (int) AppState.getInstance().getViewPort().effectiveOffsetY();
    canvasContainer.setLayoutParams(params);
    // The draw panel and both scroll indicators are invalidated after the params change so they
    // repaint at the new geometry.
    drawPanel.invalidate();
    verticalScrollIndicator.invalidate();
    horizontalScrollIndicator.invalidate();
    menuController.updateLayout();
  }

  @Override
  public void onLayoutChanged() {
    // Only the grid panel depends on layout changes here, so only it is invalidated.
    gridPanel.invalidate();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The root view's size can change with the configuration, so the viewport is resized from it
    // after a short delay.
    refreshCanvasDelayed(null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no entry context the activity finishes before any view or controller is created;
    // onDestroy's null check on menuController and onStop's entry context check cover this path.
    if( AppState.getInstance().getEntryContext() == null) {
      this.finish();
      return;
    }

    // Created before the content view exists, but init is called only after every panel has been
    // found.
    menuController = new DiagramController(this);
    fileStore = new FileStore(this);
    docSource = DocumentSource.Local;
    readOnly = false;
    inMyScope = true;
    viewManager = new ViewManager();
    viewManager.attach(this);

    setContentView(R.layout.activity_diagram);
    rootView = findViewById(R.id.diagram_root_view);
    rootView.setBackgroundColor(Color.argb(255, 180, 180, 180));
    verticalScrollIndicator = findViewById(R.id.vertical_scroll_indicator);
    verticalScrollIndicator.setOrientation(ScrollIndicatorView.VERTICAL);
    horizontalScrollIndicator = findViewById(R.id.hz_scroll_indicator);
    horizontalScrollIndicator.setOrientation(ScrollIndicatorView.HORIZONTAL);
    transparentPanel = findViewById(R.id.transparent_panel);
    transparentPanel.setListener(this);
    transparentPanel.clearHelper();
    gridPanel = findViewById(R.id.grid_panel);
    drawPanel = findViewById(R.id.draw_panel);
    transparentPanel.setBackgroundColor(Color.TRANSPARENT);
    gridPanel.setBackgroundColor(Color.WHITE);
    canvasContainer = findViewById(R.id.canvas_container);
    transparentPanel.setPixelsPerPoint(AndroidPlatform.getInstance().getScale());
    menuController.init();
    transparentPanel.updateGestureTarget();
    // Must be assigned before loadDocumentFromIntent, because connectRemoteDoc shows the loading
    // overlay at once.
    fullScreenOverlay = findViewById(R.id.full_screen_overlay);

    loadDocumentFromIntent();
   }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.diagram_activity_menu, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // menuController is null when onCreate finished early.
    if (menuController != null)
      menuController.release();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item is handled by the controller, which decides the return value.
    return menuController.onMenuItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Called again after invalidateOptionsMenu, so the controller can update items, for example
    // after readOnly changes.
    menuController.onPrepareMenu(menu);
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == GALLERY_PERMISSION_REQUEST) {
      // Needs at least two results with the first two granted; an empty result array, such as a
      // cancelled request, falls through to the error toast.
      if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
        menuController.onGalleryPermissionGranted();
      else
        Toast.makeText(this, getString(R.string.gallery_permission_error), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with onStop, which turns auto-reconnect off for remote documents while the activity
    // is not visible.
    if(docSource == DocumentSource.Remote)
      WebSocketClient.getInstance().enableAutoReconnect();
  }


  @Override
  protected void onStop() {
    super.onStop();

    // Every stop saves local edits. A failed save shows a toast, and OutOfMemoryError is not
    // caught.
    if (AppState.getInstance().getEntryContext() != null) {
      try {
        saveLocalFile();
      } catch (Exception e) {
        Toast.makeText(this, getString(R.string.save_error), Toast.LENGTH_LONG).show();
      }

      // Stops auto-reconnect while stopped; onResume turns it back on.
      if(docSource == DocumentSource.Remote)
        WebSocketClient.getInstance().disableAutoReconnect();
    }
  }

}
