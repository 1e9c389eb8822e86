/*
 * Error callback that ignores the failure: nothing is logged or passed on.
 */
package com.dorlelor.adsdk.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ConfigErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
