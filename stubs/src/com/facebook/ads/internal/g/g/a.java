// Stand-in for the Facebook Audience Network SDK's image cache: it keeps no images, so every
// batch of URLs is handled at once.
package com.facebook.ads.internal.g.g;

import android.content.Context;

import com.facebook.ads.internal.g.l;

import java.util.List;

public class a {
    public static void a(Context context, List<String> urls, l callback) {
        callback.a();
    }
}
