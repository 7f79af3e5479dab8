package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the zoom reset, as the reset zoom menu item does.
 */
class ZoomToolbarButton extends ToolbarButton {
    ZoomToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Zoom");
    }

    @Override
    public void performAction() {
        mainActivity().resetZoom();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
