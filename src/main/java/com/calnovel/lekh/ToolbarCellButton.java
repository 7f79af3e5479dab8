/*
 * Opens LibraryActivity from MainActivity and expects a result back.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.content.Intent;

/**
 * Toolbar button: the shape library opened.
 */
class ToolbarCellButton extends ToolbarButton {
    ToolbarCellButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Library");
    }

    @Override
    public void performAction() {
        // Request code 102 is the value the result must be matched against when it returns.
        mainActivity().startActivityForResult(new Intent(mainActivity(), LibraryActivity.class), 102);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
