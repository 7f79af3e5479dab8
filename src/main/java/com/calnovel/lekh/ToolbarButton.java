/*
 * Base class for one toolbar entry. A subclass builds the Button in createButton and supplies the
 * action and the availability rule. Clicks go through ButtonClickHandler to performAction and then
 * to a panel refresh, and the panel reads isAvailable, isActive and refresh during layout.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.widget.Button;

public abstract class ToolbarButton {

    protected boolean active;
    protected Button button;
    protected String label;
    protected ToolbarPanel panel;

    public ToolbarButton(ToolbarPanel panel) {
        this.panel = panel;
        active = false;
        // createButton runs before subclass field initializers, so it must not rely on them. If it
        // leaves button null, no listener is attached.
        createButton(panel.getContext());
        if (button != null)
            button.setOnClickListener(new ButtonClickHandler(this));
    }

    /** A plain button showing its label. */
    protected void createLabelButton(Context ctx, String label) {
        // Stores the label for getLabel and shows it unchanged in case, with text size 10 and no
        // padding so it fits the square slot the panel gives it.
        this.label = label;
        button = new Button(ctx);
        button.setText(label);
        button.setAllCaps(false);
        button.setTextSize(10);
        button.setPadding(0, 0, 0, 0);
    }

    protected MainActivity mainActivity() {
        return AppState.getInstance().getMainActivity();
    }

    public Button getButton() {
        return button;
    }

    protected abstract void createButton(Context ctx);

    public boolean isActive() {
        return active;
    }

    public void refresh() {
    }

    public abstract void performAction();

    public abstract boolean isAvailable();

    public 	String getLabel() {
        return label;
    }
}
