package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button that sets one of MainActivity's input modes and shows whether it is on.
 */
abstract class InputModeToolbarButton extends ToolbarButton {
    InputModeToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    /** 0 drawing, 1 selection, 2 scrolling, as MainActivity.applyInputMode takes them. */
    protected abstract int mode();

    protected abstract String modeLabel();

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, modeLabel());
    }

    @Override
    public void performAction() {
        mainActivity().applyInputMode(mode());
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void refresh() {
        active = mainActivity().getInputMode() == mode();
        button.setSelected(active);
    }
}
