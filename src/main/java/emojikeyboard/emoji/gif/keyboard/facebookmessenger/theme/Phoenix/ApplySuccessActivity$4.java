package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import com.facebook.ads.a;
import com.facebook.ads.d;
import com.umeng.analytics.MobclickAgent;

final class ApplySuccessActivity$4 implements d{
    private ApplySuccessActivity activity;

    ApplySuccessActivity$4(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    public final void a(a ad) {
        if (this.activity.facebookNativeAd != null && this.activity.facebookNativeAd == ad) {
            MobclickAgent.onEvent(this.activity, "native_ad_loaded");
            ApplySuccessActivity.showNativeAd(this.activity);
        }
    }

    public final void a() {
        MobclickAgent.onEvent(this.activity, "native_ad_load_error");
    }

    public final void b() {
        MobclickAgent.onEvent(this.activity, "native_ad_clicked");
    }
}
