package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: an image inserted, as the insert image menu item does.
 */
class ImageToolbarButton extends ToolbarButton {
    ImageToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Image");
    }

    @Override
    public void performAction() {
        mainActivity().confirmInsertImage();
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
