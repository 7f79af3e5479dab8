package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the scrolling input mode.
 */
class ScrollToolbarButton extends ToolbarButton {
    ScrollToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Scroll");
    }

    @Override
    public void performAction() {
        mainActivity().applyInputMode(2);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void refresh() {
        active = mainActivity().getInputMode() == 2;
        button.setSelected(active);
    }
}
