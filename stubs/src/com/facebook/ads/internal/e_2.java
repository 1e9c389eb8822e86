// Stand-in for the Facebook Audience Network SDK: a load error.
package com.facebook.ads.internal;

public class e_2 {
    private final String message;

    public e_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
