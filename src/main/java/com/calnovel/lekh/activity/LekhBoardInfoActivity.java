/*
 * Shows a bundled HTML about page from the helpfiles assets in a full-screen WebView with an up
 * button, and always returns RESULT_OK.
 */
package com.calnovel.lekh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnovel.lekh.R;

public class LekhBoardInfoActivity extends AppCompatActivity {

  @Override
  public void finish() {
    setResult(RESULT_OK, new Intent());
    super.finish();
  }

  private void loadAboutPage(WebView wv) {
    String url = "file:///android_asset/helpfiles/" +
        getString(R.string.lekhboard_about_file_name);
    wv.loadUrl(url);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebView wv = new WebView(this);
    // Loading is posted so it runs after setContentView has attached the WebView.
    new Handler(getMainLooper()).post(() -> loadAboutPage(wv));
    setContentView(wv);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }
}
