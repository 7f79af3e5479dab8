package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the drawing input mode.
 */
class PenToolbarButton extends ToolbarButton {
    PenToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Pen");
    }

    @Override
    public void performAction() {
        mainActivity().applyInputMode(0);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void refresh() {
        active = mainActivity().getInputMode() == 0;
        button.setSelected(active);
    }
}
