package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the selection input mode.
 */
class SelectToolbarButton extends ToolbarButton {
    SelectToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Select");
    }

    @Override
    public void performAction() {
        mainActivity().applyInputMode(1);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void refresh() {
        active = mainActivity().getInputMode() == 1;
        button.setSelected(active);
    }
}
