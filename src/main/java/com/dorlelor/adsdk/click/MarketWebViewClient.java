/*
 * Installed on the shared WebView by AdItem.load to follow a click's redirect chain: each
 * navigation goes through AdItem.handleUrl, and a load error ends the chain by opening the
 * package's store page and cancelling the fallback timer.
 */
package com.dorlelor.adsdk.click;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.util.AdUtils;

 final class MarketWebViewClient extends WebViewClient {
    private AdItem owner;

    MarketWebViewClient(AdItem owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = owner.handleUrl(url);
        if (!handled) {
            webView.loadUrl(url);
        }
        // Returning true keeps the WebView from loading the URL on its own; non-store URLs were
        // loaded explicitly above.
        return true;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (!owner.redirected) {
            owner.openMarket(owner.context, "market://details?id=" + owner.packageName);
            if (owner.callback != null) {
                owner.callback.onClickHandled();
            }
        }
        if (AdUtils.timerTask != null) {
            AdUtils.timerTask.cancel();
            AdUtils.timerTask = null;
        }
        if (AdUtils.timer != null) {
            AdUtils.timer.cancel();
            AdUtils.timer = null;
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
