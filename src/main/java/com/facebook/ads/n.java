package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.adapters.u;
import com.facebook.ads.internal.e_2;
import com.facebook.ads.internal.f_2;
import com.facebook.ads.internal.h_2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Pool of native ads loaded in one batch. Ads are published only after every ad in the batch has
 * finished its image step, and c() then hands them out in rotation.
 */
public final class n {
    private static final f_2 a_3 = f_2.ADS;

    final Context b;
    final List<k> e;
    int f;
    a g_3;

    private final int d;
    private final String c;

    private com.facebook.ads.internal.k h;

    public n(Context context, String placementId, int capacity) {
        this.b = context;
        this.c = placementId;
        // A negative capacity becomes 0 for the request count.
        this.d = Math.max(capacity, 0);
        e = new ArrayList<>(d);
        // Set to -1 until a batch is published; c() returns null while the pool is empty, so this
        // value is never used for indexing.
        f = -1;
    }

    public final void a() {
        // Only NONE is requested, so the ICON and IMAGE checks below never match and each ad's URL
        // list stays empty.
        final EnumSet<k.a> requestedTypes = EnumSet.of(k.a.NONE);
        final h_2 nativeAdType = h_2.NATIVE_UNKNOWN;
        final int nativeAdCount = d;
        h = new com.facebook.ads.internal.k(b, c, nativeAdType, a_3, nativeAdCount);
        h.a(new com.facebook.ads.internal.k.a() {

            @Override
            public void a(e_2 error) {
                if (g_3 != null) {
                    // The error's b() is called only when a listener is set, and always before the
                    // listener is notified.
                    error.b();
                    g_3.b();
                }
            }

            @Override
            public void a(final List<u> nativeAdList) {
                // Slots follow the order of nativeAdList, so the published pool keeps that order
                // whatever order the image callbacks finish in.
                final k[] loadedAds = new k[nativeAdList.size()];
                // A one-element array lets the anonymous callbacks update a shared count.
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
                    com.facebook.ads.internal.g.g.a.a(b, urlsToLoad, new com.facebook.ads.internal.g.l() {
                        @Override
                        public void a() {
                            loadedAds[index] = new k(b, nativeAdList.get(index));
                            writeIndex[0]++;
                            // The pool is replaced only once every ad has reported back. If any
                            // callback never fires, the old pool and listener state stay as they
                            // were.
                            if (writeIndex[0] == nativeAdList.size()) {
                                e.clear();
                                f = 0;
                                for (k ad : loadedAds) {
                                    if (ad != null) {
                                        e.add(ad);
                                    }
                                }
                                if (g_3 != null) {
                                    g_3.a();
                                }
                            }
                        }
                    });
                }
            }
        });
        h.a();
    }

    public final void a(a listener) {
        this.g_3 = listener;
    }

    public final int b() {
        return e.size();
    }

    // Cycles through the pool; ads handed out after the first round are copies
    public final k c() {
        if (e.size() == 0) {
            return null;
        } else {
            // Example with 3 ads: calls with f = 0, 1, 2 return the stored ads. f = 3 maps to slot
            // 0 and returns a new k built from it.
            int localIndex = f++;
            k nextAd = e.get(localIndex % e.size());
            if (localIndex >= e.size()) {
                return new k(nextAd);
            } else {
                return nextAd;
            }
        }
    }


    public interface a {
        void a();
        void b();
    }
}
