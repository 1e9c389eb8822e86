// Stand-in for the Facebook Audience Network SDK: called when a batch of image URLs is handled.
package com.facebook.ads.internal.g;

public interface l {
    void a();
}
