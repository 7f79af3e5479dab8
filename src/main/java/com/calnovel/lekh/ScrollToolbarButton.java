/*
 * Selects input mode 2, scrolling, labelled "Scroll".
 */
package com.calnovel.lekh;

/**
 * Toolbar button: the scrolling input mode.
 */
class ScrollToolbarButton extends InputModeToolbarButton {
    ScrollToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected int mode() {
        return 2;
    }

    @Override
    protected String modeLabel() {
        return "Scroll";
    }
}
