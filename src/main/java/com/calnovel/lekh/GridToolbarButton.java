/*
 * Shows or hides the grid from a flag held on the button.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the grid behind the canvas shown or hidden.
 */
class GridToolbarButton extends ToolbarButton {
    GridToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Grid");
    }

    @Override
    public void performAction() {
        // The flag is flipped locally and never read back from the grid panel. The panel and the
        // button's selected look both follow it.
        active = !active;
        mainActivity().getGridPanel().setShowGrid(active);
        button.setSelected(active);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
