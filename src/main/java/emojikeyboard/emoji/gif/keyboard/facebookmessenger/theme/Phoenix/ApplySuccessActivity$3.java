package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import android.view.View;

import com.facebook.ads.a;
import com.facebook.ads.d;
import com.umeng.analytics.MobclickAgent;

final class ApplySuccessActivity$3 implements d{
    private ApplySuccessActivity activity;

    ApplySuccessActivity$3(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    public final void a(a ad) {
        this.activity.bannerContainer.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(this.activity, "fb_banner_ad_loaded");
    }

    public final void a() {
        this.activity.bannerContainer.setVisibility(View.GONE);
        MobclickAgent.onEvent(this.activity, "fb_banner_ad_load_error");
    }

    public final void b() {
        MobclickAgent.onEvent(this.activity, "fb_banner_ad_clicked");
    }
}
