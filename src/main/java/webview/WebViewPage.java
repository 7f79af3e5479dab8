/*
 * A dialog fragment that loads one url into a new WebView and shows it under the given title. A
 * width set beforehand fixes the dialog window's width.
 */
package webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog showing one page in a web view under a title, optionally with a fixed width in pixels.
 */
public class WebViewPage extends DialogFragment {
    private String url;
    private String title;
    private int dialogWidth;

    public WebViewPage() {
    }

    public WebViewPage(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void setDialogWidth(int px) {
        dialogWidth = px;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.loadUrl(url);
        return webView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title goes on the dialog the base class creates, not on the web view.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The default width of 0 keeps the dialog's own width. Otherwise the window takes exactly
        // that many pixels across and wraps its content in height. By onStart the dialog exists,
        // so its window can be sized here.
        if (dialogWidth > 0) {
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
