// Stand-in for the Facebook Audience Network SDK: the listener of an ad.
package com.facebook.ads;

public interface d {
    // Loaded: receives the very ad that loaded.
    void a(a ad);

    // Failed to load.
    void a();

    // Clicked.
    void b();
}
