/*
 * Applies a saved language choice to the app's resources and turns a language string into the
 * stored code form. getLanguage maps a string ending in a two-letter language to a code such as
 * "en_US". setLanguage reads the saved code from PreferencesManager, picks the matching Locale and
 * writes it into the shared Resources configuration. Those codes are the same strings setLanguage
 * compares against. Anything unmatched falls back to Chinese in both methods. Two helpers also
 * return drawable ids for default images in 4:3 and 16:9 shapes.
 */
package com.lordanix.xhxw.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageResUtil {
    public static int getDefImg4_3() {
        return R.drawable.def_img_4_3;
    }

    public static int getDefImg16_9() {
        return R.drawable.def_img_16_9;
    }



    // 西班牙语
    public static final Locale LOCALE_SPANISH = new Locale("es", "");
    // 俄语
    public static final Locale LOCALE_RUSSIAN = new Locale("ru", "");
    // 阿拉伯语
    public static final Locale LOCALE_ARABIC = new Locale("ar", "");
    // 葡萄牙语
    public static final Locale LOCALE_PORTUGUESE = new Locale("pt", "");

    /**
     * 设置语言
     */
    public static void setLanguage() {
        // The Configuration taken from these resources is changed in place and then passed back
        // through updateConfiguration with the current display metrics.
        Resources resources = App.getContext().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The preference is read again for each branch, so for "ko_KR" it is read six times before
        // Locale.KOREAN is chosen.
        if (PreferencesManager.getLanguageInfo(App.CONTEXT).equals("en_US")) {
            config.locale = Locale.ENGLISH;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("de_DE")) {
            config.locale = Locale.GERMAN;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("ja_JP")) {
            config.locale = Locale.JAPANESE;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("fr_FR")) {
            config.locale = Locale.FRENCH;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("es_ES")) {
            config.locale = LanguageResUtil.LOCALE_SPANISH;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("ko_KR")) {
            config.locale = Locale.KOREAN;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("ar_EG")) {
            config.locale = LanguageResUtil.LOCALE_ARABIC;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("ru_RU")) {
            config.locale = LanguageResUtil.LOCALE_RUSSIAN;
        } else if (PreferencesManager.getLanguageInfo(App.CONTEXT)
                .equals("pt_PT")) {
            config.locale = LanguageResUtil.LOCALE_PORTUGUESE;
        } else {
            // Any code not listed above, including "zh_CN", ends up as Locale.CHINESE.
            config.locale = Locale.CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * 匹配语言
     */
    public static String getLanguage(String language) {
        String languageInfo = "zh_CN";
        // Only the last two characters decide the match, so "en" or "values-en" both give "en_US";
        // checks run in order and the first hit wins.
        if (language.endsWith("zh")) {
            languageInfo = "zh_CN";
        } else if (language.endsWith("en")) {
            languageInfo = "en_US";
        } else if (language.endsWith("de")) {
            languageInfo = "de_DE";
        } else if (language.endsWith("ja")) {
            languageInfo = "ja_JP";
        } else if (language.endsWith("fr")) {
            languageInfo = "fr_FR";
        } else if (language.endsWith("es")) {
            languageInfo = "es_ES";
        } else if (language.endsWith("ko")) {
            languageInfo = "ko_KR";
        } else if (language.endsWith("ar")) {
            languageInfo = "ar_EG";
        } else if (language.endsWith("ru")) {
            languageInfo = "ru_RU";
        } else if (language.endsWith("pt")) {
            languageInfo = "pt_PT";
        }
        // Input ending in an unlisted language, such as "it", keeps the initial "zh_CN".
        return languageInfo;
    }

}
