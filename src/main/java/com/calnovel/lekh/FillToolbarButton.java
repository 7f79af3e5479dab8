/*
 * Sets the fill of the selection to the colour editor's current colour, then refreshes the
 * toolbar.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the selection filled with the current colour.
 */
class FillToolbarButton extends ToolbarButton {
    FillToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Fill");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCore().styleEditor().setFillColor(AppState.getInstance().getCore().colorEditor().currentColor());
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        // Available only while an object is selected, because the fill applies to the selection.
        return AppState.getInstance().getCoreState().isObjectSelected();
    }
}
