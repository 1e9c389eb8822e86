package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import com.facebook.ads.a;
import com.facebook.ads.d;
import com.umeng.a.a_2;

final class ApplySuccessActivity$4 implements d{
    private ApplySuccessActivity activity;

    ApplySuccessActivity$4(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    public final void a(a ad) {
        if (this.activity.facebookNativeAd != null && this.activity.facebookNativeAd == ad) {
            a_2.a(this.activity, "native_ad_loaded");
            ApplySuccessActivity.showNativeAd(this.activity);
        }
    }

    public final void a() {
        a_2.a(this.activity, "native_ad_load_error");
    }

    public final void b() {
        a_2.a(this.activity, "native_ad_clicked");
    }
}
