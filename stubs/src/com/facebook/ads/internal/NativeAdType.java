// Stand-in for the Facebook Audience Network SDK: a native ad type.
package com.facebook.ads.internal;

public enum NativeAdType {
    NATIVE_UNKNOWN
}
