/*
 * Keeps a pool of k ads for one placement and hands them out in rotation. a() builds a loader for
 * up to adCount ads. On success it preloads each result's images, and once every ad's preload
 * callback has fired it replaces the pool and calls listener.a(). On failure it calls
 * listener.b(). c() then cycles through the pool, and b() reports its size.
 */
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.LoadError;
import com.facebook.ads.internal.NativeAdType;
import com.facebook.ads.internal.RequestType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class n {
    private static final RequestType REQUEST_TYPE = RequestType.ADS;

    final Context context;
    final List<k> ads;
    int nextIndex;
    a listener;

    private final int adCount;
    private final String placementId;

    private com.facebook.ads.internal.k loader;

    public n(Context context, String placementId, int capacity) {
        this.context = context;
        this.placementId = placementId;
        // A negative capacity is clamped to 0.
        this.adCount = Math.max(capacity, 0);
        ads = new ArrayList<>(adCount);
        // -1 until the first batch is published; c() returns null while the pool is empty anyway.
        nextIndex = -1;
    }

    public final void a() {
        // Only NONE is requested, so neither image check below passes and each ad's URL list stays
        // empty.
        final EnumSet<k.a> requestedTypes = EnumSet.of(k.a.NONE);
        loader = new com.facebook.ads.internal.k(context, placementId, NativeAdType.NATIVE_UNKNOWN, REQUEST_TYPE, adCount);
        loader.a(new com.facebook.ads.internal.k.a() {

            @Override
            public void a(LoadError error) {
                if (listener != null) {
                    error.b();
                    listener.b();
                }
            }

            @Override
            public void a(final List<u> nativeAdList) {
                // Results go into slots by original index, so the pool keeps the loader's order
                // whatever order the callbacks arrive in.
                final k[] loadedAds = new k[nativeAdList.size()];
                // A one-element array so the anonymous callbacks can increment the shared counter.
                final int[] writeIndex = {0};

                for (int i = 0; i < nativeAdList.size(); i++) {
                    final int index = i;
                    final u nativeAd = nativeAdList.get(i);
                    List<String> urlsToLoad = new ArrayList<>(2);

                    if (requestedTypes.contains(k.a.ICON) && nativeAd.m() != null) {
                        urlsToLoad.add(nativeAd.m().a());
                    }
                    if (requestedTypes.contains(k.a.IMAGE) && nativeAd.n() != null) {
                        urlsToLoad.add(nativeAd.n().a());
                    }
                    // The batch is published once the images of every ad have been handled
                    com.facebook.ads.internal.g.g.a.a(context, urlsToLoad, new com.facebook.ads.internal.g.l() {
                        @Override
                        public void a() {
                            loadedAds[index] = new k(context, nativeAdList.get(index));
                            writeIndex[0]++;
                            // With an empty result list no callback runs, so the pool is not
                            // replaced and listener.a() is not called.
                            if (writeIndex[0] == nativeAdList.size()) {
                                ads.clear();
                                // Each new batch restarts the rotation, so the first round hands
                                // out the stored ads themselves.
                                nextIndex = 0;
                                for (k ad : loadedAds) {
                                    if (ad != null) {
                                        ads.add(ad);
                                    }
                                }
                                if (listener != null) {
                                    listener.a();
                                }
                            }
                        }
                    });
                }
            }
        });
        loader.a();
    }

    public final void a(a listener) {
        this.listener = listener;
    }

    public final int b() {
        return ads.size();
    }

    // Cycles through the pool; ads handed out after the first round are copies
    public final k c() {
        if (ads.size() == 0) {
            return null;
        } else {
            // Example with 3 ads: calls with nextIndex = 0, 1, 2 return the stored ads. nextIndex = 3
            // maps to slot 0 and returns a new k built from it.
            int localIndex = nextIndex++;
            k nextAd = ads.get(localIndex % ads.size());
            if (localIndex >= ads.size()) {
                return new k(nextAd);
            } else {
                return nextAd;
            }
        }
    }


    /**
     * a() is called after a batch is published, b() after a load error.
     */
    public interface a {
        void a();
        void b();
    }
}
