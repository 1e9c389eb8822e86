// Stand-in for the Facebook Audience Network SDK: a native ad. A non-empty placement id fills it
// with a title made from the placement id and the ad's position, and no images; an empty one
// reports the error.
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.adapters.u;

public class k implements com.facebook.ads.a {
    private final String placementId;
    private final int position;
    private boolean loaded;
    private d listener;

    public k(Context context, String placementId) {
        this.placementId = placementId;
        this.position = 0;
    }

    public k(Context context, u ad) {
        this.placementId = ad.placementId;
        this.position = ad.position;
        this.loaded = true;
    }

    public k(k other) {
        this.placementId = other.placementId;
        this.position = other.position;
        this.loaded = other.loaded;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = placementId != null && !placementId.isEmpty();
        if (listener != null) {
            if (loaded) {
                listener.a(this);
            } else {
                listener.a();
            }
        }
    }

    // Registers a view for clicks: a tap reports b() to the ad's listener.
    public void a(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    public String g() {
        return loaded ? "Native ad " + (position + 1) + " of " + placementId : null;
    }

    public String i() {
        return loaded ? "Sponsored" : null;
    }

    public String j() {
        return loaded ? "Install" : null;
    }

    public b d() {
        return null;
    }

    public static void a(b icon, ImageView view) {
        if (icon != null) {
            view.setImageURI(Uri.parse(icon.a()));
        }
    }

    public enum a {
        NONE, ICON, IMAGE
    }

    // An image of an ad, by URL.
    public interface b {
        String a();
    }
}
