/*
 * Builds a new ThemeConfig on every call. It reads the whole asset into memory and then picks five
 * string keys from the JSON object. Nothing is cached, so each caller pays for one file read and
 * one parse.
 */
package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.util;

import android.content.Context;

import emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.data.config.ThemeConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class ThemeConfigUtil {

    /**
     * Reads assets/theme_config.json. A missing or broken file leaves every field null.
     */
    public static ThemeConfig getThemeConfig(Context context) {
        ThemeConfig config = new ThemeConfig();
        try {
            InputStream in = context.getAssets().open("theme_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies up to 1024 bytes at a time until read returns -1, so a file of any length is
            // read whole before parsing.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The null fallback keeps an absent key null rather than an empty string, which is
            // what callers such as the keyboard package check get.
            config.kbd_pkgname = json.optString("kbd_pkgname", null);
            config.facebook_banner_id = json.optString("facebook_banner_id", null);
            config.facebook_result_page_id = json.optString("facebook_result_page_id", null);
            config.solo_appid = json.optString("solo_appid", null);
            config.solo_slotid = json.optString("solo_slotid", null);
        } catch (Exception e) {
            // Ignore
        }
        return config;
    }
}
