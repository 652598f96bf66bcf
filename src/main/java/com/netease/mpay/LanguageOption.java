/*
 * Turns an integer type into a locale choice and applies it to a context's resources. Type -1 (the
 * default) changes nothing and gives an empty tag, 0 follows the device's default locale, 2 and 3
 * pick ZH-HK and ZH-TW, and 1 or any unlisted type falls back to ZH-CN.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageOption {

    private String language;
    private String country;
    private int type;

    /**
     * ZH-CN with type 1. It is used both for type 1 and for any type the switch does not list.
     */
    private LanguageOption() {
        this(1, "ZH", "CN");
    }

    private LanguageOption(int type, String language, String country) {
        this.type = type;
        this.language = language;
        this.country = country;
    }

    public static LanguageOption defaultOption() {
        return fromType(-1);
    }

    /**
     * Example: fromType(7) matches no case and falls through to the ZH-CN option. Its type reads
     * 1, not 7.
     */
    public static LanguageOption fromType(int type) {
        switch (type) {
            case -1:
                return new LanguageOption(-1, null, null);
            case 1:
                break;
            case 2:
                return new LanguageOption(2, "ZH", "HK");
            case 3:
                return new LanguageOption(3, "ZH", "TW");
            case 0:
                return new LanguageOption(0, null, null);
        }
        return new LanguageOption();
    }

    /**
     * Examples: ("ZH", "HK") gives "ZH-HK", ("ZH", null) gives "ZH", and two empty parts give an
     * empty string.
     */
    private String joinLocale(String language, String country) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            return language + "-" + country;
        } else if (!TextUtils.isEmpty(language)) {
            return language;
        } else if (!TextUtils.isEmpty(country)) {
            return country;
        } else {
            return "";
        }
    }

    private void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // API levels above 17 use setLocale. Older levels set the public locale field. Either way,
        // updateConfiguration then pushes the change into the resources.
        if (Build.VERSION.SDK_INT > 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void apply(Context context) {
        if (null == context) {
            return;
        }
        // -1 leaves the configuration untouched, 0 follows the device locale
        if (-1 == type) {
            return;
        }
        // For type 0 the locale is rebuilt from the device default each time apply is called, so
        // it follows later changes to the device locale.
        Locale locale = 0 == type ? new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()) : new Locale(this.language, this.country);
        applyLocale(context.getResources(), locale);
        // The application context's resources are updated as well, so that code holding that
        // context sees the same locale.
        if (context.getApplicationContext() != null) {
            applyLocale(context.getApplicationContext().getResources(), locale);
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Type 0 reads the device default at call time. Type -1 returns an empty tag without joining
     * anything.
     */
    public String getLocaleTag() {
        String language = "";
        String country = "";
        if (0 == type) {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        } else if (-1 == type) {
            return "";
        } else {
            language = this.language;
            country = this.country;
        }
        return joinLocale(language, country);
    }
}
