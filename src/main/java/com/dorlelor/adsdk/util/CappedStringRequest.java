/*
 * A Volley GET StringRequest that decodes the whole body with the platform default charset and
 * turns off caching for bodies over 10000 bytes.
 */
package com.dorlelor.adsdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public final class CappedStringRequest extends StringRequest {

    public CappedStringRequest(String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Volley checks shouldCache only after parsing, so clearing it here keeps large bodies out
        // of the cache. A body of exactly 10000 bytes is still cached.
        if (response.data.length > 10000) {
            setShouldCache(false);
        }

        // The bytes are decoded with the default charset, ignoring any charset in Content-Type.
        // The cache entry is built from the response headers.
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }



}
