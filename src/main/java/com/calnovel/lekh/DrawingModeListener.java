/*
 * Handles the Drawing entry in the submenu: it switches the main activity's input mode to 0 and
 * returns true, which marks the click as handled.
 */
package com.calnovel.lekh;

import android.view.MenuItem;

class DrawingModeListener implements MenuItem.OnMenuItemClickListener {
    final InputModeActionProvider provider;

    DrawingModeListener(InputModeActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // 0: drawing mode
        AppState.getInstance().getMainActivity().applyInputMode(0);
        return true;
    }
}
