/*
 * Handles the Scrolling entry in the submenu: it sets the main activity's input mode to 2 and
 * returns true so the click counts as handled.
 */
package com.calnovel.lekh;

import android.view.MenuItem;

class ScrollingModeListener implements MenuItem.OnMenuItemClickListener {
    final InputModeActionProvider provider;

    ScrollingModeListener(InputModeActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // 2: scrolling mode
        AppState.getInstance().getMainActivity().applyInputMode(2);
        return true;
    }
}
