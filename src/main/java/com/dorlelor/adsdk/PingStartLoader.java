/*
 * Fetches ads for one publisher app and slot with a capped Volley request and parses the reply's
 * data array into AdItem objects. An empty, unparsable or failed reply starts a walk through the
 * two Facebook placement ids by index. deliver is the single way results reach the LoadListener,
 * and destroy mutes it. registerAdView hands a view either to a Facebook native ad or to a click
 * handler. That handler loads the ad through one WebView that all items share and that is created
 * on the first tap.
 */
package com.dorlelor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.click.AdItem;
import com.dorlelor.adsdk.params.AdUrlBuilder;
import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.CappedStringRequest;
import com.facebook.ads.n;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads ads from the ad server. When it gives none, the two Facebook placements are tried in turn;
 * when both fail too, the listener gets null.
 */
public final class PingStartLoader {

    /**
     * Kept as given rather than as the application context; used for the request queue, the
     * Facebook managers, AdItem parsing and the WebView.
     */
    private Context context;
    private int appId;
    private int slotId;
    /**
     * Tried from index 0 upward; the tests show an empty id makes its placement fail, so the chain
     * moves on to the next one.
     */
    private String[] fbPlacementIds;
    private LoadListener loadListener;
    /**
     * Set by destroy and never cleared, because Volley and Facebook callbacks can still arrive
     * after destroy and must then be dropped.
     */
    private boolean destroyed;
    /**
     * Shared by every item registered through this loader, so the item tapped last takes over the
     * WebView and its callbacks (see AdItemTest).
     */
    private WebView webView;

    // Called from the fallback Timer thread too, so the WebView is stopped on the main thread
    private final AdClick.Listener clickListener = new AdClick.Listener() {
        @Override
        public void onClickHandled() {
            // Posting to the main looper keeps the WebView call on the UI thread; the null check
            // runs when the post executes, so a WebView that destroy cleared in between is
            // skipped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.stopLoading();
                    }
                }
            });
        }
    };

    public PingStartLoader(Context context, int appId, int slotId, String fbPlacementId1, String fbPlacementId2) {
        this.context = context;
        this.appId = appId;
        this.slotId = slotId;
        // Always two entries, so loadFacebookAds stops at index 2 and then delivers null.
        this.fbPlacementIds = new String[]{fbPlacementId1, fbPlacementId2};
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void loadAds() {
        AdUtils.fetchAdvertisingId(context);
        // The URL may carry the advertising id; AdUrlBuilderTest shows that an empty value is left
        // out, so an id that is not yet known is simply absent.
        String url = new AdUrlBuilder(context, appId, slotId).buildUrl();
        CappedStringRequest request = new CappedStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<AdItem> ads = new ArrayList<AdItem>();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        ads.add(new AdItem(data.getJSONObject(i), context));
                    }
                } catch (JSONException e) {
                    // A single bad entry also discards the ads parsed before it, so a partly
                    // broken reply counts as empty and falls through to Facebook.
                    ads.clear();
                }
                if (ads.isEmpty()) {
                    loadFacebookAds(0);
                } else {
                    deliver(ads);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error takes the same fallback as an empty reply; the test that
                // runs with the server stopped checks this.
                loadFacebookAds(0);
            }
        });
        // The tag lets Volley cancel every request carrying it at once through the queue's
        // cancelAll.
        request.setTag("data");
        AdUtils.getRequestQueue(context).add(request);
    }

    /**
     * The error callback recurses with index + 1. With ids A and B the order is A, then B, then
     * deliver(null). Each try asks for a batch of up to 8 ads.
     */
    private void loadFacebookAds(final int index) {
        // Checked at every step, so a destroy between placements ends the chain without any
        // delivery.
        if (destroyed) {
            return;
        }
        if (index >= fbPlacementIds.length) {
            deliver(null);
            return;
        }
        final n nativeAdsManager = new n(context, fbPlacementIds[index], 8);
        nativeAdsManager.a(new n.a() {
            @Override
            public void a() {
                ArrayList<AdItem> ads = new ArrayList<AdItem>();
                // b() gives the loaded count and each c() hands out the next ad, so every ad of
                // the batch is taken once; nTest shows that calls past the count hand out copies
                // in rotation.
                for (int i = 0; i < nativeAdsManager.b(); i++) {
                    ads.add(new AdItem(nativeAdsManager.c()));
                }
                // A success delivers the batch as it is and does not try the next placement.
                deliver(ads);
            }

            @Override
            public void b() {
                loadFacebookAds(index + 1);
            }
        });
        // Starts the load only after the listener is attached just above; per nTest the callback
        // may already run before this call returns.
        nativeAdsManager.a();
    }

    /**
     * The one exit for results, where null means every source failed. Nothing is passed on after
     * destroy or while no listener is set.
     */
    private void deliver(ArrayList<AdItem> ads) {
        if (!destroyed && loadListener != null) {
            loadListener.onAdsLoaded(ads);
        }
    }

    /**
     * Sends the ad's impression tracking, and makes a tap on the view run the ad's click.
     */
    public void registerAdView(final AdItem ad, View view) {
        // Tracked when the view is registered, before any tap and regardless of whether the view
        // is shown.
        ad.trackImpression();
        // Items from a Facebook placement carry a native ad that takes over the view's clicks;
        // server items have none and get the click handler below.
        if (ad.getNativeAd() != null) {
            ad.getNativeAd().a(view);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView == null) {
                    webView = new WebView(context);
                }
                ad.enable();
                // AdItem decides from its link and its jump and redirect flags whether to open the
                // store, a viewer, or to follow the link in the shared WebView; AdItemTest covers
                // each case.
                ad.load(context, clickListener, webView);
            }
        });
    }

    public void destroy() {
        // Set first so that callbacks still in flight see it and drop their results.
        destroyed = true;
        loadListener = null;
        if (webView != null) {
            // A later tap on a registered view creates a fresh WebView, because the click handler
            // checks only for null and not for destroyed.
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Called once per loadAds, with null when the server and both placements gave nothing.
     */
    public interface LoadListener {
        void onAdsLoaded(ArrayList<AdItem> ads);
    }
}
