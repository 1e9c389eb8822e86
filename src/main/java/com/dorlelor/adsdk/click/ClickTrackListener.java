/*
 * Success callback that discards the response body without reading it.
 */
package com.dorlelor.adsdk.click;

import com.android.volley.Response;

final class ClickTrackListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
    }
}
