/*
 * Lists the remote boards of one mode, as the core's backend flow holds them, and opens a tapped
 * board in DiagramActivity. The inner Controller keeps the mode and picks the matching DocsState.
 * refresh and handleBack ask the backend to reload or to go up a folder, and their callbacks
 * rebuild the list from that state. showBoards fills the boards list and the adapter together, so
 * a row's position indexes the RemoteDoc it shows. Rebuilds asked for before onCreateView has made
 * the adapter do nothing.
 */
package com.calnovel.lekh.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.activity.DiagramActivity;
import com.calnovel.lekh.activity.FileListActivity;
import com.calnovel.lekh.viewmanager.ViewManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cpp.calnovel.lekh.app.BackendFlow;
import cpp.calnovel.lekh.app.DocsState;
import cpp.calnovel.lekh.app.RemoteDoc;
import cpp.gentypes.VoidFuncBackendCallResult;

import java.util.ArrayList;

/**
 * The boards in the cloud: the user's own, those shared with the user, or a search, as the core's
 * backend flow holds them. A tap opens a board in DiagramActivity.
 */
public class BoardFragment extends Fragment {
  private final FileListActivity activity;
  private final Runnable onNavTabChanged;
  private final Controller controller = new Controller();
  private final ArrayList<RemoteDoc> boards = new ArrayList<>();
  private ArrayAdapter<String> adapter;

  public BoardFragment(FileListActivity activity, ViewManager viewManager, BottomNavigationView bottomNav,
                       Runnable onNavTabChanged) {
    this.activity = activity;
    this.onNavTabChanged = onNavTabChanged;
  }

  public Controller getController() {
    return controller;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = new ListView(activity);
    adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
    list.setAdapter(adapter);
    list.setOnItemClickListener((parent, view, position, id) -> {
      // The board's id, name and scope flag go to the diagram activity as extras under these keys.
      RemoteDoc doc = boards.get(position);
      Intent intent = new Intent(activity, DiagramActivity.class);
      intent.putExtra("docid", doc.docid);
      intent.putExtra("docname", doc.name);
      intent.putExtra("in_my_scope", doc.inMyScope);
      startActivity(intent);
    });
    // Fills the list from whatever the backend already holds; no reload is requested here.
    controller.showBoards();
    return list;
  }

  /** The board list's mode, its refresh from the backend and its way back up the folders. */
  public class Controller {
    /**
     * Starts on the user's own boards. Any mode other than SharedWithMe and Search falls back to
     * MyDocs in docs().
     */
    private int mode = DocsState.Mode.MyDocs;
    /**
     * The login state seen at the last reload callback, false at first; a difference after a
     * reload means the tabs need rebuilding.
     */
    private boolean loggedIn;

    private BackendFlow backend() {
      return AppState.getInstance().getCore().backendFlow();
    }

    private DocsState docs() {
      if (mode == DocsState.Mode.SharedWithMe)
        return backend().sharedDocs();
      if (mode == DocsState.Mode.Search)
        return backend().searchedDocs();
      return backend().myDocs();
    }

    /**
     * Only stores the mode; the list shows the new mode's boards at the next refresh or rebuild.
     */
    public void setMode(int mode) {
      this.mode = mode;
    }

    public boolean isLoggedIn() {
      return backend().loggedIn();
    }

    /** Reloads the boards of the mode; when the login has changed meanwhile, the tabs are told. */
    public void refresh() {
      backend().reload(mode, new VoidFuncBackendCallResult() {
        @Override
        public void run(BackendFlow.BackendCallResult result) {
          showBoards();
          // For example, logging in between two reloads turns isLoggedIn from false to true, so
          // the stored value is updated and onNavTabChanged runs once.
          if (loggedIn != isLoggedIn()) {
            loggedIn = isLoggedIn();
            onNavTabChanged.run();
          }
        }
      });
    }

    /** Inside a folder, Back goes up one folder and is consumed. */
    public boolean handleBack() {
      DocsState docs = docs();
      // At the top level the path is empty, and Back is left to the caller.
      if (docs.path.size() == 0)
        return false;
      // The last path entry is the folder now shown, and its id goes to popParentTo. true is
      // returned at once, while the list is redrawn later in the callback.
      backend().popParentTo(mode, docs.path.get(docs.path.size() - 1).docid, new VoidFuncBackendCallResult() {
        @Override
        public void run(BackendFlow.BackendCallResult result) {
          showBoards();
        }
      });
      return true;
    }

    public void onConfigChanged(Configuration newConfig) {
      showBoards();
    }

    private void showBoards() {
      if (adapter == null)
        return;
      // Both are cleared before refilling so that positions keep lining up between the two.
      boards.clear();
      adapter.clear();
      DocsState docs = docs();
      for (int i = 0; i < docs.items.size(); i++) {
        boards.add(docs.items.get(i));
        adapter.add(docs.items.get(i).name);
      }
    }
  }
}
