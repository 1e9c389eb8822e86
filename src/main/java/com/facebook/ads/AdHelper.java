package com.facebook.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.adsdk.util.AdUtils;

import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.util.ThemeConfigUtil;

import java.io.File;

/**
 * Helpers shared by the ad SDK and the screen.
 */
public final class AdHelper {

    /**
     * Every SDK setting shares this private file. Tests open it by the same name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    // Key of the delay in ms after which a click that reached no store link opens the store
    public static String clickFallbackDelayKey() {
        return "key_click_fallback_delay";
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // 1 when the device is rooted
    public static int rootedFlag() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String path : paths) {
            // Only the presence of an su file counts. The file is neither run nor checked for
            // being executable.
            if (new File(path + "su").exists()) {
                return 1;
            }
        }
        return 0;
    }

    public static String configUrl(int facebookInstalled, int appId, int slotId) {
        // All values are numbers, so the query needs no encoding. For example, 1001, 2002 and 0
        // give publisherid=1001&slotid=2002&fb=0.
        return "http://api.dorlelor.com/v3/api/config?publisherid=" + appId + "&slotid=" + slotId
                + "&fb=" + facebookInstalled;
    }

    // True when the keyboard app named by the theme config is not installed
    public static boolean isKeyboardMissing(Context context) {
        // The theme config asset is read again on every call.
        return !AdUtils.isPackageInstalled(context, ThemeConfigUtil.getThemeConfig(context).kbd_pkgname);
    }

    // Renders a loaded native ad, its icon and title, and registers the view for its clicks
    public static View renderNativeAd(Context context, k nativeAd, l type, m attributes) {
        LinearLayout adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        k.a(nativeAd.d(), icon);
        TextView title = new TextView(context);
        title.setText(nativeAd.g());
        adView.addView(icon);
        adView.addView(title);
        // The value from type is scaled by screen density: 100 at density 2.0 gives 200 px. The
        // cast drops any fraction.
        int height = (int) (type.a() * context.getResources().getDisplayMetrics().density);
        // The view fills the parent's width; only its height comes from type.
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        nativeAd.a(adView);
        return adView;
    }
}
