/*
 * Shows the device's stored diagrams, sorted by name, in a plain list and opens a tapped one in
 * DiagramActivity by its file name.
 */
package com.calnovel.lekh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calnovel.lekh.FileStore;
import com.calnovel.lekh.activity.DiagramActivity;
import com.calnovel.lekh.viewmanager.ViewManager;

import java.util.ArrayList;

/**
 * The diagrams on the device, by name. A tap opens one in DiagramActivity.
 */
public class DiagramFragment extends Fragment {
  private ViewManager viewManager;

  public void setViewManager(ViewManager viewManager) {
    this.viewManager = viewManager;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = new ListView(getContext());
    // The names are read once, when the view is made, so files saved later appear only when the
    // view is built again.
    ArrayList<String> names = new ArrayList<>();
    for (FileStore.FileEntry entry : new FileStore(requireContext()).getSortedEntries(FileStore.SORT_BY_NAME)) {
      names.add(entry.name);
    }
    list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    list.setOnItemClickListener((parent, view, position, id) -> {
      Intent intent = new Intent(getActivity(), DiagramActivity.class);
      // Position indexes names, the same list the adapter shows. The name is passed under the
      // "file_name" extra.
      intent.putExtra("file_name", names.get(position));
      startActivity(intent);
    });
    return list;
  }
}
