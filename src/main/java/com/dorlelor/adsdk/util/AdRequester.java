/*
 * Sends GET requests through the shared Volley queue and turns a JSON list of ad entries into a
 * stored ad-network load order. requestAds builds the config URL from the app and slot ids plus a
 * 0/1 flag for whether "com.facebook.katana" is installed, and passes this requester to
 * ConfigResponseListener. applyLoadOrder parses the array into AdInfo objects, sorts them with
 * AdInfoComparator, and stores the first two recognized networks as integer codes through
 * AdHelper. Both request methods tag their requests "data" on the same process-wide queue.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.facebook.ads.AdHelper;
import com.dorlelor.adsdk.click.AdInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequester {

    private Context context;

    public AdRequester(Context context) {
        this.context = context;
    }

    public void requestAds(int appId, int slotId) {

        boolean isFacebookInstalled = AdUtils.isPackageInstalled(context, "com.facebook.katana");
        String url = AdHelper.configUrl(
                isFacebookInstalled ? 1 : 0,
                appId,
                slotId);

        CappedStringRequest stringRequest = new CappedStringRequest(url
                , new ConfigResponseListener(this)
                , new ConfigErrorListener());

        // Both request methods use the same tag, so their requests on the shared queue can be told
        // apart from image requests only by this value.
        stringRequest.setTag("data");
        RequestQueue requestQueue = AdUtils.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Fires a plain GET whose listeners are not given this requester, so the response cannot reach
     * applyLoadOrder through them.
     */
    public void requestUrl(String url){
        CappedStringRequest stringRequest = new CappedStringRequest(url
                , new UrlResponseListener()
                , new UrlErrorListener());

        stringRequest.setTag("data");
        RequestQueue requestQueue = AdUtils.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns false, storing nothing, when any element is not a JSON object or AdInfo's
     * constructor throws JSONException. An empty array returns true and stores nothing.
     */
    public boolean applyLoadOrder(JSONArray data) {

        ArrayList<Integer> loadOrderArray = new ArrayList<Integer>();
        ArrayList<AdInfo> adInfoList = new ArrayList<AdInfo>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                AdInfo adInfo = new AdInfo(jsonObject);
                adInfoList.add(adInfo);
            }
        } catch (JSONException e) {
            return false;
        }

        try {
            // The comparator's order alone decides which network is tried first.
            Collections.sort(adInfoList, new AdInfoComparator());

            for (int i = 0; i < adInfoList.size(); i++) {
                AdInfo adInfo = adInfoList.get(i);
                // "pingstart" maps to code 2 and "facebook" to 1. Other network names are skipped
                // and take no slot. Example: a sorted list [facebook, other, pingstart] stores
                // first=1 and second=2. A second facebook entry overwrites the stored banner and
                // native ids.
                if(adInfo.getAdNetwork().equals("pingstart")){
                    loadOrderArray.add(2);
                }else if(adInfo.getAdNetwork().equals("facebook")){
                    AdHelper.putString(context, "key_fb_banner_adsid", adInfo.getBannerAdId());
                    AdHelper.putString(context, "key_fb_native_adsid", adInfo.getNativeAdId());
                    loadOrderArray.add(1);
                }
            }

            // Only the first two codes are stored. With a single code, loadorder_second keeps
            // whatever value was stored before.
            if (loadOrderArray.size() != 0) {
                AdHelper.putInt(context, "loadorder_first", loadOrderArray.get(0));
                if (loadOrderArray.size() > 1) {
                    AdHelper.putInt(context, "loadorder_second", loadOrderArray.get(1));
                }
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
