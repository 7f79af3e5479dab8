/*
 * Selects the engine's eraser tool by sending the key "e" with no modifiers through the core
 * command, then refreshes the toolbar; it is always available.
 */
package com.calnovel.lekh;

import android.content.Context;

import cpp.calnovel.lekh.event.Modifiers;

/**
 * Toolbar button: the engine's eraser, as the E key picks it.
 */
class EraserToolbarButton extends ToolbarButton {
    EraserToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Eraser");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().executeKeys("e", Modifiers.None);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
