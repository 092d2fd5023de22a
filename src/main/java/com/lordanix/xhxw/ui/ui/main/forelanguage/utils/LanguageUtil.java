/*
 * Holds string constants naming the supported language packs, each a lower-case language code and
 * upper-case country code joined by an underscore.
 */
package com.lordanix.xhxw.ui.ui.main.forelanguage.utils;

/**
 * Only static final constants are declared, so the class keeps no state and callers use it through
 * its fields.
 */
public class LanguageUtil {
    /**语言包*/
    public static final String LANGUAGE_CH = "zh_CN";
    public static final String LANGUAGE_EN = "en_US";
    public static final String LANGUAGE_JP = "ja_JP";//  日本
    public static final String LANGUAGE_ES = "es_ES";//  西班牙
    public static final String LANGUAGE_PT = "pt_PT";//  葡萄牙
    public static final String LANGUAGE_RU = "ru_RU";//  俄罗斯
    public static final String LANGUAGE_KR = "ko_KR";//  韩国
    public static final String LANGUAGE_FR = "fr_FR";//  法国
    public static final String LANGUAGE_DE = "de_DE";//  德国
    public static final String LANGUAGE_EG = "ar_EG";//  阿拉伯
}
