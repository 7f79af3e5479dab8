/*
 * Selects input mode 0, drawing, labelled "Pen".
 */
package com.calnovel.lekh;

/**
 * Toolbar button: the drawing input mode.
 */
class PenToolbarButton extends InputModeToolbarButton {
    PenToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected int mode() {
        return 0;
    }

    @Override
    protected String modeLabel() {
        return "Pen";
    }
}
