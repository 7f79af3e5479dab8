/*
 * Hosts the diagram editor. onCreate builds the toolbars, stacked grid and draw panels sized by a
 * CanvasViewport, a touch panel that reports gestures back through the TouchListener methods, and
 * scroll indicators, then posts the load behind a modal dialog. Gesture points become canvas-local
 * by subtracting the viewport offsets before they reach DrawingController, and edits end with
 * recalculateBounds so the canvas grows with the drawing. The diagram is written to the file named
 * by the intent's "file_name" extra on stop and destroy unless finishing is set. Exit and export
 * also save first, through a progress dialog. Small Runnable and listener classes route dialog
 * callbacks and posted work back here on the main looper.
 */
package com.calnovel.lekh;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovel.lekh.TouchPhase;
import com.calnovel.lekh.help.HelpActivity;
import com.calnovel.lekh.help.QuickHelpDialog;

import java.io.File;
import java.io.InputStream;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity implements TouchListener, LibraryCloseListener {

    /**
     * Container of the stacked panels; the canvas size listener relayouts it.
     */
    RelativeLayout drawPanelContainer;
    /**
     * Diagram file name from the launching intent, used for loading, saving, export and the
     * gallery copy.
     */
    String fileName;
    CanvasViewport canvasViewport;
    /**
     * Text shown in the edit dialog, kept so Cancel can hand the original back to the core.
     */
    String textForEditing;
    ScrollIndicatorView lowerScrollIndicator, sideScrollIndicator;
    TextView zoomInfoView;
    DrawPanel drawPanel;
    GridViewPanel gridPanel;

    /**
     * Whether the docked library should show. The library menu item sets it; the close button and
     * onRequestClose clear it; updateToolboxLayout applies it.
     */
    boolean toolboxOpen;
    /**
     * Set when leaving or after a failed load. While set, onStop and onDestroy skip the autosave,
     * and SaveDiagramTask reports memory failures.
     */
    boolean finishing;
    /**
     * Last mode given to applyInputMode; each successful load resets it to 0.
     */
    private int inputMode;
    /**
     * True when the screen diagonal is at least 6.5 inches. It keeps the top toolbar in landscape
     * and allows the docked library.
     */
    private boolean largeScreen;
    private final static int SAVE_PERMISSION_REQUEST = 100;
    private MenuItem libraryMenuItem;
    /**
     * Selects the demo layout in onCreate and the demo menu in onCreateOptionsMenu.
     */
    private boolean demoMode = false;

    private FileStore storageAccess;

    private TransparentPanel transparentPanel;
    private ToolbarPanel topToolbar;
    private ToolbarPanel sideToolbar;
    private ExpandableListView toolboxList;
    private LibraryPanel toolboxController;

    private void updateScreenMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // screen diagonal in inches
        double diagonalInches = Math.sqrt(
            (metrics.heightPixels / metrics.ydpi) * (metrics.heightPixels / metrics.ydpi)
            + (metrics.widthPixels / metrics.xdpi) * (metrics.widthPixels / metrics.xdpi));
        // Example: 1080x1920 pixels at 420 dpi is about 2.57 by 4.57 inches, a diagonal near 5.2,
        // so largeScreen stays false.
        largeScreen = diagonalInches >= 6.5;
        DrawingController.getInstance().setDisplayMetrics(metrics);
    }

    /**
     * True only when both the read and write external storage permissions are granted.
     */
    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void initOptional() {
    }

    /**
     * Calls the command object's clear, as the clear-canvas menu item does, then posts the task
     * that shows the Loading dialog and loads the file.
     */
    private void clearAndReload() {
        AppState.getInstance().getCommand().clear();
        new Handler(getMainLooper()).post(new LoadingDialogTask(this));
    }

    void confirmInsertImage() {
        // warn before adding more images once the diagram already holds a lot of image data
        if (AppState.getInstance().getCore().getAllImagesSize() > (Build.VERSION.SDK_INT < 12 ? 1 : 2) * 1048576) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("OK", new PickImageClickListener(this));
            builder.setNegativeButton("Cancel", new NoOpClickListener(this));
            builder.setTitle("Warning!");
            builder.setMessage("Inserting a big image or too many images may slow down loading and saving of diagrams. Do you want to continue?");
            builder.create().show();
        } else {
            pickImage();
        }
    }

    /**
     * Returns true when both permissions are already held. Otherwise it requests write and read
     * under requestId and returns false, and onRequestPermissionsResult does the follow-up.
     */
    private boolean ensureStoragePermission(int requestId) {
        if (hasStoragePermission()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestId);
        return false;
    }

    /**
     * Sets finishing first so onStop and onDestroy skip their own save. It then saves behind the
     * progress dialog and finishes once saving has ended, whether or not it succeeded.
     */
    private void exitActivity() {
        finishing = true;
        runAfterSave(new FinishActivityTask(this));
    }

    private void saveToGallery() {
        FileStore access = new FileStore(this);
        new DiagramStorage(access, getApplicationContext()).saveToGallery(fileName);
    }

    /**
     * Portrait, or a large screen in any orientation, uses a full-width top toolbar and collapses
     * the side toolbar to zero width. Landscape on a small screen gives the top toolbar 0x0 params
     * and docks a vertical toolbar on the left, below ad_view_container.
     */
    private void updateToolbarLayout() {
        int thickness = (int) getResources().getDimension(R.dimen.toolbar_thickness);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT || largeScreen) {
            ((LayoutParams) sideToolbar.getLayoutParams()).width = 0;
            sideToolbar.setLayoutParams(sideToolbar.getLayoutParams());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, thickness);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topToolbar.setLayoutParams(layoutParams);
            topToolbar.resetResizeAttempts();
            topToolbar.updateButtonStates();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topToolbar.setLayoutParams(new LayoutParams(0, 0));
            LayoutParams sideParams = new LayoutParams(thickness, LayoutParams.WRAP_CONTENT);
            sideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            sideParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sideParams.addRule(RelativeLayout.BELOW, R.id.ad_view_container);
            sideToolbar.setLayoutParams(sideParams);
            sideToolbar.resetResizeAttempts();
            sideToolbar.updateButtonStates();
        }
    }

    /**
     * The format dialog opens only after the save has finished or failed.
     */
    private void exportDiagram() {
        runAfterSave(new ShowFormatDialogTask(this));
    }

    private void showAboutDialog() {
        new AlertDialog.Builder(this)
            .setTitle("Lekh Gesture Demo")
            .setMessage("This app is for demonstrating gesture recognition and shape recognition technology.\n" +
                    "For details visit http://www.diagram-tools.example/gestures or email to contact@diagram-tools.example")
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(android.R.drawable.ic_dialog_info)
            .show();
    }

    /**
     * The option order must match FormatDialogListener, which maps 1, 2 and 3 to PNG, SVG and LEKH
     * and anything else to JPEG.
     */
    final void showFormatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select format");
        String[] options = {"JPG", "PNG (Transparent Background)", "SVG", "Lekh"};
        builder.setItems(options, new FormatDialogListener(this));
        builder.create().show();
    }

    final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is the code onActivityResult treats as a picked image; both sides must
        // change together.
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the docked library only when toolboxOpen, the full toolbar and a large screen all
     * hold, creating and attaching the LibraryPanel on first use; otherwise it hides the dock. The
     * library menu item is disabled while the dock shows.
     */
    final void updateToolboxLayout() {
        View rootView = findViewById(android.R.id.content);
        // The list lookup and close-button wiring happen once, on the first call.
        if (toolboxList == null) {
            toolboxList = (ExpandableListView) rootView.findViewById(R.id.toolboxList);
            Button closeButton = (Button) rootView.findViewById(R.id.toolboxClose);
            closeButton.setOnClickListener(new ToolboxCloseListener(this));
        }
        RelativeLayout toolbox = (RelativeLayout) rootView.findViewById(R.id.toolboxContainer);
        if (toolboxOpen && DeviceUtils.useFullToolbar(this) && largeScreen) {
            if (toolboxController == null) {
                toolboxController = new LibraryPanel(this);
                toolboxController.attach(toolboxList, this, canvasViewport);
            }
            int width = (int) getResources().getDimension(R.dimen.library_paenl_width);
            toolbox.getLayoutParams().width = width;
            toolbox.setVisibility(View.VISIBLE);
            if (libraryMenuItem != null) {
                libraryMenuItem.setEnabled(false);
                libraryMenuItem.setIcon(R.drawable.library_disabled);
            }
        } else {
            toolbox.setVisibility(View.GONE);
            if (libraryMenuItem != null) {
                libraryMenuItem.setEnabled(true);
                libraryMenuItem.setIcon(R.drawable.library);
            }
        }
        View root = rootView.findViewById(R.id.rootPanel);
        root.invalidate();
        root.requestLayout();
        // The canvas refresh is posted 10 ms later instead of running now, after the requestLayout
        // above has been queued.
        new Handler(getMainLooper()).postDelayed(new RefreshCanvasLayoutTask(this), 10);
    }

    /**
     * The help_shown flag lives in the private "MainActivity" preferences and is committed before
     * the dialog shows, so help appears at most once while those preferences are kept.
     */
    final void showHelpOnce() {
        SharedPreferences prefs = getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        boolean shown = prefs.getBoolean("help_shown", false);
        if (shown) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("help_shown", true);
        editor.commit();
        QuickHelpDialog.getInstance().show(this);
    }

    private void openSettings() {
        Intent intent = new Intent(this, LekhSettingsActivity.class);
        startActivity(intent);
    }

    private void refreshToolbars() {
        sideToolbar.updateButtonStates();
        topToolbar.updateButtonStates();
    }

    /**
     * Maps phases to the integer codes the native calls take: Start 1, End 3, any other phase 2.
     */
    private int getPanPhaseCode(TouchPhase phase) {
        if (phase == TouchPhase.Start) {
            return 1;
        }
        if (phase == TouchPhase.End) {
            return 3;
        }
        return 2;
    }

    /**
     * Returns null when any exception occurs or when even a heavily downsampled decode runs out of
     * memory.
     */
    private Bitmap decodeBitmap(Uri uri) {
        try {
            try {
                return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (OutOfMemoryError oom) {
                // retry with a growing sample size until the image fits in memory
                InputStream stream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image dimensions into options.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                int scale = 1;
                int height = options.outHeight;
                int width = options.outWidth;
                for (;;) {
                    // Example: a 4000x3000 image tries scales 1, 3, 5 and so on up to 89, and
                    // gives up at 91, where 3000 / 91 is 32.
                    if (height / scale <= 32 || width / scale <= 32) {
                        break;
                    }
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                        // The stream is reopened for each attempt because the bounds pass or the
                        // failed decode has already consumed it.
                        stream = getContentResolver().openInputStream(uri);
                        options.inSampleSize = scale;
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                        stream.close();
                        return bitmap;
                    } catch (OutOfMemoryError e) {
                        scale += 2;
                    }
                }
                if (stream != null) {
                    stream.close();
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs on the main thread while the Loading dialog shows. The core loader returns a non-empty
     * message on failure, which is shown under "Error!", and setting finishing then stops onStop
     * and onDestroy from saving over the file.
     */
    void loadDiagram(DialogInterface loadingDialog) {
        boolean dismissed = false;
        try {
            try {
                String lekh = storageAccess.readText(fileName);
                lekh = AppState.getInstance().getCoreIO().load(lekh);
                if ((lekh != null) && !lekh.isEmpty()) {
                    finishing = true;
                    drawPanel.invalidate();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(lekh);
                    builder.setTitle("Error!");
                    builder.setPositiveButton("OK", null);
                    builder.setCancelable(true);
                    loadingDialog.dismiss();
                    dismissed = true;
                    builder.create().show();
                    return;
                }
                // On success the input mode goes back to 0, the toolbars, bounds and position are
                // refreshed, and LoadCompleteTask runs a second later.
                inputMode = 0;
                AppState.getInstance().getShapeState().setMode(inputMode);
                refreshToolbars();
                canvasViewport.recalculateBounds();
                clampCanvasPosition();
                drawPanel.invalidate();
                // the loading dialog is dismissed once loading completes
                new Handler(getMainLooper()).postDelayed(new LoadCompleteTask(this, loadingDialog), 1000);
                return;
            } catch (OutOfMemoryError oom) {
                // Dismissing this error sets finishing and closes the activity through
                // DismissFinishListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Insufficient memory to load the diagram!");
                builder.setTitle("Error!");
                builder.setPositiveButton("OK", null);
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DismissFinishListener(this));
                dialog.show();
            }
        } catch (Throwable e) {
            // dismissed makes sure the error and failure paths close the loading dialog exactly
            // once, even when the throwable is rethrown; the success path leaves the closing to
            // LoadCompleteTask.
            if (!dismissed) {
                loadingDialog.dismiss();
            }
            throw e;
        }
        if (!dismissed) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts a SaveProgressDialog, which shows a Saving dialog, saves once it is shown, and then
     * runs task.
     */
    private void runAfterSave(Runnable task) {
        new Handler(getMainLooper()).post(new SaveProgressDialog(this, task));
    }

    void showToast(String text, int duration) {
        // Null or empty text falls back to the usage hint, so applyInputMode with mode 0, which
        // passes "", shows this hint.
        if ((text == null) || text.isEmpty()) {
            text = "To add shapes: draw on canvas\nTo scroll canvas: long press and move";
        }
        new Handler(getMainLooper()).post(new ShowToastTask(this, text, duration));
    }

    /**
     * Corrects the position against the real screen width, less the toolbar thickness in
     * landscape, and relayouts only if something moved. A canvas narrower than the screen is
     * centred horizontally; a wider one is pinned left or slid right.
     */
    final void clampCanvasPosition() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int thickness = (int) getResources().getDimension(R.dimen.toolbar_thickness);
        int screenWidth = metrics.widthPixels;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth -= thickness;
        }
        float zoom = AppState.getInstance().getCoreState().getZoom();
        boolean updated = false;
        if (canvasViewport.offsetX > 0) {
            if (screenWidth > canvasViewport.baseWidth * zoom) {
                canvasViewport.offsetX = (screenWidth - canvasViewport.baseWidth * zoom) / 2;
            } else {
                canvasViewport.offsetX = 0;
            }
            updated = true;
        } else if (canvasViewport.offsetX + canvasViewport.baseWidth * zoom < screenWidth) {
            if (canvasViewport.baseWidth * zoom < screenWidth) {
                canvasViewport.offsetX = (screenWidth - canvasViewport.baseWidth * zoom) / 2;
            } else {
                canvasViewport.offsetX += screenWidth - (canvasViewport.offsetX + canvasViewport.baseWidth * zoom);
            }
            updated = true;
        }
        // Only a downward shift is undone vertically; no check is made on the bottom edge.
        if (canvasViewport.offsetY > 0) {
            canvasViewport.offsetY = 0;
            updated = true;
        }
        if (updated) {
            canvasViewport.applyToViews();
        }
    }

    /**
     * The dialog opens only when the shape state says text editing is pending; otherwise the panel
     * just redraws.
     */
    private void showTextEditDialog() {
        if (!AppState.getInstance().getShapeState().needTextEditing()) {
            drawPanel.invalidate();
            return;
        }
        textForEditing = AppState.getInstance().getCoreState().getTextForEditing();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Edit Text");
        final EditText input = new EditText(this);
        input.setText(textForEditing);
        dialogBuilder.setView(input);

        dialogBuilder.setPositiveButton("Ok", new TextEditOkListener(this, input));
        dialogBuilder.setNegativeButton("Cancel", new TextEditCancelListener(this));
        dialogBuilder.show();
    }

    @Override
    public void onDoubleTapAt(float x, float y) {
        // View to canvas coordinates: a tap at x 500 with offsetX -200 lands at canvas x 700. The
        // count 2 marks a double tap for DrawingController.
        float localX = x - canvasViewport.offsetX;
        float localY = y - canvasViewport.offsetY;
        DrawingController.getInstance().tap(localX, localY, 2);
        refreshToolbars();
        showTextEditDialog();
    }

    @Override
    public void onStrokeAt(float x, float y, TouchPhase phase) {
        // Strokes reported through this callback only pan the canvas.
        canvasViewport.handlePan(x, y, phase);
    }

    /**
     * Each scale step goes to the native layer first. The viewport zooms only when no object is
     * selected; otherwise it is left as is, and End still recomputes the bounds.
     */
    @Override
    public void onScaleAt(float scaleFactor, TouchPhase phase) {
        LekhNative.scale(scaleFactor, getPanPhaseCode(phase));
        if (!AppState.getInstance().getCoreState().isObjectSelected()) {
            canvasViewport.handleZoom(phase);
        }
        if (phase == TouchPhase.End) {
            canvasViewport.recalculateBounds();
        }
        drawPanel.invalidate();
    }

    /**
     * Only redraws; the bounds are not recomputed here.
     */
    public void onCanvasSizeChanged(int width, int height) {
        drawPanel.invalidate();
    }

    /**
     * Changes the point in place, with the same shift the tap and drag handlers apply.
     */
    public void toCanvasPoint(PointF point) {
        point.x -= canvasViewport.offsetX;
        point.y -= canvasViewport.offsetY;
    }

    public boolean inflateDemoMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.demo, menu);
        return true;
    }

    /**
     * Same conversion as a double tap, with tap count 1. Bounds are recomputed after every single
     * tap.
     */
    @Override
    public void onSingleTapAt(float x, float y) {
        float localX = x - canvasViewport.offsetX;
        float localY = y - canvasViewport.offsetY;
        DrawingController.getInstance().tap(localX, localY, 1);
        refreshToolbars();
        canvasViewport.recalculateBounds();
        drawPanel.invalidate();
    }

    @Override
    public void onDragAt(float x, float y, TouchPhase phase) {
        float localX = x - canvasViewport.offsetX;
        float localY = y - canvasViewport.offsetY;
        // Each drag step is forwarded with its phase code, and bounds and toolbar states are
        // refreshed only at End.
        DrawingController.getInstance().drag(localX, localY, getPanPhaseCode(phase));
        if (phase == TouchPhase.End) {
            canvasViewport.recalculateBounds();
            refreshToolbars();
        }
    }

    /**
     * Modes 0 and 2 both set shape mode 0; here they differ only in the stored inputMode, read
     * through getInputMode, and in the hint. Any other value leaves the shape state unchanged and
     * shows the default hint.
     */
    public void applyInputMode(int mode) {
        inputMode = mode;
        String message = "";
        if (mode == 0) {
            AppState.getInstance().getShapeState().setMode(0);
        } else if (mode == 1) {
            AppState.getInstance().getShapeState().setMode(1);
            message = "To select shapes: pan on the canvas\nTo scroll canvas: long press and move";
        } else if (mode == 2) {
            AppState.getInstance().getShapeState().setMode(0);
            message = "To scroll canvas: pan on the canvas\nTo add shape: long press and draw";
        }
        showToast(message, Toast.LENGTH_SHORT);
        refreshToolbars();
        drawPanel.invalidate();
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK with an empty intent to the caller.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Result of the picker opened by pickImage. Other results reach the parent once, below.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && result != null) {
                try {
                    Bitmap bitmap = decodeBitmap(result.getData());
                    if (bitmap == null) {
                        Toast.makeText(AppState.getInstance().getMainActivity(), "Image is too big!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Images larger than 512 on a side are shrunk to fit 512x512 with their aspect
                    // ratio kept: 2048x1024 becomes 512x256.
                    if ((bitmap.getWidth() > 512) || (bitmap.getHeight() > 512)) {
                        float scale = Math.min(512f / bitmap.getWidth(), 512f / bitmap.getHeight());
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
                    }
                    // The image is placed at the top-left of the visible canvas, or at 0 when the
                    // canvas is not scrolled left or up. Its centre and size are multiplied by the
                    // controller scale.
                    float factor = DrawingController.getInstance().getScale();
                    float x = -canvasViewport.offsetX;
                    float y = -canvasViewport.offsetY;
                    if (x < 0) {
                        x = 0;
                    }
                    if (y < 0) {
                        y = 0;
                    }
                    LekhNative.insertImage(bitmap, factor * (x + bitmap.getWidth() / 2), factor * (y + bitmap.getHeight() / 2), factor * bitmap.getWidth(), factor * bitmap.getHeight());
                    canvasViewport.recalculateBounds();
                } catch (Exception ignored) {
                }
            }
        } else if (requestCode != AppState.REQUEST_CODE) {
            // Results carrying AppState.REQUEST_CODE are consumed here and never reach super.
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only the toolbars and the canvas position are updated; the viewport's view size stays as
        // it was.
        updateToolbarLayout();
        clampCanvasPosition();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (demoMode) {
            setupDemoLayout();
            return;
        }
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The activity is registered with AppState early, since toasts and other code fetch it
        // through getMainActivity.
        AppState.getInstance().setMainActivity(this);
        // Must run before updateToolbarLayout, which reads largeScreen.
        updateScreenMetrics();
        // getStringExtra gives null when the extra is missing.
        fileName = getIntent().getStringExtra("file_name");
        AppState.getInstance().setLabel(fileName);
        setTitle(fileName);
        finishing = false;
        storageAccess = new FileStore(this);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rootPanel);
        root.setBackgroundColor(Color.GRAY);
        topToolbar = (ToolbarPanel) findViewById(R.id.toolbarPanelTop);
        topToolbar.setOrientation(ToolbarPanel.ORIENTATION_HORIZONTAL);
        topToolbar.setShowFullToolbar(DeviceUtils.useFullToolbar(this));
        sideToolbar = (ToolbarPanel) findViewById(R.id.toolbarPanelSide);
        sideToolbar.setOrientation(ToolbarPanel.ORIENTATION_VERTICAL);
        updateToolbarLayout();
        drawPanelContainer = (RelativeLayout) findViewById(R.id.drawPanelContainer);
        drawPanel = (DrawPanel) findViewById(R.id.drawPanel);
        gridPanel = (GridViewPanel) findViewById(R.id.gridPanel);
        gridPanel.setBackgroundColor(Color.WHITE);
        drawPanel.setBackgroundColor(Color.TRANSPARENT);
        AppState.getInstance().setDrawPanel(drawPanel);
        // The viewport must exist before the touch panel, the scroll infos, the toolbox and the
        // load, all of which read it.
        canvasViewport = new CanvasViewport(this);
        canvasViewport.applyToViews();
        transparentPanel = (TransparentPanel) findViewById(R.id.transparentPanel);
        transparentPanel.updateStrokeWidth();
        transparentPanel.setCanvasPosObject(canvasViewport);
        transparentPanel.setListener(this);
        transparentPanel.bringToFront();
        CanvasScrollInfo scrollInfo = new CanvasScrollInfo(this);
        lowerScrollIndicator = (ScrollIndicatorView) findViewById(R.id.lowerScrollIndicator);
        lowerScrollIndicator.setOrientation(ScrollIndicatorView.ORIENTATION_HORIZONTAL);
        lowerScrollIndicator.setPosInfo(scrollInfo);
        sideScrollIndicator = (ScrollIndicatorView) findViewById(R.id.sideScrollIndicator);
        sideScrollIndicator.setOrientation(ScrollIndicatorView.ORIENTATION_VERTICAL);
        sideScrollIndicator.setPosInfo(scrollInfo);
        zoomInfoView = (TextView) findViewById(R.id.zoomInfoTextView);
        // The docked library, if shown, is attached to canvasViewport, so this comes after the
        // viewport is built.
        updateToolboxLayout();
        AppState.getInstance().applySettings();
        // The load is posted, so it runs after onCreate returns.
        clearAndReload();
        try {
            initOptional();
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (demoMode) {
            return inflateDemoMenu(menu);
        }
        getMenuInflater().inflate(R.menu.main, menu);
        sideToolbar.setActionBarMenus(menu);
        topToolbar.setActionBarMenus(menu);
        // With the full toolbar, the input-mode item is removed and the library item is kept so
        // updateToolboxLayout can enable or disable it.
        if (DeviceUtils.useFullToolbar(this)) {
            menu.removeItem(R.id.action_input_mode);
            libraryMenuItem = menu.findItem(R.id.action_library);
            libraryMenuItem.setTitle("Open shape library");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A last save unless already finishing; every failure here, including out of memory, is
        // swallowed.
        if (!finishing) {
            try {
                saveDiagram();
                finishing = true;
            } catch (Exception | OutOfMemoryError e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over so leaving always goes through the save dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            exitActivity();
            return true;
        }
        switch (itemId) {
            case R.id.action_demo_info:
                showAboutDialog();
                return true;
            case R.id.action_demo_gesture_mode:
                // Demo modes 1 and 2 are passed straight to the core state.
                AppState.getInstance().getCoreState().setDemoMode(1);
                return true;
            case R.id.action_demo_shape_mode:
                AppState.getInstance().getCoreState().setDemoMode(2);
                return true;
            case R.id.action_main_help:
                startActivityForResult(new Intent(this, HelpActivity.class), 101);
                return true;
            // Undo, redo and clear go through the command object and then refreshAfterEdit, so the
            // bounds and toolbar states follow the edit.
            case R.id.action_undo:
                AppState.getInstance().getCommand().undo();
                refreshAfterEdit();
                return true;
            case R.id.action_redo:
                AppState.getInstance().getCommand().redo();
                refreshAfterEdit();
                return true;
            case R.id.action_reset_zoom:
                resetZoom();
                return true;
            case R.id.action_clear_canvas:
                AppState.getInstance().getCommand().clear();
                refreshAfterEdit();
                return true;
            // Returning false leaves this item unconsumed.
            case R.id.action_input_mode:
                return false;
            case R.id.action_save_to_photo:
                if (ensureStoragePermission(SAVE_PERMISSION_REQUEST)) {
                    saveToGallery();
                }
                return true;
            case R.id.action_insert_image:
                confirmInsertImage();
                return true;
            case R.id.action_export:
                exportDiagram();
                return true;
            case R.id.action_remove_ad:
                return true;
            case R.id.action_library:
                // The library docks only on large screens with the full toolbar; otherwise it
                // opens as a separate activity with request code 102.
                if (DeviceUtils.useFullToolbar(this) && largeScreen) {
                    toolboxOpen = true;
                    updateToolboxLayout();
                } else {
                    startActivityForResult(new Intent(this, LibraryActivity.class), 102);
                }
                return true;
            case R.id.action_settings:
                openSettings();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != SAVE_PERMISSION_REQUEST) {
            return;
        }
        // The results follow the request order, write then read, and both must be granted.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            saveToGallery();
        } else {
            Toast.makeText(AppState.getInstance().getMainActivity(), "Please give Lekh Diagram storge permission (in settings) to save to Gallery", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The autosave is skipped while finishing, since the exit path has already saved or the
        // load failed.
        if (!finishing) {
            try {
                saveDiagram();
            } catch (Exception | OutOfMemoryError e) {
            }
        }
    }

    /**
     * Requests layout on the wrapper, the container and the root, then recomputes the bounds so
     * the panels take on any size change. Toolbox and text-edit changes reach it through posted
     * tasks.
     */
    public void refreshCanvasLayout() {
        View rootView = findViewById(android.R.id.content);
        View wrapper = rootView.findViewById(R.id.wrapperPanel);
        wrapper.requestLayout();
        wrapper.invalidate();
        View container = rootView.findViewById(R.id.drawPanelContainer);
        container.requestLayout();
        container.invalidate();
        rootView.invalidate();
        rootView.requestLayout();
        canvasViewport.recalculateBounds();
        drawPanel.invalidate();
    }

    public GridViewPanel getGridPanel() {
        return gridPanel;
    }

    public int getInputMode() {
        return inputMode;
    }

    /**
     * Like onCreate, but both toolbars and the library are hidden, the core gets demo mode 1 and
     * the label gesture_demo, and no file is loaded; the position is clamped directly.
     */
    void setupDemoLayout() {
        setContentView(R.layout.activity_main);
        AppState.getInstance().setMainActivity(this);
        updateScreenMetrics();
        AppState.getInstance().setLabel("gesture_demo");
        setTitle("Lekh Gesture Demo");
        finishing = false;
        storageAccess = new FileStore(this);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rootPanel);
        root.setBackgroundColor(Color.GRAY);
        topToolbar = (ToolbarPanel) findViewById(R.id.toolbarPanelTop);
        topToolbar.setOrientation(ToolbarPanel.ORIENTATION_HORIZONTAL);
        topToolbar.setVisibility(View.GONE);
        sideToolbar = (ToolbarPanel) findViewById(R.id.toolbarPanelSide);
        sideToolbar.setOrientation(ToolbarPanel.ORIENTATION_VERTICAL);
        sideToolbar.setVisibility(View.GONE);
        drawPanelContainer = (RelativeLayout) findViewById(R.id.drawPanelContainer);
        drawPanel = (DrawPanel) findViewById(R.id.drawPanel);
        gridPanel = (GridViewPanel) findViewById(R.id.gridPanel);
        gridPanel.setBackgroundColor(Color.WHITE);
        drawPanel.setBackgroundColor(Color.TRANSPARENT);
        AppState.getInstance().setDrawPanel(drawPanel);
        AppState.getInstance().getCoreState().setDemoMode(1);
        canvasViewport = new CanvasViewport(this);
        canvasViewport.applyToViews();
        transparentPanel = (TransparentPanel) findViewById(R.id.transparentPanel);
        transparentPanel.updateStrokeWidth();
        transparentPanel.setCanvasPosObject(canvasViewport);
        transparentPanel.setListener(this);
        transparentPanel.bringToFront();
        DemoScrollInfo scrollInfo = new DemoScrollInfo(this);
        lowerScrollIndicator = (ScrollIndicatorView) findViewById(R.id.lowerScrollIndicator);
        lowerScrollIndicator.setOrientation(ScrollIndicatorView.ORIENTATION_HORIZONTAL);
        lowerScrollIndicator.setPosInfo(scrollInfo);
        sideScrollIndicator = (ScrollIndicatorView) findViewById(R.id.sideScrollIndicator);
        sideScrollIndicator.setOrientation(ScrollIndicatorView.ORIENTATION_VERTICAL);
        sideScrollIndicator.setPosInfo(scrollInfo);
        zoomInfoView = (TextView) findViewById(R.id.zoomInfoTextView);
        RelativeLayout toolboxContainer = (RelativeLayout) findViewById(R.id.toolboxContainer);
        toolboxContainer.setVisibility(View.GONE);
        AppState.getInstance().applySettings();
        clampCanvasPosition();
    }

    /**
     * Serialises the core to text and writes it to the file for fileName. A failed write throws
     * IllegalStateException, which every caller here catches.
     */
    public void saveDiagram() {
        String lekh = AppState.getInstance().getCoreIO().getLekh();
        File file = storageAccess.fileFor(fileName);
        if (!storageAccess.writeText(file, lekh))
            throw new IllegalStateException("unable to save " + file);
    }

    /** The docked library asks to close. */
    @Override
    public void onRequestClose(int flags, int itemId) {
        toolboxOpen = false;
        updateToolboxLayout();
    }

    public void redrawCanvas() {
        // The redraw comes from applyToViews, which recalculateBounds calls.
        canvasViewport.recalculateBounds();
    }

    /** The reset zoom menu item's and the Zoom toolbar button's job. */
    void resetZoom() {
        AppState.getInstance().getCommand().resetZoom();
        // The zoom is already reset before Start, so the captured and current sizes match and the
        // offsets stay put. The sequence only clamps, relayouts at the new zoom and leaves the
        // zoom label hidden.
        canvasViewport.handleZoom(TouchPhase.Start);
        canvasViewport.handleZoom(TouchPhase.Other);
        canvasViewport.handleZoom(TouchPhase.End);
        refreshAfterEdit();
    }

    /**
     * Used after every command-driven edit.
     */
    public void refreshAfterEdit() {
        canvasViewport.recalculateBounds();
        refreshToolbars();
    }
}
