package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the canvas cleared, as the clear menu item does.
 */
class ClearToolbarButton extends ToolbarButton {
    ClearToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Clear");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().clear();
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
