/*
 * A toolbar button labelled Undo. Pressing it undoes the last command through the app's command
 * object, then refreshes the panel so the buttons can update. It is offered only while the core
 * state reports that undo is possible.
 */
package com.calnovel.lekh;

import android.content.Context;

/**
 * Toolbar button: the last edit undone.
 */
class UndoToolbarButton extends ToolbarButton {
    UndoToolbarButton(ToolbarPanel panel) {
        super(panel);
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "Undo");
    }

    @Override
    public void performAction() {
        AppState.getInstance().getCommand().undo();
        panel.refreshToolbar();
    }

    @Override
    public boolean isAvailable() {
        return AppState.getInstance().getCoreState().canUndo();
    }
}
