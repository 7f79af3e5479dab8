/*
 * Supplies the input-mode submenu. It has no custom action view. Its submenu has three entries,
 * and each entry's listener switches the main activity's input mode.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import androidx.core.view.ActionProvider;

public class InputModeActionProvider extends ActionProvider {

    public InputModeActionProvider(Context ctx) {
        super(ctx);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu menu) {
        // This runs each time the submenu is about to open, so clearing it first stops entries
        // from piling up when it is opened again.
        menu.clear();
        MenuItem item = menu.add("Drawing");
        item.setIcon(R.drawable.content_edit);
        item.setOnMenuItemClickListener(new DrawingModeListener(this));
        item = menu.add("Scrolling");
        item.setIcon(R.drawable.content_scroll);
        item.setOnMenuItemClickListener(new ScrollingModeListener(this));
        item = menu.add("Selection");
        item.setIcon(R.drawable.content_select_all);
        item.setOnMenuItemClickListener(new SelectionModeListener(this));
    }
}
