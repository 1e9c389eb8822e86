// Stand-in for the Facebook Audience Network SDK: what a request asks for.
package com.facebook.ads.internal;

public enum RequestType {
    ADS
}
