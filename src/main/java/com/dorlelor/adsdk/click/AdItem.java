/*
 * Holds one ad, built from a JSON object or from a k, and turns a click on it into opening a store
 * listing. After enable(), load either opens the click URL directly or walks its redirect chain in
 * the given WebView through handleUrl until a store link appears. If the chain takes too long,
 * MarketRedirectTask opens the store instead. The fallback timer and task are static fields in
 * AdUtils shared by every item, so each path that ends a click cancels and nulls both. Click and
 * impression tracking URLs go out as requests on the AdUtils request queue.
 */
package com.dorlelor.adsdk.click;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.facebook.ads.AdHelper;
import com.facebook.ads.k;
import com.dorlelor.adsdk.AdClick;
import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.CappedStringRequest;
import com.dorlelor.adsdk.util.ClickHelper;

import java.util.Timer;

import org.json.JSONObject;

public final class AdItem {

    /**
     * Set by MarketRedirectTask once the fallback has opened the store; handleUrl and
     * MarketWebViewClient then skip opening it again for later store links in the same chain.
     */
    boolean redirected;
    AdClick.Listener callback;
    Context context;
    String packageName;

    /**
     * load does nothing unless enable() was called since the previous load, and load clears it at
     * the end, so each enable allows one click.
     */
    private boolean ready;
    /**
     * jump and redirect default to 1 when the JSON keys are missing; the other constructors leave
     * them at 0, which sends load down the direct-intent path.
     */
    private int jump;
    /**
     * With 1, the store opens only when the chain reaches a store link or the timer fires;
     * otherwise the store opens at once and the chain is only walked.
     */
    private int redirect;
    private String title;
    private String iconUrl;
    private String clickUrl;
    private k nativeAd;
    private String clickTrackUrl;
    private String impressionTrackUrl;
    private ClickHelper helper;
    private WebView webView;

    public AdItem() {

    }

    /**
     * optString yields an empty string for a missing key, so the string fields set here are never
     * null.
     */
    public AdItem(JSONObject jsonObject, Context context) {
        this.context = context;
        title = jsonObject.optString("title");
        jsonObject.optString("description");
        clickUrl = jsonObject.optString("click_url");
        iconUrl = jsonObject.optString("icon_url");
        packageName = jsonObject.optString("packagename");
        clickTrackUrl = jsonObject.optString("click_track_url");
        impressionTrackUrl = jsonObject.optString("impression_track_url");
        jsonObject.optString("coverimage_url");
        jsonObject.optString("calltoaction");
        jump = jsonObject.optInt("jump", 1);
        redirect = jsonObject.optInt("redirect", 1);
    }

    /**
     * Context, URLs and packageName stay null for such an item; loadIcon takes the nativeAd branch
     * for it.
     */
    public AdItem(k nativeAd) {
        this.title = nativeAd.g();
        nativeAd.i();
        nativeAd.j();
        this.nativeAd = nativeAd;
    }

    public final void enable() {
        ready = true;
    }

    public final void load(Context context, AdClick.Listener callback, WebView webView) {
        if (ready) {
            this.context = context;
            this.callback = callback;
            this.webView = webView;
            if (helper == null) {
                helper = new ClickHelper();
            }
            if (jump == 1) {
                if (redirect == 1) {
                    // Reset per click so a store link in this chain can open the store even if an
                    // earlier click's fallback fired.
                    redirected = false;

                    if (this.webView != null) {
                        // Stops a previous click's page so its redirects do not reach the client
                        // while this click starts.
                        this.webView.stopLoading();
                    }
                    // A cancelled TimerTask or Timer cannot be scheduled again, so both are
                    // dropped here and recreated below.
                    if (AdUtils.timerTask != null) {
                        AdUtils.timerTask.cancel();
                        AdUtils.timerTask = null;
                    }
                    if (AdUtils.timer != null) {
                        AdUtils.timer.cancel();
                        AdUtils.timer = null;
                    }

                    // When clickUrl is itself a store link, handleUrl opens it and neither the
                    // timer nor the WebView is needed.
                    boolean handled = handleUrl(clickUrl);
                    if (!handled) {
                        // Falls back to the store page if the redirect chain takes too long
                        if (AdUtils.timer == null) {
                            AdUtils.timer = new Timer();
                        }
                        if (AdUtils.timerTask == null) {
                            AdUtils.timerTask = new MarketRedirectTask(this);
                        }
                        // The delay comes from AdHelper.getLong, with 6000 ms passed as
                        // the default.
                        AdUtils.timer.schedule(AdUtils.timerTask, AdHelper.getLong(this.context, AdHelper.clickFallbackDelayKey(), 6000L));
                        if (this.webView != null) {
                            // The WebView tag holds the item whose client is installed. The view is
                            // shared by the ads, so each item installs its own client once.
                            if (this.webView.getTag() != this) {
                                this.webView.setTag(this);
                                MarketWebViewClient webViewClient = new MarketWebViewClient(this);
                                this.webView.setWebViewClient(webViewClient);
                            }
                            // The installed MarketWebViewClient passes each navigation of this
                            // load to handleUrl.
                            this.webView.loadUrl(clickUrl);
                        }
                    }
                } else {
                    // The store opens first from packageName; handleUrl will not open it again
                    // later because redirect is not 1 on this path.
                    openMarket(this.context, "market://details?id=" + packageName);

                    redirected = false;

                    if (this.webView != null) {
                        this.webView.stopLoading();
                    }

                    boolean handled = handleUrl(clickUrl);
                    // webView here is the parameter, the same view just stored in this.webView.
                    if (!handled && webView != null) {
                        if (webView.getTag() != this) {
                            webView.setTag(this);
                            WebViewClient webViewClient = new TrackingWebViewClient(this);
                            webView.setWebViewClient(webViewClient);
                        }
                        webView.loadUrl(clickUrl);
                    }
                }
            } else {
                // A missing handler is ignored; the callback is still told the click was handled.
                try {
                    Uri uri = Uri.parse(clickUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
                if (this.callback != null) {

                    this.callback.onClickHandled();
                }
            }

            // Reached by all three click paths, so click tracking is sent once per enabled click.
            if (!TextUtils.isEmpty(clickTrackUrl)) {

                CappedStringRequest trackRequest = new CappedStringRequest(clickTrackUrl, new ClickTrackListener(), new ClickTrackErrorListener());

                trackRequest.setTag("data");
                AdUtils.getRequestQueue(this.context).add(trackRequest);
            }

            // Further taps do nothing until enable() is called again.
            ready = false;
        }
    }

    /**
     * Items from a k load their icon through k; JSON items fetch iconUrl with the stored context.
     */
    public final void loadIcon(ImageView imageView) {
        if (nativeAd != null) {
            k.a(nativeAd.d(), imageView);
        } else {
            AdUtils.loadImage(context, imageView, iconUrl);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final k getNativeAd() {
        return nativeAd;
    }

    /**
     * No ready check: each call sends one request, using the context from the constructor or the
     * last load.
     */
    public final void trackImpression() {
        if (!TextUtils.isEmpty(impressionTrackUrl)) {
            CappedStringRequest trackRequest = new CappedStringRequest(impressionTrackUrl, new ImpressionTrackListener(), new ImpressionTrackErrorListener());
            trackRequest.setTag("data");
            AdUtils.getRequestQueue(context).add(trackRequest);
        }
    }

    // Returns whether the URL points to the store; store links are opened directly
    boolean handleUrl(String url) {
        if (url != null) {
            boolean handled = false;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("play.google.com".equals(host)) {
                if (!redirected) {
                    if (redirect == 1) {
                        String newMarketUrl = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
                        openMarket(context, newMarketUrl);
                    }

                    if (callback != null) {
                        callback.onClickHandled();
                    }
                    if (AdUtils.timerTask != null) {
                        AdUtils.timerTask.cancel();
                        AdUtils.timerTask = null;
                    }
                    if (AdUtils.timer != null) {
                        AdUtils.timer.cancel();
                        AdUtils.timer = null;
                    }
                }

                handled = true;
            } else {
                if ("market.android.com".equals(host)) {
                    if (!redirected) {
                        if (redirect == 1) {
                            openMarket(context, url);
                        }

                        if (callback != null) {
                            callback.onClickHandled();
                        }
                        if (AdUtils.timerTask != null) {
                            AdUtils.timerTask.cancel();
                            AdUtils.timerTask = null;
                        }
                        if (AdUtils.timer != null) {
                            AdUtils.timer.cancel();
                            AdUtils.timer = null;
                        }
                    }
                    handled = true;
                } else {
                    if ("market".equals(scheme)) {
                        if (!redirected) {
                            if (redirect == 1) {
                                openMarket(this.context, url);
                            }
                            if (this.callback != null) {
                                this.callback.onClickHandled();
                            }
                            if (AdUtils.timerTask != null) {
                                AdUtils.timerTask.cancel();
                                AdUtils.timerTask = null;
                            }
                            if (AdUtils.timer != null) {
                                AdUtils.timer.cancel();
                                AdUtils.timer = null;
                            }
                        }
                        handled = true;
                    }
                }
            }
            return handled;
        }

        return false;
    }

    /**
     * With the store package installed, the intent targets its activity explicitly and any
     * exception is swallowed; otherwise any app that handles the URL may open it. NEW_TASK lets a
     * non-Activity context start it.
     */
    static void openMarket(Context context, String url) {
        if (AdUtils.isPackageInstalled(context, "com.android.vending")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
            }
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }
}
