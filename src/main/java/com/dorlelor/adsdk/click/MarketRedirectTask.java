/*
 * Runs on the shared AdUtils timer when a click's redirect chain has not reached a store link in
 * time, opening the owner's store page.
 */
package com.dorlelor.adsdk.click;

import java.util.TimerTask;

 final class MarketRedirectTask extends TimerTask {
    private AdItem owner;

    MarketRedirectTask(AdItem owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.openMarket(this.owner.context, "market://details?id=" + this.owner.packageName);
        if (owner.callback != null) {
            owner.callback.onClickHandled();
        }

        owner.redirected = true;
    }
}
