/*
 * Declares the callback that an ad item is given when its click is loaded.
 */
package com.dorlelor.adsdk;

public final class AdClick {

    public interface Listener {
        void onClickHandled();
    }
}
