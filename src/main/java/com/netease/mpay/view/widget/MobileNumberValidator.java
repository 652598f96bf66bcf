package com.netease.mpay.view.widget;

import android.text.TextUtils;

import com.netease.mpay.ContactUtils;

/**
 * Checks a mobile number as the login and bind screens take it: a bare number or
 * "countryCode-number" (see ContactUtils.joinPhone). China numbers (no code or 86) have 11 digits
 * starting with 1; other regions 5 to 15 digits.
 */
public class MobileNumberValidator {

    public static boolean isValid(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // The number is trimmed first, so surrounding spaces do not make it fail.
        // ContactUtils.splitPhone separates any country code.
        ContactUtils.PhoneParts parts = ContactUtils.splitPhone(mobile.trim());
        String number = parts.number;
        if (TextUtils.isEmpty(parts.countryCode)) {
            // Example: "13800000000" (11 digits, leading 1) passes, while "23800000000" or a
            // 10-digit number fails.
            return number.matches("1\\d{10}");
        }
        // Any non-empty code takes this branch, 86 included. Example: code "44" with number
        // "7700900123" passes, while code "12345" fails whatever the number.
        return parts.countryCode.matches("\\d{1,4}") && number.matches("\\d{5,15}");
    }

    public static boolean isInvalid(String mobile) {
        return !isValid(mobile);
    }
}
