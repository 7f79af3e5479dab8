/*
 * Builds a toolbar of icon buttons from the layout computed by the shared menu state.
 * configureLayout feeds the host view's size in dp and fixed sizing values into that state.
 * rebuildMenu then hides the panel or recreates its buttons at the computed dp positions, and
 * refreshMenuStates swaps icons and enabled state after each click. Buttons are looked up by menu
 * type, so each type maps to at most one button.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calnovel.lekh.AppState;
import com.calnovel.lekh.R;

import cpp.calnovel.geometry.Rectangle;
import cpp.calnovel.lekh.app.MenuState;

import java.util.HashMap;


public class MenuPanel extends FrameLayout {
	
	/**
	 * Set before rebuildMenu, which reads it to pick the layout check and to decide whether the
	 * top margin is applied; the initial 0 matches neither constant.
	 */
	private int orientation;
	
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	
	/**
	 * Filled by addMenuButtons for every non-gap entry; refreshMenuStates skips types missing
	 * here.
	 */
	private HashMap<Integer, Button> buttonsByType;
	
	/**
	 * Both maps are keyed by menu type; a type with no entry keeps its current background.
	 */
	private HashMap<Integer, Integer> iconDefault;
	private HashMap<Integer, Integer> iconSelected;

	private MenuClickListener clickListener;
	
	public MenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(245, 232, 232, 232));
		buttonsByType = new HashMap<>();
		
		// keys are menu types
		iconDefault = new HashMap<>();
		iconDefault.put(1, R.drawable.ic_crop_default);
		iconDefault.put(2, R.drawable.ic_drag_default);
		iconDefault.put(4, R.drawable.ic_pen_default);
		iconDefault.put(5, R.drawable.ic_smart_pen_default);
		iconDefault.put(6, R.drawable.ic_eraser_default);
		iconDefault.put(7, R.drawable.ic_delete);
		iconDefault.put(8, R.drawable.ic_text_default);
		iconDefault.put(9, R.drawable.ic_bordercolor_default);
		iconDefault.put(10, R.drawable.ic_fillcolor_default);
		iconDefault.put(11, R.drawable.ic_connector_default);
		iconDefault.put(12, R.drawable.ic_start_circle);
		
		iconSelected = new HashMap<>();
		iconSelected.put(1, R.drawable.ic_crop_click);
		iconSelected.put(2, R.drawable.ic_drag_click);
		iconSelected.put(4, R.drawable.ic_pen_click);
		iconSelected.put(5, R.drawable.ic_smart_pen_click);
		iconSelected.put(6, R.drawable.ic_eraser_click);
		iconSelected.put(7, R.drawable.ic_delete);
		iconSelected.put(8, R.drawable.ic_text_click);
		iconSelected.put(9, R.drawable.ic_bordercolor_click);
		iconSelected.put(10, R.drawable.ic_fillcolor_click);
		iconSelected.put(11, R.drawable.ic_connector_click);
		iconSelected.put(12, R.drawable.ic_shape_click);
	}
	
	/**
	 * The listener runs first so any selection change it makes is reflected when the icons are
	 * refreshed.
	 */
	private void onMenuClicked(final View v, int index, View view) {
		if (clickListener != null) {
			clickListener.onMenuClick(v, index);
		}
		refreshMenuStates();
	}
	
	/**
	 * Converts the view's pixel size to dp, e.g. 1080 px with one_dp of 2.625 px gives about 411
	 * dp, and returns early while either size is zero.
	 */
	public static void configureLayout(final View v) {
		float oneDpInPixel =
				v.getResources().getDimension(R.dimen.one_dp);
		float viewHeight = v.getHeight()/oneDpInPixel;
		float viewWidth = v.getWidth()/oneDpInPixel;
		
		if (viewHeight <= 0 || viewWidth <= 0)
			return;
		
		AppState.getInstance().getMenuState().setViewHeight(viewHeight);
		AppState.getInstance().getMenuState().setViewWidth(viewWidth);
		// Sizing inputs in dp: menu size, side gap and desired gap; computeLayout must follow
		// them.
		AppState.getInstance().getMenuState().setMenuSize(40);
		AppState.getInstance().getMenuState().setSideGap(6);
		AppState.getInstance().getMenuState().setDesiredGap(10);
		AppState.getInstance().getMenuState().computeLayout();
	}
	
	private void addMenuButtons() {
		
		// Assumes the panel's parent is a RelativeLayout, since the cast throws otherwise.
		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) getLayoutParams();
		
		
		final float oneDpInPixel =
				getResources().getDimension(R.dimen.one_dp);
				
		Rectangle pos = AppState.getInstance().getMenuState().getContainerPos();
		layoutParams.height = (int) (pos.height*oneDpInPixel);
		layoutParams.width = (int) (pos.width*oneDpInPixel);
		layoutParams.leftMargin = (int) (pos.x*oneDpInPixel);
		// Only the vertical panel takes its y position; a horizontal one keeps whatever top margin
		// its layout params already had.
		if (orientation == VERTICAL)
			layoutParams.topMargin = (int) (pos.y*oneDpInPixel);
		
		setLayoutParams(layoutParams);
		
		int totalMenus = AppState.getInstance().getMenuState().numMenus();
		for (int i = 0; i < totalMenus; i++) {
			MenuState.MenuInfo current = AppState.getInstance().getMenuState().getMenuInfo(i);
			
			View button;
			
			// Gap entries are non-clickable spacers. They fill a slot but get no icon or state.
			if (current.type != MenuState.MenuType.GAP) {
			    button = new Button(getContext());
			    // A repeated type replaces the earlier button in the map, so only the last one
			    // gets icon updates.
			    buttonsByType.put(current.type, (Button)button);
			} else {
				button = new View(getContext());
			}
			
			FrameLayout.LayoutParams buttonParams =
					new FrameLayout.LayoutParams(
							(int) (current.width*oneDpInPixel), 
							(int) (current.height*oneDpInPixel));
			
			buttonParams.leftMargin = (int) (current.x*oneDpInPixel);
			buttonParams.topMargin = (int) (current.y*oneDpInPixel);
			buttonParams.width = (int) (current.width*oneDpInPixel);
			buttonParams.height = (int) (current.height*oneDpInPixel);
			
			if (current.type != MenuState.MenuType.GAP) {
				final View clickedButton = button;
				final int index = i;
			    // Passes the entry's index, not its type, to the listener.
			    button.setOnClickListener(v -> onMenuClicked(clickedButton, index, v));
			}
			
		    addView(button, buttonParams);
		}
		refreshMenuStates();
	}
	
	public void refreshMenuStates() {
		int totalMenus = AppState.getInstance().getMenuState().numMenus();
		for (int i = 0; i < totalMenus; i++) {
			MenuState.MenuInfo current = AppState.getInstance().getMenuState().getMenuInfo(i);
			if (buttonsByType.get(current.type) == null)
				continue;
			
			// Below API 26, the connection entry is always marked disabled.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (current.type == MenuState.MenuType.CONNECTION) {
					current.enabled = false;
				}
			}
			
			Button button = buttonsByType.get(current.type);
			
			// -1 marks that no icon resource was found for the current state.
			int resId = -1;
			if (current.selected && iconSelected.get(current.type) != null) {
				resId = iconSelected.get(current.type);
			}
			if (!current.selected && iconDefault.get(current.type) != null) {
				resId = iconDefault.get(current.type);
			}
			if (resId != -1)
				button.setBackgroundResource(resId);
			// Disabled buttons are drawn at half opacity.
			button.setEnabled(current.enabled);
			button.setAlpha(current.enabled ? 1.0f : 0.5f);
		}
	}
	
	public void rebuildMenu() {
		removeAllViews();
		buttonsByType.clear();
		
		// A missing layout for this orientation hides the panel with no buttons.
		if (orientation == VERTICAL &&
				!AppState.getInstance().getMenuState().hasVerticalLayout()) {
			setVisibility(View.GONE);
			return;
		}
		if (orientation == HORIZONTAL &&
				!AppState.getInstance().getMenuState().hasHorizontalLayout()) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		addMenuButtons();
	}

	public void setClickListener(MenuClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
