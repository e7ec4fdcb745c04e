package com.cymezo.idpicture.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web page screen, shows the page title once a page has loaded, and shows
 * the error message when a page cannot load.
 */
class WebInfoWebViewClient extends WebViewClient {

    final WebInfoActivity activity;

    WebInfoWebViewClient(WebInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link in this WebView and returning true keeps every navigation here instead
        // of handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The title comes from each loaded page, so it follows links as they are opened.
        activity.titleText.setText(view.getTitle());
        activity.hideLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The message stays up, so a retry without network need not show it again.
        activity.errorShown = true;
        activity.showOtherErrorMessage();
        activity.hideLoading();
    }
}
