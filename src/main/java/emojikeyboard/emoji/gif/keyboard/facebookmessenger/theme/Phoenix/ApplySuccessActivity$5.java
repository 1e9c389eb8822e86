package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import com.dorlelor.adsdk.PingStartLoader;
import com.dorlelor.adsdk.click.AdItem;

import java.util.ArrayList;

final class ApplySuccessActivity$5 implements PingStartLoader.LoadListener {
    private ApplySuccessActivity activity;

    ApplySuccessActivity$5(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdsLoaded(ArrayList<AdItem> ads) {
        if (this.activity.pingStartLoader != null) {
            this.activity.nativeAds = ads;
            ApplySuccessActivity.showPingStartAds(this.activity);
        }
    }
}
