// Stand-in for the Facebook Audience Network SDK: native ad view attributes (defaults only).
package com.facebook.ads;

public class m {
}
