/*
 * Provides a full-screen layer that covers the screen with a translucent grey and shows a spinner,
 * a plain message, or a message with up to two buttons. Each show method first resets the layer
 * through showOverlay, so only one of these contents is present at a time, and hideOverlay clears
 * it again. overlayShown records which of the two states the layer is in.
 */
package com.calnovel.lekh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovel.lekh.R;

public class FullScreenOverlay extends RelativeLayout {
	
	/**
	 * True between a show call and hideOverlay.
	 */
	private boolean overlayShown;
	
	public FullScreenOverlay(Context context) {
		super(context);
	}
	
	public FullScreenOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Clears any previous content, dims the background and makes the layer clickable so taps land
	 * on it rather than on views beneath. With loading set, an indeterminate spinner is centred.
	 */
	private void showOverlay(boolean loading) {
		overlayShown = true;
		removeAllViews();
		setBackgroundColor(Color.argb(50, 100, 100, 100));
		setClickable(true);
		setVisibility(View.VISIBLE);
		if (loading) {
		    ProgressBar progressBar = new ProgressBar(getContext());
		    progressBar.setIndeterminate(true);	
		    RelativeLayout.LayoutParams paramsForProgressBar =
		    		new RelativeLayout.LayoutParams(
		    		        RelativeLayout.LayoutParams.WRAP_CONTENT,
		    		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		    paramsForProgressBar.addRule(CENTER_HORIZONTAL);
		    paramsForProgressBar.addRule(CENTER_VERTICAL);
		    addView(progressBar, paramsForProgressBar);
		}
	}

	public void showLoading() {
		showOverlay(true);
	}
	public void showMessage(String msg) {
		showOverlay(false);
		
		// Margins are 30 dp, converted to pixels through the one_dp dimension.
		final int marginValue = (int) (30*
				getResources().getDimension(R.dimen.one_dp));
		
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		
		layoutParams.addRule(CENTER_HORIZONTAL);
		layoutParams.addRule(CENTER_VERTICAL);
		
		// White box centred in the overlay that holds the message text.
		RelativeLayout rl = new RelativeLayout(getContext());
		addView(rl, layoutParams);
		
		rl.setBackgroundColor(Color.WHITE);
		
		TextView dialogTitle = new TextView(getContext());
		dialogTitle.setTextSize(18);
		dialogTitle.setText(msg);
		
		
		RelativeLayout.LayoutParams paramsForTitle =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		
		paramsForTitle.setMargins(marginValue, marginValue, 
				marginValue, marginValue);
		paramsForTitle.addRule(CENTER_HORIZONTAL);
		paramsForTitle.addRule(CENTER_VERTICAL);
		rl.addView(dialogTitle, paramsForTitle);		
	}
	public void showDialog(String msg, final String buttonLabel, final Runnable action) {
		showDialogWithButtons(msg, buttonLabel, action, null, null);
	}
	
	private static void runAction(final Runnable action, final View v) {
		action.run();
	}
	
	private static void runSecondaryAction(final Runnable action, final View v) {
		action.run();
	}
	
	/**
	 * Puts the title at the top of a white centred box and stacks each button below the previous
	 * element. A button is added only when its label is non-empty and its action is non-null;
	 * pressing it runs the action but leaves the overlay shown.
	 */
	public void showDialogWithButtons(String msg, final String buttonLabel, final Runnable action, final String secondaryLabel, final Runnable secondaryAction) {
		showOverlay(false);
		
		final int marginValue = (int) (30*
				getResources().getDimension(R.dimen.one_dp));
		
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		
		layoutParams.addRule(CENTER_HORIZONTAL);
		layoutParams.addRule(CENTER_VERTICAL);
		
		RelativeLayout rl = new RelativeLayout(getContext());
		addView(rl, layoutParams);
		
		rl.setBackgroundColor(Color.WHITE);
		
		RelativeLayout.LayoutParams paramsForTitle =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
		
		paramsForTitle.addRule(ALIGN_PARENT_TOP);
		paramsForTitle.addRule(CENTER_HORIZONTAL);
		paramsForTitle.setMargins(marginValue, marginValue, 
				marginValue, marginValue);
		
		// Ids are local to the box and serve only to anchor the BELOW rules.
		int id = 100;
		TextView dialogTitle = new TextView(getContext());
		dialogTitle.setId(id);
		dialogTitle.setText(msg);
		dialogTitle.setTextSize(18);
		rl.addView(dialogTitle, paramsForTitle);	
		
		if (buttonLabel != null && !buttonLabel.isEmpty() && action != null) {
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, id);
			params.addRule(CENTER_HORIZONTAL);
			params.setMargins(marginValue, 0, 
					marginValue, marginValue);
			
			// id now names the primary button so a secondary button stacks beneath it; if no
			// primary button was added, id is still 100 and the secondary button sits under the
			// title.
			id = 101;
			Button bt = new Button(getContext());
			bt.setId(id);
			bt.setText(buttonLabel);
			bt.setOnClickListener(v -> runAction(action, v));
			rl.addView(bt, params);
		}
		
		if (secondaryLabel != null && !secondaryLabel.isEmpty() && secondaryAction != null) {
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, id);
			params.setMargins(marginValue, 0, 
					marginValue, marginValue);
			params.addRule(CENTER_HORIZONTAL);
			
			Button bt = new Button(getContext());
			bt.setText(secondaryLabel);
			bt.setOnClickListener(v -> runSecondaryAction(secondaryAction, v));
			rl.addView(bt, params);
		}
	}
	
	public boolean isOverlayShown() {
		return overlayShown;
	}
	
	/**
	 * Removes content, stops absorbing taps, makes the background fully transparent and takes the
	 * layer out of layout.
	 */
	public void hideOverlay() {
		overlayShown = false;
		removeAllViews();
		setClickable(false);
		setBackgroundColor(Color.argb(0, 255, 255, 255));
		setVisibility(View.GONE);
	}
}
