// Stand-in for the Facebook Audience Network SDK: a native ad view type.
package com.facebook.ads;

public enum l {
    HEIGHT_300(300);

    private final int heightDp;

    l(int heightDp) {
        this.heightDp = heightDp;
    }

    public int a() {
        return heightDp;
    }
}
