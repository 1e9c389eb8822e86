package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.Phoenix;

import android.view.View;

import com.facebook.ads.a;
import com.facebook.ads.d;
import com.umeng.a.a_2;

final class ApplySuccessActivity$3 implements d{
    private ApplySuccessActivity activity;

    ApplySuccessActivity$3(ApplySuccessActivity activity) {
        this.activity = activity;
    }

    public final void a(a ad) {
        this.activity.bannerContainer.setVisibility(View.VISIBLE);
        a_2.a(this.activity, "fb_banner_ad_loaded");
    }

    public final void a() {
        this.activity.bannerContainer.setVisibility(View.GONE);
        a_2.a(this.activity, "fb_banner_ad_load_error");
    }

    public final void b() {
        a_2.a(this.activity, "fb_banner_ad_clicked");
    }
}
