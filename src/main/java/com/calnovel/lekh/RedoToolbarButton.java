/*
 * Asks the core to redo the last undone edit, then refreshes the toolbar.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the last undone edit redone.
 */
class RedoToolbarButton extends ToolbarButton {
    RedoToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Redo");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().redo();
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        // Available only when the core reports an edit to redo.
        return AppState.getInstance().getCoreState().canRedo();
    }
}
