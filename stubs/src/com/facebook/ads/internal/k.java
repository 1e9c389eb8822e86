// Stand-in for the Facebook Audience Network SDK: loads a batch of native ads. A non-empty
// placement id gives count ads; an empty one reports the error.
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.internal.adapters.u;

import java.util.ArrayList;
import java.util.List;

public class k {
    private final String placementId;
    private final int count;
    private a listener;

    public k(Context context, String placementId, NativeAdType type, RequestType request, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a() {
        if (placementId == null || placementId.isEmpty()) {
            listener.a(new LoadError("No fill: empty placement id"));
            return;
        }
        List<u> ads = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ads.add(new u(placementId, i));
        }
        listener.a(ads);
    }

    public interface a {
        void a(LoadError error);

        void a(List<u> ads);
    }
}
