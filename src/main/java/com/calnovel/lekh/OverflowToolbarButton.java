/*
 * Collects the buttons from firstHidden onward and offers them as a popup menu anchored on this
 * button.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * Toolbar button: a menu of the buttons that did not fit on the toolbar.
 */
class OverflowToolbarButton extends ToolbarButton {
    private final ArrayList<ToolbarButton> hidden = new ArrayList<>();

    OverflowToolbarButton(ToolbarPanel panel, ArrayList<ToolbarButton> buttons, int firstHidden) {
        super(panel);
        // addAll copies the references at construction time. For example, 8 buttons with
        // firstHidden 5 hold buttons 5, 6 and 7.
        hidden.addAll(buttons.subList(firstHidden, buttons.size()));
    }

    @Override
    protected void createButton(Context ctx) {
        createLabelButton(ctx, "More");
    }

    @Override
    public void performAction() {
        PopupMenu menu = new PopupMenu(panel.getContext(), button);
        for (int i = 0; i < hidden.size(); i++) {
            // Each item's id is its index in hidden, which the click listener uses to find the
            // button to run.
            menu.getMenu().add(0, i, i, hidden.get(i).getLabel());
        }
        menu.setOnMenuItemClickListener(item -> {
            hidden.get(item.getItemId()).performAction();
            return true;
        });
        menu.show();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
