/*
 * Sends a toolbar button click to that button's action, then refreshes its panel so button states
 * and the canvas redraw.
 */
package com.calnovel.lekh;

import android.view.View;

class ButtonClickHandler implements View.OnClickListener {

    final ToolbarButton button;

    ButtonClickHandler(ToolbarButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        button.performAction();
        button.panel.refreshToolbar();
    }
}
