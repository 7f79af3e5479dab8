/*
 * Asks the core to group the selected objects, then refreshes the toolbar.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the selected shapes grouped.
 */
class GroupToolbarButton extends ToolbarButton {
    GroupToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Group");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().groupSelectedObjects();
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        // Shown as available only while an object is selected.
        return AppState.getInstance().getCoreState().isObjectSelected();
    }
}
