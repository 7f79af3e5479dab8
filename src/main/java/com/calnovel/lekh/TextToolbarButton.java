package com.calnovel.lekh;

import android.content.Context;

import cpp.calnovel.lekh.event.Modifiers;

/**
 * Toolbar button: the engine's text tool, as the T key picks it.
 */
class TextToolbarButton extends ToolbarButton {
    TextToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Text");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().executeKeys("t", Modifiers.None);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
