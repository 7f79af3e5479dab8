/*
 * Shows a quick help of five local HTML pages that the user flips through with horizontal flings,
 * marking the current page in a row of indicator dots. The constructor loads page 1. The dialog
 * then supplies the indicator views and itself, and each later fling changes currentPage, reloads
 * the page and retints the dots. Any link navigation is blocked and dismisses the dialog instead.
 * The page path gains a locale folder when the locale_suffix string is non-empty.
 */
package com.calnovel.lekh.help;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.calnovel.lekh.AppUtils;
import com.calnovel.lekh.R;

public class QuickHelpWebView extends WebView {

	private AlertDialog dialog;
	private View[] pageIndicators;
	private GestureDetector gestureDetector;
    private int currentPage;
    /**
     * pageCount must not exceed the five indicator views that setPageIndicators fills, since
     * updateIndicators indexes them up to pageCount - 1.
     */
    private int pageCount;

    public QuickHelpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageCount = 5; // starts from 1
        gestureDetector = new GestureDetector(context, gestureListener);
        currentPage = 1;
        // This runs before setPageIndicators, so its indicator update returns early until the
        // dialog wires the views up and calls updateIndicators itself.
        loadCurrentPage();
        // Both overrides return true (the request form on API N and later, the string form on
        // older releases), which cancels every navigation, so tapping a link closes the dialog
        // instead of leaving the help pages.
        setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            	return dismissDialog();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	return dismissDialog();
            }
            private boolean dismissDialog() {
            	if (dialog != null) {
	            	dialog.dismiss();
            	}
            	return true;
            }
        });
    }

    private void loadCurrentPage() {
        // Keeps currentPage within 1..pageCount; an out-of-range value leaves the shown page as it
        // is.
        if (currentPage > pageCount || currentPage < 1) {
            return;
        }
        String localeSuffix = getResources().getString(R.string.locale_suffix);
        String file;
        // For example, with an empty suffix page 3 loads ".../helpfiles/quick_help_3.html"; with a
        // suffix the same page is read from the folder "helpfiles/html" plus the suffix.
        if (!localeSuffix.isEmpty()) {
            file = "file:///android_asset/helpfiles/html" + localeSuffix + "/quick_help_" + String.valueOf(currentPage);
        } else {
            file = "file:///android_asset/helpfiles/quick_help_" + String.valueOf(currentPage);
        }
        loadUrl(file + ".html");
        updateIndicators();
    }
    
    public void updateIndicators() {
    	if (pageIndicators == null) {
    		return;
    	}
        Drawable drawable;
    	// A fresh drawable for every dot clears the earlier tint, then only the dot at currentPage
    	// - 1 is tinted gray; page 2 tints pageIndicators[1].
    	for (int i = 0; i < pageCount; i++) {
    		drawable = ContextCompat.getDrawable(getContext(), R.drawable.round_shape);
    		pageIndicators[i].setBackground(drawable);
    	}
    	int color = Color.GRAY;
    	AppUtils.tintDrawable(pageIndicators[currentPage - 1].getBackground(), color);
    }

    // A fling to the left shows the next page, a fling to the right the previous one.
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Only horizontal direction counts: a mostly vertical fling scrolls the page, and
            // ending left of the start means next page. At the first or last page the same page
            // is reloaded.
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                return false;
            }
            if (event1.getRawX() > event2.getRawX()) {
                if (currentPage < pageCount) {
                    currentPage++;
                }
            } else {
                if (currentPage > 1) {
                    currentPage--;
                }
            }
            loadCurrentPage();
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches the touch; the event still goes to WebView so the page keeps
        // scrolling, and the detector's return value is ignored.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setDialog(AlertDialog dialog) {
    	this.dialog = dialog;
    }
    
    /**
     * Fills exactly five slots, matching pageCount; baseView must contain all five indicator ids
     * or updateIndicators will find null entries.
     */
    public void setPageIndicators(View baseView) {
    	pageIndicators = new View[5];
    	pageIndicators[0] = baseView.findViewById(R.id.page_indicator_1);
    	pageIndicators[1] = baseView.findViewById(R.id.page_indicator_2);
    	pageIndicators[2] = baseView.findViewById(R.id.page_indicator_3);
    	pageIndicators[3] = baseView.findViewById(R.id.page_indicator_4);
    	pageIndicators[4] = baseView.findViewById(R.id.page_indicator_5);
    }
}
