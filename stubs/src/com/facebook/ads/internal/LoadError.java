// Stand-in for the Facebook Audience Network SDK: a load error.
package com.facebook.ads.internal;

public class LoadError {
    private final String message;

    public LoadError(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
