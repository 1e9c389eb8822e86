package com.dorlelor.adsdk.click;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the click URL after the store was already opened, so that its tracking redirects run.
 */
final class TrackingWebViewClient extends WebViewClient {
    private AdItem owner;

    TrackingWebViewClient(AdItem owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every navigation is intercepted. A URL the ad does not handle is loaded here, so the
        // redirect chain stays in this WebView.
        if (!owner.handleUrl(url)) {
            webView.loadUrl(url);
        }
        return true;
    }
}
