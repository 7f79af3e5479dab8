/*
 * Shows the bundled help HTML in a full-screen WebView, scrolled to the fragment named by the
 * "anchor" extra when one is given. The up button finishes with RESULT_OK, and a menu item opens
 * the quick-help dialog on top.
 */
package com.calnovel.lekh.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calnovel.lekh.R;

public class HelpActivity extends AppCompatActivity {

	@Override
	public void finish() {
		// Every path that calls finish, including up, reports RESULT_OK with an empty intent.
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// webview
		WebView webView = new WebView(this);
		String anchor = getIntent().getStringExtra("anchor");
		String url = "file:///android_asset/mainhelp/index.html";
		String anchored;
		// A null or empty extra loads the top of the page; an anchor of "tools", for example,
		// loads ".../index.html#tools".
		if (anchor != null && !anchor.isEmpty()) {
			anchored = url + "#" + anchor;
		} else {
			anchored = url;
		}
		webView.loadUrl(anchored);
		setContentView(webView);
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
			
		case R.id.action_quick_help:
			// The dialog is built fresh on each show, so opening it again starts back at page 1.
			QuickHelpDialog.getInstance().show(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
