// Stand-in for the Facebook Audience Network SDK: an ad (banner or native).
package com.facebook.ads;

public interface a {
}
