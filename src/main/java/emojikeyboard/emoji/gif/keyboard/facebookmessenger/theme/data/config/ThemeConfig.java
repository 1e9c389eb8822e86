/*
 * Plain holder for the theme_config.json values; a field stays null when its key is absent.
 */
package emojikeyboard.emoji.gif.keyboard.facebookmessenger.theme.data.config;

public class ThemeConfig {
    public String kbd_pkgname;
    public String facebook_banner_id;
    public String facebook_result_page_id;
    public String solo_appid;
    public String solo_slotid;
}
