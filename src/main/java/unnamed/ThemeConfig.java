/*
 * Reads one named theme from a JSON string: the theme style, an auto-background flag and seven
 * colors, keeping each default when its key is absent or unparsable. Malformed JSON or a missing
 * theme name leaves every field at its initializer, and lightTheme at false.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeConfig {
    public boolean autoBackground = false;
    public int backgroundColor = 0xffffffff;
    public int titleColor = 0xff212121;
    public int descColor = 0xff424242;
    public int choiceColor = 0xff9e9e9e;
    public int adColor = 0xff9e9e9e;
    public int ctaBackgroundColor = 0xfff50057;
    public int ctaTextColor = 0xffffffff;
    public boolean lightTheme;

    public ThemeConfig(String themeConfig, String themeName) {
        try {
            JSONObject objRoot = new JSONObject(themeConfig);
            JSONObject obj = objRoot.getJSONObject(themeName);
            // True when "theme" is absent or exactly "light"; any other value means dark.
            lightTheme = "light".equals(obj.optString("theme", "light"));
            autoBackground = obj.optBoolean("auto_bg", autoBackground);
            backgroundColor = optColor(obj, "bg_c", backgroundColor);
            titleColor = optColor(obj, "title_c", titleColor);
            descColor = optColor(obj, "desc_c", descColor);
            choiceColor = optColor(obj, "choice_c", choiceColor);
            adColor = optColor(obj, "ad_c", adColor);
            ctaBackgroundColor = optColor(obj, "cta_bg_c", ctaBackgroundColor);
            ctaTextColor = optColor(obj, "cta_text_c", ctaTextColor);
        } catch (JSONException e) {
        }
    }

    /**
     * Accepts only a lowercase "0x" hex prefix. "0x80336699" keeps alpha 0x80; a short value such
     * as "0xfff" gets no alpha added and becomes 0x00000fff, fully transparent; "0X..." or non-hex
     * text returns def.
     */
    public static int optColor(JSONObject obj, String key, int def) {
        String color = obj.optString(key, null);
        if (TextUtils.isEmpty(color))
            return (def);
        if (!color.startsWith("0x"))
            return (def);
        try {
            long value = Long.parseLong(color.substring(2), 16);
            // "0x" plus six digits has no alpha: make it opaque
            if (color.length() == 8)
                value |= 0xff000000l;
            // The cast keeps the low 32 bits, so up to eight hex digits survive intact.
            return ((int) value);
        } catch (NumberFormatException e) {
            return (def);
        }
    }
}
