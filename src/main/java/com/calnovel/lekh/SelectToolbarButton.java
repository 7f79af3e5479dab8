/*
 * Selects input mode 1, selection, labelled "Select".
 */
package com.calnovel.lekh;

/**
 * Toolbar button: the selection input mode.
 */
class SelectToolbarButton extends InputModeToolbarButton {
    SelectToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected int mode() {
        return 1;
    }

    @Override
    protected String modeLabel() {
        return "Select";
    }
}
