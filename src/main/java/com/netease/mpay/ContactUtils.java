/*
 * Static helpers that build account strings and handle phone numbers. Game-name strings read the
 * game name from the user's stored account settings and fall back to a resource default. Phone
 * numbers are kept as "code-number". `PhoneParts` stores an empty or "86" code as "", so `join`
 * and `getLocalPhone` both leave that code out.
 */
package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.widget.StringUtils;

public class ContactUtils {
    /**
     * Shortcut for format 1, which fills a single game-name argument.
     */
    public static String getFormattedString(Context context, String userName, int stringId) {
        return getFormattedGameString(context, userName, stringId, 1);
    }

    public static String getFormattedGameString(Context context, String userName, int stringId, int format) {
        AccountManager accountStore = new AccountManager(context, userName);
        AccountSettings accountSettings = accountStore.getSettingsStore().getAccountSettings();
        // A null or empty stored name falls back to the generic game string, so the format
        // argument is never empty.
        String gameName = TextUtils.isEmpty(accountSettings.gameName) ? context.getString(R.string.netease_mpay__game) : accountSettings.gameName;

        // Formats 2 and 3 both pass the name twice; any other value, 0 included, formats the
        // string with no arguments.
        switch (format) {
            case 1:
                return context.getString(stringId, gameName);
            case 2:
                return context.getString(stringId, gameName, gameName);
            case 3:
                return context.getString(stringId, gameName, gameName);
            default:
                return context.getString(stringId);
        }
    }

    public static String maskAccount(String identity, int type) {
        switch (type) {
            case 1:
                // Type 1 cuts the identity with `substringBetween` ending at "@"; any other type
                // returns the identity unchanged.
                return StringUtils.substringBetween(identity, null, "@");
            default:
                return identity;
        }
    }

    public static String joinPhone(String code, String number) {
        return new PhoneParts(code, number).join();
    }

    public static boolean isEmail(String text) {
        String emailFilter = "^([-a-zA-Z0-9_.%+]+@([-A-Za-z0-9]+\\.)+[A-Za-z]{2,4})$";

        return text.matches(emailFilter);
    }

    public static String getServerString(Context context, String userName, int stringId, int itemType) {
        AccountConfig config = AccountConfig.load(context, userName);
        // The display name of config item `itemType` is the single format argument.
        return context.getString(stringId, config.findItem(itemType).getDisplayName(context));
    }

    public static boolean isValidValue(String text) {
        // Null, empty and the literal text "null" all count as invalid.
        return !TextUtils.isEmpty(text) && !TextUtils.equals(text, "null");
    }

    public static String getLocalPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // With no "-" the code is empty, so "13800000000" comes back unchanged; any code other
        // than 86 gives "+code number".
        PhoneParts phoneParts = splitPhone(number);
        if (isChinaCode(phoneParts.countryCode)) {
            return phoneParts.number;
        } else {
            return "+" + phoneParts.countryCode + " " + phoneParts.number;
        }
    }

    public static String toInternationalPhone(String number) {
        // Null or empty gives "+86"; "852" gives "+852".
        return "+" + (TextUtils.isEmpty(number) ? "86" : number);
    }

    public static PhoneParts splitPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            // Empty input yields two empty parts, so callers can read both fields without null
            // checks.
            return new PhoneParts("", "");
        }
        if (number.contains("-")) {
            return new PhoneParts(
                    StringUtils.substringBetween(number, null, "-"),
                    StringUtils.substringBetween(number, "-", null));
        } else {
            // Input without "-" is taken as a number with no code, which is then treated as China.
            return new PhoneParts("", number);
        }
    }

    private static boolean isChinaCode(String code) {
        // Empty and "86" both count as China, which lets `PhoneParts` store China as "".
        return TextUtils.isEmpty(code) || "86".equals(code);
    }

    public static class PhoneParts {
        public String countryCode;
        public String number;

        private PhoneParts(String countryCode, String number) {
            // Normalising here means an 86 code never survives in `countryCode`; `PhoneParts("86",
            // "138")` joins to just "138".
            this.countryCode = isChinaCode(countryCode) ? "" : countryCode;
            this.number = number;
        }

        private String join() {
            if (isChinaCode(countryCode)) {
                return number;
            } else {
                // Other codes are joined as "code-number", the same form that `splitPhone` parses.
                return countryCode + "-" + number;
            }
        }
    }
}
