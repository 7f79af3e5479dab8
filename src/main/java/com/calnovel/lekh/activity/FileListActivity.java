/*
 * Main screen whose bottom navigation swaps one content slot between a diagram fragment and a
 * board fragment whose controller switches between my-docs, shared and search modes. Only the
 * diagram-or-board choice is saved, as a boolean in default shared preferences, and restored in
 * setupNavigation. The board controller's login state decides which board items appear and what
 * the first one is titled. The board fragment calls back through onNavTabChanged so the menu and
 * nav items refresh after its state changes.
 */
package com.calnovel.lekh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;
import com.calnovel.lekh.fragment.BoardFragment;
import com.calnovel.lekh.fragment.DiagramFragment;
import com.calnovel.lekh.viewmanager.ViewManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cpp.calnovel.lekh.app.DocsState;

public class FileListActivity extends AppCompatActivity {
  /**
   * True means the diagram tab was last shown; false or missing means a board tab.
   */
  private static final String PREF_NAV_TAB_DIAGRAM = "ui_settings_nav_tab_diagram";

  private ViewManager viewManager;
  private DiagramFragment diagramFragment;
  private BoardFragment boardFragment;
  private BottomNavigationView bottomNav;

  private boolean readDiagramTabPref() {
    try {
      // Any failure reading preferences falls back to the board tab.
      return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_NAV_TAB_DIAGRAM, false);
    } catch (Exception ignored) {
      return false;
    }
  }

  private void saveDiagramTabPref(boolean isDiagramTab) {
    try {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putBoolean(PREF_NAV_TAB_DIAGRAM, isDiagramTab);
      // commit writes synchronously; failures are ignored, so the next launch may open the
      // previous tab.
      editor.commit();
    } catch (Exception ignored) {
    }
  }

  private void setupNavigation() {
    boolean showDiagram = readDiagramTabPref();

    ActionBar actionBar = getSupportActionBar();
    if (showDiagram) {
      // Only the diagram branch hides the up arrow; the board branch leaves it as it is.
      actionBar.setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setTitle(getResources().getText(R.string.lekh_diagram_title));
      showFragment(diagramFragment);
    } else {
      actionBar.setTitle(getResources().getText(R.string.lekh_board_title));
      showFragment(boardFragment);
    }

    if(!showDiagram)
      bottomNav.setSelectedItemId(R.id.lekh_cloud_mydocs);

    // Needs boardFragment's controller, which is why setupNavigation runs after the fragment is
    // created in onCreate.
    updateNavMenu();

    bottomNav.setOnItemSelectedListener(this::onNavItemSelected);
  }

  private boolean onNavItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.lekh_diagram_bottom_nav) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      getSupportActionBar().setTitle(getResources().getText(R.string.lekh_diagram_title));
      showFragment(diagramFragment);
      saveDiagramTabPref(true);
    } else {
      invalidateOptionsMenu();
      // Any other board item shows the user's own boards.
      if (item.getItemId() == R.id.lekh_cloud_shared)
        boardFragment.getController().setMode(DocsState.Mode.SharedWithMe);
      else if (item.getItemId() == R.id.lekh_cloud_search)
        boardFragment.getController().setMode(DocsState.Mode.Search);
      else
        boardFragment.getController().setMode(DocsState.Mode.MyDocs);
      // Refreshes after the mode change so the list matches the mode just selected.
      boardFragment.getController().refresh();

      showFragment(boardFragment);
      saveDiagramTabPref(false);
    }
    // Returning true lets the bottom navigation mark the tapped item as selected.
    return true;
  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setReorderingAllowed(true);
    transaction.replace(R.id.contentFragment, fragment);
    // Each switch replaces whatever fragment occupies the content slot with the single instance
    // kept in a field.
    transaction.commit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main_nav);

    // App state is initialized before any fragment is created or shown.
    AppState.getInstance().init(this);

    viewManager = new ViewManager();
    viewManager.attach(this);

    bottomNav = findViewById(R.id.bottomNavigationView);
    diagramFragment = new DiagramFragment();
    diagramFragment.setViewManager(viewManager);
    // bottomNav is looked up first because the board fragment receives it.
    boardFragment = new BoardFragment(this, viewManager, bottomNav,
        this::onNavTabChanged);
    setupNavigation();

  }

  private void onNavTabChanged() {
    refreshNavigation();
  }

  private void refreshNavigation() {
    invalidateOptionsMenu();
    updateNavMenu();
    // A board tab reloads its controller; the diagram tab only needs its title restored.
    if (bottomNav.getSelectedItemId() != R.id.lekh_diagram_bottom_nav) {
      boardFragment.getController().refresh();
    } else {
      getSupportActionBar().setTitle(getResources().getText(R.string.lekh_diagram_title));
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  private void updateNavMenu() {
    Menu menu = bottomNav.getMenu();
    // Items at positions 1 to 3 are read by index, so the menu layout must keep that order and at
    // least four items; position 0 is never changed here.
    MenuItem myDocs = menu.getItem(1);
    MenuItem shared = menu.getItem(2);
    MenuItem search = menu.getItem(3);

    // When logged out, the first board item is retitled and the shared and search items are
    // hidden.
    if (!boardFragment.getController().isLoggedIn()) {
      myDocs.setTitle(getString(R.string.main_nav_on_cloud));
      shared.setVisible(false);
      search.setVisible(false);
    } else {
      myDocs.setTitle(getString(R.string.main_nav_my_docs));
      shared.setVisible(true);
      search.setVisible(true);
    }
  }


  @Override
  public void onBackPressed() {
    // On a board tab the controller may consume Back; otherwise the default handling runs.
    if (bottomNav.getSelectedItemId() != R.id.lekh_diagram_bottom_nav &&
        boardFragment.getController().handleBack())
      return;

    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwarded to the board controller even while the diagram tab is shown.
    boardFragment.getController().onConfigChanged(newConfig);
  }
}
