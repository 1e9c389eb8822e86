/*
 * Builds the GET URL for the native-ad endpoint. The constructor fixes the base URL with the
 * publisher and slot ids, and buildUrl appends device, locale, network and app details as
 * "&key=value" pairs. Most values are URL-encoded one by one before appendParam, which drops null
 * or empty values, so a value that fails to encode (urlEncode yields "") is left out rather than
 * sent empty. The params buffer belongs to the instance and is never cleared, so a second buildUrl
 * call on the same builder repeats every pair.
 */
package com.dorlelor.adsdk.params;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.facebook.ads.AdHelper;
import com.dorlelor.adsdk.util.AdUtils;

import java.net.URLEncoder;
import java.util.TimeZone;

public final class AdUrlBuilder {

    private Context context;

    /**
     * Resolved once in the constructor and read only in buildUrl to find the active network type.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Holds only the appended "&key=value" pairs. The base url already has its '?' and its first
     * pair, so every pair here starts with '&'.
     */
    private StringBuilder params;

    private String url = "https://api.dorlelor.com/v3/api/nativeads?";

    public AdUrlBuilder(Context context, int appId, int slotId) {
        this.context = context;
        this.connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        params = new StringBuilder();
        // For example, appId 12 and slotId 3 give a base ending in "publisherid=12&slotid=3". Ints
        // need no encoding.
        this.url += "publisherid=" + appId + "&slotid=" + slotId;
    }

    /**
     * Encodes a string as UTF-8 URL form data.
     *
     * @param s String to encode
     * @return String URL Encoded version of supplied string, or an empty string on failure
     */
    private static String urlEncode(String s) {
        // Form encoding turns spaces into '+' and reserved characters into %XX, so a time zone
        // name such as "GMT+08:00" is sent as "GMT%2B08%3A00".
        String string;
        try {
            string = URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            string = "";
        }
        return string;
    }

    private  void appendParam(String key, String value) {
        // A pair with a null or empty value is skipped entirely, so the server sees that key as
        // absent rather than empty.
        if (key.length() == 0 || value == null || value.length() == 0)
            return;

        params.append("&");
        params.append(key);
        params.append("=");
        params.append(value);
    }

    public String buildUrl() {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            String language = configuration.locale.getLanguage();

            // The language code has all whitespace stripped before encoding.
            language = AdUtils.removeWhitespace(language);

            appendParam("lang", urlEncode(language));
            appendParam("timestamp", urlEncode(Long.toString(System.currentTimeMillis())));
            appendParam("platform", urlEncode("android"));
            appendParam("osv", urlEncode(Build.VERSION.SDK));
            // densityDpi is an int widened to float, so the value is sent with a decimal part,
            // e.g. 480 becomes "480.0".
            appendParam("dpi", urlEncode(Float.toString(resources.getDisplayMetrics().densityDpi)));
            appendParam("tzone", urlEncode(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
            // aid and gaid are appended without urlEncode. gaid is "" until advertisingId has been
            // set, and in that case appendParam omits it.
            appendParam("aid", AdUtils.getAndroidId(context));
            appendParam("gaid", AdUtils.getAdvertisingId());

            // Stays TYPE_DUMMY when the network-state permission is missing or no network is
            // active. The numeric type constant is what gets sent as nt.
            int networkType = ConnectivityManager.TYPE_DUMMY;
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") ==
                    PackageManager.PERMISSION_GRANTED) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    networkType = activeNetworkInfo.getType();
                }
            }


            appendParam("nt", urlEncode(String.valueOf(networkType)));
            appendParam("model", urlEncode(Build.MODEL));
            appendParam("brand", urlEncode(Build.BRAND));

            // gp is "1" when the Play Store package is present and "0" otherwise. It is always a
            // literal, so it is never skipped.
            if (AdUtils.isPackageInstalled(context,"com.android.vending")) {
                appendParam("gp", "1");
            } else {
                appendParam("gp", "0");
            }
            appendParam("root", String.valueOf(AdHelper.rootedFlag()));
            // versioncode is a fixed string, separate from app_versioncode, which comes from the
            // package manager and falls back to 100.
            appendParam("versioncode", "3.1.0");
            appendParam("app_versioncode", String.valueOf(AdUtils.getAppVersionCode(context)));
            appendParam("app_name", context.getPackageName());
        } catch (Exception e) {
            // Ignore
        }
        // Runs whether or not an exception was thrown, so the result is the base URL plus every
        // pair appended before any failure.
        return new StringBuilder().append(url).append(params.toString()).toString();
    }

}
