package com.dorlelor.adsdk.util;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseListener implements Response.Listener<String> {
    private AdRequester requester;

    ConfigResponseListener(AdRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Expects an object holding a data array. applyLoadOrder stores the ids and the load
            // order from it.
            requester.applyLoadOrder(new JSONObject(response).getJSONArray("data"));
        } catch (JSONException e) {
            // Not a config answer: the stored ids and order stay as they were
        }
    }
}
