package com.calnovel.lekh;

import android.content.Context;

import cpp.calnovel.lekh.event.Modifiers;

/**
 * Toolbar button: the engine's shape tool, as the S key picks it.
 */
class ShapeToolbarButton extends ToolbarButton {
    ShapeToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Shape");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().executeKeys("s", Modifiers.None);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
