/*
 * Cycles the dash type of the selection's style through DASH_TYPES values, then refreshes the
 * toolbar.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the selected lines' dash pattern, solid and the dashed kinds in turn.
 */
class LineToolbarButton extends ToolbarButton {
    private static final int DASH_TYPES = 3;

    LineToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Line");
    }

    @Override
    public void performAction() {
        cpp.calnovel.lekh.StyleEditor style = AppState.getInstance().getCore().styleEditor();
        // The next type wraps to zero: 0 goes to 1, 1 to 2, and 2 back to 0.
        style.setDashType((style.getDashType() + 1) % DASH_TYPES);
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        // Available only while an object is selected.
        return AppState.getInstance().getCoreState().isObjectSelected();
    }
}
