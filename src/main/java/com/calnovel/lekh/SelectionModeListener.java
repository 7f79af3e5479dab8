/*
 * Handles the Selection entry in the submenu: it sets the main activity's input mode to 1 and
 * returns true so the click counts as handled.
 */
package com.calnovel.lekh;

import android.view.MenuItem;

class SelectionModeListener implements MenuItem.OnMenuItemClickListener {
    final InputModeActionProvider provider;

    SelectionModeListener(InputModeActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // 1: selection mode
        AppState.getInstance().getMainActivity().applyInputMode(1);
        return true;
    }
}
