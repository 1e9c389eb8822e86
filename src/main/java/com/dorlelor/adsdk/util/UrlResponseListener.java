/*
 * Success callback that discards the response body without reading it.
 */
package com.dorlelor.adsdk.util;

import com.android.volley.Response;

final class UrlResponseListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
    }
}
