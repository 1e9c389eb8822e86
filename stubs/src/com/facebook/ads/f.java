// Stand-in for the Facebook Audience Network SDK: a banner size.
package com.facebook.ads;

public enum f {
    BANNER_HEIGHT_50(50);

    final int heightDp;

    f(int heightDp) {
        this.heightDp = heightDp;
    }
}
