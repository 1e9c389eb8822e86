// Stand-in for the Facebook Audience Network SDK: one loaded native ad, with no images.
package com.facebook.ads.internal.adapters;

import com.facebook.ads.k;

public class u {
    public final String placementId;
    public final int position;

    public u(String placementId, int position) {
        this.placementId = placementId;
        this.position = position;
    }

    public k.b m() {
        return null;
    }

    public k.b n() {
        return null;
    }
}
