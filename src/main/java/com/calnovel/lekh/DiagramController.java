/*
 * Connects DiagramActivity's two menu panels and its options menu to the core. init finds both
 * panels and registers this controller as their click listener, so init must run before refresh,
 * updateLayout or release. A panel click goes to the core's menu state, and the gesture target and
 * drawing are then brought up to date. An options item either runs a core command or starts an
 * export, and then triggers a redraw and a rebuild of the options menu. The last ExportManager is
 * kept so that a later gallery-permission result reaches it.
 */
package com.calnovel.lekh;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.calnovel.lekh.activity.DiagramActivity;
import com.calnovel.lekh.help.HelpActivity;
import com.calnovel.lekh.view.MenuPanel;

import cpp.calnovel.lekh.ExportInput;

import com.calnovel.lekh.view.MenuClickListener;

/**
 * The tool menus and the options menu of DiagramActivity: the two menu panels laid out from the
 * core's menu state, and each command handed to the core.
 */
public class DiagramController implements MenuClickListener {
  private final DiagramActivity activity;
  private MenuPanel verticalMenu;
  private MenuPanel horizontalMenu;
  /**
   * Kept after export returns so that onGalleryPermissionGranted can resume the same export. It
   * stays null until the first export.
   */
  private ExportManager exportManager;

  public DiagramController(DiagramActivity activity) {
    this.activity = activity;
  }

  public void init() {
    verticalMenu = activity.findViewById(R.id.vertical_menu_panel);
    verticalMenu.setOrientation(MenuPanel.VERTICAL);
    verticalMenu.setClickListener(this);
    horizontalMenu = activity.findViewById(R.id.horizontal_menu_panel);
    horizontalMenu.setOrientation(MenuPanel.HORIZONTAL);
    horizontalMenu.setClickListener(this);
  }

  /**
   * The gesture target is updated after the panels so that it matches the menu state just shown.
   */
  public void refresh() {
    verticalMenu.refreshMenuStates();
    horizontalMenu.refreshMenuStates();
    activity.getTransparentPanel().updateGestureTarget();
  }

  public void updateLayout() {
    MenuPanel.configureLayout(activity.getRootView());
    verticalMenu.rebuildMenu();
    horizontalMenu.rebuildMenu();
  }

  /**
   * Unhooks both panels so they stop calling this controller; init registers the controller again.
   */
  public void release() {
    verticalMenu.setClickListener(null);
    horizontalMenu.setClickListener(null);
  }

  @Override
  public void onMenuClick(View v, int index) {
    // The index is the position the panel reports, which the core's menu state takes as is.
    AppState.getInstance().getMenuState().click(index);
    activity.getTransparentPanel().updateGestureTarget();
    activity.invalidateDrawPanel();
  }

  /**
   * Returns true only for items handled here; any other id returns false so the caller can handle
   * it.
   */
  public boolean onMenuItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      activity.finishAfterSave();
    } else if (id == R.id.action_undo) {
      AppState.getInstance().getCommand().undo();
    } else if (id == R.id.action_redo) {
      AppState.getInstance().getCommand().redo();
    } else if (id == R.id.action_reset_zoom) {
      AppState.getInstance().getCommand().resetZoom();
    } else if (id == R.id.action_clear_canvas) {
      AppState.getInstance().getCommand().clear();
    } else if (id == R.id.action_save_to_photo) {
      export(ExportInput.ExportFormat.JPG, ExportInput.Destination.SaveToGallery);
    } else if (id == R.id.action_export) {
      export(ExportInput.ExportFormat.LEKH, ExportInput.Destination.Generic);
    } else if (id == R.id.action_main_help) {
      activity.startActivity(new Intent(activity, HelpActivity.class));
    } else {
      return false;
    }
    // Each handled item, including home, falls through to a redraw and invalidateOptionsMenu, so
    // onPrepareMenu recomputes the undo and redo enabled states after the command.
    activity.onRedraw();
    activity.invalidateOptionsMenu();
    return true;
  }

  /** The open diagram as one page the size of the canvas, exported by ExportManager. */
  private void export(int format, int destination) {
    ExportInput input = new ExportInput();
    input.format = format;
    input.destination = destination;
    input.content = AppState.getInstance().getCoreIO().getLekh();
    // The suffix follows the format: JPG gives ".jpg" and any other format ".lekh". For example, a
    // document path "doc1" with JPG gives "doc1.jpg".
    input.fileName = activity.getDocumentPath() + (format == ExportInput.ExportFormat.JPG ? ".jpg" : ".lekh");
    ExportInput.PageInput page = new ExportInput.PageInput();
    page.fileName = input.fileName;
    // The single page takes the effective canvas size from the viewport, not the bounds of the
    // objects.
    page.width = (float) AppState.getInstance().getViewPort().effectiveCanvasWidth();
    page.height = (float) AppState.getInstance().getViewPort().effectiveCanvasHeight();
    input.pages.add(page);
    exportManager = new ExportManager();
    exportManager.export(activity, activity.getViewManager(), input);
  }

  /**
   * Read-only documents hide undo, redo and clear. Undo and redo stay visible when editing and are
   * enabled only when the core reports something to undo or redo.
   */
  public void onPrepareMenu(Menu menu) {
    boolean editable = !activity.isReadOnly();
    menu.findItem(R.id.action_undo).setVisible(editable).setEnabled(AppState.getInstance().getCoreState().canUndo());
    menu.findItem(R.id.action_redo).setVisible(editable).setEnabled(AppState.getInstance().getCoreState().canRedo());
    menu.findItem(R.id.action_clear_canvas).setVisible(editable);
  }

  /**
   * Does nothing if no export has been started yet.
   */
  public void onGalleryPermissionGranted() {
    if (exportManager != null)
      exportManager.onPermissionResult();
  }
}
