package com.calnovel.lekh.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.calnovel.lekh.R;

/**
 * Shared entry point that builds a new quick-help dialog on each show call.
 */
public class QuickHelpDialog {
	
	private static QuickHelpDialog instance;
	
	public static QuickHelpDialog getInstance() {
		if (instance == null) {
			instance = new QuickHelpDialog();
		}
		return instance;
	}
	
	public void show(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Get the layout inflater
	    LayoutInflater inflater = activity.getLayoutInflater();
	    View baseView = inflater.inflate(R.layout.quick_help, null);
	    QuickHelpWebView webView = (QuickHelpWebView) baseView.findViewById(R.id.quick_help_web_view);
	    // Indicators must be attached before updateIndicators, or the current page stays unmarked.
	    webView.setPageIndicators(baseView);
	    webView.updateIndicators();

	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    builder.setView(baseView);
	    AlertDialog d = builder.create();
	    // Set before show so a link tap inside the page can dismiss this dialog.
	    webView.setDialog(d);
	    d.show();
	}
	
}
