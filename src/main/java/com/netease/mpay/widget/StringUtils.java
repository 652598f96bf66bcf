/*
 * Stateless helpers used across the SDK: hex and MD5 encoding, where bytesToString and
 * stringToBytes round-trip byte arrays through lowercase hex. There are also bounds-tolerant
 * substring helpers, input trimming and phone cleanup, and region-code checks. Further helpers
 * build and parse URL queries with UTF-8 form encoding and supply a device id. The only mutable
 * state is the public disabledFeatures bit mask, which isFeatureDisabled and hasFlag read.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.network.KeyValue;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String and byte helpers of the SDK. decode and deobfuscate hand their argument back as it is.
 */
public class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    // Features switched off for this process (bit n = feature n); none by default.
    public static int disabledFeatures = 0;

    public static String decode(String text) {
        return text;
    }

    public static String deobfuscate(String text) {
        return text;
    }

    /** MD5 of the bytes (16 bytes). */
    public static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            Logger.logException(e);
            return new byte[16];
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] r = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf removes the sign bits that >> copies in from a negative byte, so
            // 0xAB (-85) maps to indices 10 and 11, giving "ab"; every byte becomes exactly two
            // lowercase digits.
            r[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            r[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(r);
    }

    public static String toHexString(byte[] bytes) {
        return toHex(bytes);
    }

    /** Bytes as hex text, the form the stores keep them in; stringToBytes reads it back. */
    public static String bytesToString(byte[] bytes) {
        return toHex(bytes);
    }

    public static byte[] stringToBytes(String text) {
        // An odd length, or any non-hex character below, gives null rather than a partial array;
        // upper-case digits are accepted, so "aB" reads as 0xAB.
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        byte[] r = new byte[text.length() / 2];
        for (int i = 0; i < r.length; i++) {
            int hi = Character.digit(text.charAt(i * 2), 16);
            int lo = Character.digit(text.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            r[i] = (byte) ((hi << 4) | lo);
        }
        return r;
    }

    public static byte[] randomBytes(int size) {
        byte[] r = new byte[size];
        RANDOM.nextBytes(r);
        return r;
    }

    /** A stable file or key name for a plain name. */
    public static String encodeKey(String key) {
        // getBytes uses the platform default charset; the result is always 32 hex characters.
        return toHex(digest(key.getBytes()));
    }

    public static boolean isFeatureDisabled(int feature) {
        // Takes a bit index, so feature 3 tests mask 8; hasFlag below takes the mask itself.
        return (disabledFeatures & (1 << feature)) != 0;
    }

    public static boolean hasFlag(int flag) {
        return (disabledFeatures & flag) != 0;
    }

    public static boolean matches(String regex, String text) {
        // Pattern.matches needs the whole text to match, and null text is false.
        return text != null && Pattern.matches(regex, text);
    }

    /** True when url starts with the prefix, ignoring the scheme's case and a trailing slash. */
    public static boolean matchesUrl(String prefix, String url) {
        if (TextUtils.isEmpty(prefix) || url == null) {
            return false;
        }
        // Only the prefix loses its trailing slash, and both sides are lowercased whole, so the
        // prefix "AB/" matches "abc".
        String p = prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix;
        return url.toLowerCase().startsWith(p.toLowerCase());
    }

    public static String safeSubstring(String text, int begin, int end) {
        if (text == null) {
            return null;
        }
        // Both bounds are clamped into the text and end is never below begin, so ("hello", -2, 10)
        // gives "hello" and ("hello", 4, 2) gives "".
        begin = Math.max(0, Math.min(begin, text.length()));
        end = Math.max(begin, Math.min(end, text.length()));
        return text.substring(begin, end);
    }

    public static String substring(String text, int begin) {
        // A negative begin returns the whole text; null, or a begin past the end, gives "" rather
        // than null.
        return text == null || begin >= text.length() ? "" : text.substring(Math.max(0, begin));
    }

    /**
     * The part after start and before end; a null start means from the beginning, a null end up
     * to the end. A missing marker gives the whole text for a null bound, else null.
     */
    public static String substringBetween(String text, String start, String end) {
        if (text == null) {
            return null;
        }
        int from = 0;
        if (start != null) {
            // Only the first occurrence of start counts and end is searched for after it, so
            // ("a=[x]y=[z]", "[", "]") gives "x".
            int i = text.indexOf(start);
            if (i < 0) {
                return null;
            }
            from = i + start.length();
        }
        int to = text.length();
        if (end != null) {
            int i = text.indexOf(end, from);
            if (i < 0) {
                // When end is not found, a null start returns the whole text and otherwise
                // everything after start is returned, so ("k=v", "k=", "&") gives "v".
                return start == null ? text : text.substring(from);
            }
            to = i;
        }
        return text.substring(from, to);
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** Trims the input and cuts it to the policy's max_length, when one is given. */
    public static String normalize(String text, JSONObject policy) {
        String r = normalize(text);
        // A missing, zero or negative max_length leaves the text uncut; with max 5, "  abcdefg "
        // becomes "abcde".
        int max = policy != null ? policy.optInt("max_length", 0) : 0;
        return max > 0 && r.length() > max ? r.substring(0, max) : r;
    }

    public static String transform(String text, JSONObject policy) {
        return normalize(text, policy);
    }

    /** Digits only, without a leading +86 country code. */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        // Every non-digit is dropped first; the 86 is removed only when the trimmed raw text began
        // with +86, so "+86 12-34" gives "1234" while "8612" stays.
        String digits = phone.replaceAll("[^0-9]", "");
        if (phone.trim().startsWith("+86") && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** Region codes of the mainland ID card: empty, "0", "86" or "CN". */
    public static boolean isMainland(String region) {
        return TextUtils.isEmpty(region) || "0".equals(region) || "86".equals(region) || "CN".equalsIgnoreCase(region);
    }

    public static boolean isOverseas(String region) {
        return !isMainland(region);
    }

    public static String buildQuery(List<? extends KeyValue> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (KeyValue kv : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes + and a null value is sent as
                // an empty one: [a="x y", b=null] gives "a=x+y&b=".
                sb.append(URLEncoder.encode(kv.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(kv.getValue() != null ? kv.getValue() : "", "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
        return sb.toString();
    }

    public static Map<String, String> parseQueryParams(URL url) {
        return parseQueryParams(url != null ? url.getQuery() : (String) null);
    }

    /** a=1&b=2 as a map, decoded; later keys win. */
    public static Map<String, String> parseQueryParams(String query) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(query)) {
            return r;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                // LinkedHashMap keeps first-seen key order, and a repeated key keeps its place but
                // takes the later value. A pair without = maps to "", and a pair with a bad %
                // escape is logged and skipped, so "a=1&b&a=3" gives {a=3, b=}.
                r.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return r;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID, the fallback is the MD5 hex of the package name, which is the
        // same on every device running this package.
        return TextUtils.isEmpty(id) ? toHex(digest(context.getPackageName().getBytes())) : id;
    }
}
