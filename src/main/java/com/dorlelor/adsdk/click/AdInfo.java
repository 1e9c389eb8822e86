package com.dorlelor.adsdk.click;

import org.json.JSONObject;

/**
 * One entry of the ad config: a network, its ad ids and its load priority (lower loads first).
 */
public final class AdInfo {

    private String adNetwork;
    private String bannerAdId;
    private String nativeAdId;
    private int priority;

    /**
     * Missing keys give empty strings and priority 0, which sorts before any positive priority.
     */
    public AdInfo(JSONObject jsonObject) {
        adNetwork = jsonObject.optString("ad_network");
        bannerAdId = jsonObject.optString("banner_id");
        nativeAdId = jsonObject.optString("native_id");
        priority = jsonObject.optInt("priority");
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getBannerAdId() {
        return bannerAdId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public int getPriority() {
        return priority;
    }
}
