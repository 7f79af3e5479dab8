/*
 * Lays out a tray of toolbar buttons along one axis and keeps the action bar items for input mode,
 * undo and redo in step with app state. Twelve main buttons are created once. Each layout places
 * the available ones in a row and hands the rest to an overflow button, including any that would
 * come after the active one. Size changes post a deferred layout, and updateButtonStates and
 * refreshToolbar run layout again after state changes. When the full toolbar is shown
 * horizontally, four extra buttons are placed as well.
 */
package com.calnovel.lekh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ToolbarPanel extends FrameLayout {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * Extra buttons are laid out only when this is true and the orientation is horizontal.
     */
    private boolean showFullToolbar;
    /**
     * Array order sets the on-screen order and decides which active button counts first.
     */
    private ToolbarButton buttons[];
    /**
     * Indices 0 to 2 form the centred group; index 3 sits at the right end.
     */
    private ToolbarButton extraButtons[];

    private int orientation;
    /**
     * Counts deferred layouts posted from onSizeChanged; once it reaches 5, more size changes are
     * ignored until resetResizeAttempts.
     */
    private int resizeAttempts;

    /**
     * These stay null until setActionBarMenus, and updateButtonStates skips the action bar update
     * for any that are null.
     */
    private MenuItem inputModeItem;
    private MenuItem undoItem;
    private MenuItem redoItem;

    /**
     * Buttons are built here so the array exists before any size change triggers layoutButtons.
     */
    public ToolbarPanel(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        setBackgroundColor(Color.argb(255,232,232,232)); // toolbar tray background color
        orientation = ORIENTATION_HORIZONTAL;
        createButtons();
    }

    final void layoutButtons(int width, int height)
    {
        // The view has no usable size yet, so there is nothing to place.
        if (width <= 0 || height <= 0)
            return;

        // no rounding off, just truncate!
        int thickness = (int)getResources().getDimension(R.dimen.toolbar_thickness);
        int margin    = (int)getResources().getDimension(R.dimen.toolbar_button_margin);
        int gap       = (int)getResources().getDimension(R.dimen.toolbar_button_gap);

        // Length along the layout axis: the width when horizontal, the height when vertical.
        int dimension = width;

        if (orientation == ORIENTATION_VERTICAL)
            dimension = height;

        // distance from the start of one button to the start of the next
        int step = thickness + gap;

        // maximum number of buttons that can be placed in the dimension
        int maxButtons = (dimension - 2*margin + gap) / step;

        ArrayList<ToolbarButton> visibleButtons = new ArrayList<ToolbarButton>();

        // specialButtonIndex is a position in visibleButtons, not in buttons, and only the first
        // active available button is recorded.
        boolean specialButtonVisible = false;
        int specialButtonIndex = -1;
        for(int i=0;i<buttons.length;i++) {
            if (!buttons[i].isAvailable())
                continue;

            visibleButtons.add(buttons[i]);

            if (!specialButtonVisible) {
                if (buttons[i].isActive()) {
                    specialButtonIndex = visibleButtons.size() - 1;
                    specialButtonVisible = true;
                }
            }
        }

        // an active button always needs the overflow button;
        // otherwise it is only needed when not all buttons fit
        int lastVisibleIndex = -1;
        boolean needsOverflowButton = false;
        // The inline row ends at the active button, or at maxButtons - 2 if that comes first,
        // which leaves one slot for the overflow. Example: maxButtons 10 with the active button at
        // 3 shows 0 to 3, and the overflow starts at 4.
        if (specialButtonVisible) {
            lastVisibleIndex = maxButtons - 2;
            if (specialButtonIndex <= lastVisibleIndex)
                lastVisibleIndex = specialButtonIndex;
            needsOverflowButton = true;
        } else if (maxButtons < visibleButtons.size()) {
            lastVisibleIndex = maxButtons - 2;
            needsOverflowButton = true;
        } else {
            // we can fit everything in
            lastVisibleIndex = visibleButtons.size() -  1;
        }

        // time to render!
        removeAllViews();

        int leftMargin = margin;
        // If maxButtons is below 2 in an overflow case, lastVisibleIndex is negative, this loop
        // places nothing, and only the overflow button is shown.
        for(int i=0;i<=lastVisibleIndex;i++) {

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(thickness, thickness, Gravity.LEFT|Gravity.TOP);

            // The same running offset serves as the left margin when horizontal and the top margin
            // when vertical.
            if (orientation == ORIENTATION_HORIZONTAL) {
                params.leftMargin = leftMargin;
            } else {
                params.topMargin = leftMargin;
            }

            ToolbarButton toolbarButton = visibleButtons.get(i);
            addView(toolbarButton.getButton(), params);
            leftMargin += step;
        }

        if (needsOverflowButton) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(thickness, thickness, Gravity.LEFT|Gravity.TOP);
            // the overflow button gets the buttons that did not fit
            ToolbarButton spButton = new OverflowToolbarButton(this, visibleButtons, lastVisibleIndex+1);

            // The overflow takes the next step after the last inline button, or sits at the margin
            // when none were placed.
            if (orientation == ORIENTATION_HORIZONTAL)
                params.leftMargin = leftMargin;
            else
                params.topMargin = leftMargin;

            addView(spButton.getButton(), params);
        }

        // These reserved sizes do not depend on how many main buttons were placed.
        if (showFullToolbar && orientation == ORIENTATION_HORIZONTAL) {
            // space reserved at the left
            float usedSpace = thickness * 7 + margin + gap * 6 + gap * 2;
            // free space up to the last extra button at the right end
            float spaceAfterThat = width - usedSpace - (margin + thickness + gap * 2);
            // Example: thickness 40, margin 10, gap 5 and width 1000 give used space 330 and free
            // space 1000 - 330 - 60 = 610, so the marker sits at 330 + 305 = 635.
            float exactPosOfMarker = usedSpace + spaceAfterThat / 2.0f;

            // the first three extra buttons are centered on the marker
            usedSpace = 3 * thickness + 2* gap;

            // Continuing the example, the group spans 130, so the three buttons start at 570, 615
            // and 660.
            int startPos = (int)(exactPosOfMarker  - usedSpace/2);
            for(int i=0;i<3;i++) {

                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(thickness, thickness, Gravity.LEFT|Gravity.TOP);

                params.leftMargin = startPos;
                startPos += step;

                // Each extra button refreshes just before it is added, so it shows current state.
                extraButtons[i].refresh();
                addView(extraButtons[i].getButton(), params);
            }

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(thickness, thickness, Gravity.LEFT|Gravity.TOP);

            // Pinned one margin in from the right edge: 950 for width 1000.
            params.leftMargin = width - margin - thickness;

            extraButtons[3].refresh();
            addView(extraButtons[3].getButton(), params);
        }

        // Requests a redraw after the children are swapped.
        invalidate();
    }

    private void createButtons()
    {
        // Array order here is the on-screen order used by layoutButtons.
        buttons = new ToolbarButton[12];
        buttons[0] = new GroupToolbarButton(this);
        buttons[1] = new ScrollToolbarButton(this);
        buttons[2] = new ShapeToolbarButton(this);
        buttons[3] = new FillToolbarButton(this);
        buttons[4] = new SelectToolbarButton(this);
        buttons[5] = new ZoomToolbarButton(this);
        buttons[6] = new GridToolbarButton(this);
        buttons[7] = new LineToolbarButton(this);
        buttons[8] = new TextToolbarButton(this);
        buttons[9] = new ImageToolbarButton(this);
        buttons[10] = new ToolbarCellButton(this);
        buttons[11] = new ClearToolbarButton(this);

        extraButtons = new ToolbarButton[4];
        extraButtons[0] = new PenToolbarButton(this);
        extraButtons[1] = new EraserToolbarButton(this);
        extraButtons[2] = new UndoToolbarButton(this);
        extraButtons[3] = new RedoToolbarButton(this);

        // by default, we do not show the
        // extra buttons
        showFullToolbar = false;
    }

    /**
     * Allows up to five more deferred layouts from onSizeChanged.
     */
    public void resetResizeAttempts()
    {
        resizeAttempts = 0;
    }

    /**
     * Sets the visibility and refreshes each main button, runs layout at the current size, then
     * syncs the action bar items.
     */
    public void updateButtonStates()
    {
        for(int i=0;i<buttons.length;i++) {
            if (buttons[i].isAvailable())
                buttons[i].getButton().setVisibility(View.VISIBLE);
            else
                buttons[i].getButton().setVisibility(View.INVISIBLE);
            buttons[i].refresh();
        }
        // Before the view is measured, getWidth and getHeight are 0, so layoutButtons returns
        // without placing anything.
        layoutButtons(getWidth(), getHeight());

        // following buttons are actually in the ActionBar
        // so we set the states here
        // update action bar when input mode changes
        MainActivity mainActivity = AppState.getInstance().getMainActivity();
        // If the mode is not 0, 1 or 2, the icon is left as it was.
        if (mainActivity != null && inputModeItem != null) {
            // 0: drawing, 1: selection, 2: scrolling
            int mode = mainActivity.getInputMode();
            if (mode == 0)
                inputModeItem.setIcon(R.drawable.content_edit_expand);
            else if (mode == 1)
                inputModeItem.setIcon(R.drawable.content_select_all_expand);
            else if (mode == 2)
                inputModeItem.setIcon(R.drawable.content_scroll_expand);
        }

        // update action bar when undo changes
        if (undoItem != null) {
            // Enabled state and icon both follow the core state, so a disabled undo item also
            // looks disabled.
            boolean canUndo = AppState.getInstance().getCoreState().canUndo();
            undoItem.setEnabled(canUndo);
            if (canUndo)
                undoItem.setIcon(R.drawable.content_undo);
            else
                undoItem.setIcon(R.drawable.content_undo_disabled);
        }

        // update action bar when redo changes
        if (redoItem != null) {
            // The same rule as undo, applied to redo.
            boolean canRedo = AppState.getInstance().getCoreState().canRedo();
            redoItem.setEnabled(canRedo);
            if (canRedo)
                redoItem.setIcon(R.drawable.content_redo);
            else
                redoItem.setIcon(R.drawable.content_redo_disabled);
        }
    }

    /**
     * ButtonClickHandler calls this after each action, so a click updates the tray and the action
     * bar and redraws the canvas.
     */
    public void refreshToolbar()
    {
        updateButtonStates();
        AppState.getInstance().getMainActivity().redrawCanvas();
        AppState.getInstance().getDrawPanel().invalidate();
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero dimension means the panel is hidden or not yet measured, so no layout is posted.
        if (w == 0 || h == 0)
            return;

        if (resizeAttempts >= 5)
            return;

        resizeAttempts++;
        // Layout is deferred to a later message on the main thread instead of changing children
        // inside the size callback.
        new Handler(getContext().getMainLooper()).post(new ResizeRunnable(this, w, h));
    }

    void setActionBarMenus(Menu menu)
    {
        // findItem returns null for an id the menu lacks, and updateButtonStates then skips that
        // item.
        inputModeItem = menu.findItem(R.id.action_input_mode);
        undoItem = menu.findItem(R.id.action_undo);
        redoItem = menu.findItem(R.id.action_redo);
        // Syncs the new items with the current state right away.
        updateButtonStates();
    }

    /**
     * Takes effect at the next layoutButtons; this setter does not run layout itself.
     */
    void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Like setOrientation, this takes effect only at the next layout.
     */
    public void setShowFullToolbar(boolean value)
    {
        showFullToolbar = value;
    }
}
