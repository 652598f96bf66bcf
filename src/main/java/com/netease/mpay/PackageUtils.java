/*
 * Static helpers that ask the package manager whether given apps are installed, read an app's
 * signing certificates and turn them into hex MD5 strings, compare those with an expected value,
 * and check whether any activity handles the auth login deep link. Install checks treat any
 * failure of getPackageInfo as not installed, and signature lookups turn a blank package name or a
 * missing package into an empty or null result instead of throwing.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.mostone.open.sdk.MConfigure;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * The SDK call is wrapped so that any Throwable, errors included, is logged and reported as
     * not installed.
     */
    public static boolean isMoAppInstalled() {
        boolean isMybInstalled = false;
        try {
            isMybInstalled = MConfigure.isMOAppInstalled();
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return isMybInstalled;
    }

    public static boolean isWeChatInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.tencent.mm");
    }

    private static boolean isQqInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.tencent.mobileqq");
    }

    /**
     * Returns false at once for a null or empty target; otherwise it matches the target
     * case-insensitively against each MD5 of the package's signatures, so "AB01" matches "ab01". A
     * blank or missing package yields no hashes and so false.
     */
    public static boolean hasMatchingSignature(final Context ctx, final String packageName, final String targetSignature) {
        if (TextUtils.isEmpty(targetSignature)) {
            return false;
        }
        final List<String> signatures = getSignatureMd5s(ctx, packageName);
        for (final String signature : signatures) {
            if (targetSignature.equalsIgnoreCase(signature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param packageName package name
     * @return true if packageName is empty or blank.
     */
    public static boolean isBlank(final String packageName) {
        // Examples: null, "" and "  " are blank; " a" is not.
        if (packageName == null) return true;
        final int strLen = packageName.length();
        for (int i = 0; i < strLen; ++i) {
            if (!Character.isWhitespace(packageName.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static byte[] digest(byte[] data, String algorithm) {
        byte[] resultBytes = null;
        // Null or empty input, or an algorithm the platform does not provide, gives null instead
        // of an empty array.
        if (data != null && data.length > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(data);
                resultBytes = md.digest();
            } catch (NoSuchAlgorithmException e) {
                Logger.logException(e);
            }
        }
        return resultBytes;
    }

    private static List<String> getSignatureHashes(Context context, String packageName, String algorithm) {
        ArrayList<String> result = new ArrayList<String>();
        if (isBlank(packageName)) {
            return result;
        }
        // Null or empty signature arrays give an empty list, and a digest whose hex string is
        // empty is skipped, so the list can be shorter than the signature array.
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures != null && signatures.length > 0) {
            for (Signature signature : signatures) {
                String hash = com.netease.mpay.widget.StringUtils.toHexString(digest(signature.toByteArray(), algorithm));
                if (!TextUtils.isEmpty(hash)) {
                    result.add(hash);
                }
            }
        }
        return result;
    }

    public static List<String> getSignatureMd5s(Context context, String packageName) {
        return getSignatureHashes(context, packageName, "MD5");
    }

    public static boolean canHandleAuthLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme("neteaseglauthlogin")
                .authority("applinks")
                .build();
        intent.setData(uri);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null;
    }

    public static boolean isAnyQqInstalled(Context context) {
        return isQqInstalled(context) || isQqLiteInstalled(context);
    }

    private static boolean isQqLiteInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.tencent.qqlite");
    }

    public static boolean isYixinInstalled(Context ctx) {
        return isPackageInstalled(ctx, "im.yixin");
    }

    public static boolean isNetEaseGlInstalled(Context ctx) {
        return isPackageInstalled(ctx, "com.netease.gl");
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // API 28 introduced GET_SIGNING_CERTIFICATES and SigningInfo; older platforms only
            // offer GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo == null) {
                    return null;
                }
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers, the current APK signers are returned; with one signer, the
                // rotation history is returned, which holds past certificates as well as the
                // current one, so a match against an older key still succeeds.
                if (signingInfo.hasMultipleSigners()) {
                    return signingInfo.getApkContentsSigners();
                } else {
                    return signingInfo.getSigningCertificateHistory();
                }
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    return null;
                }
                return packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        }
        return null;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        return isPackageInstalled(ctx, packageName);
    }

    public static boolean isPackageInstalled(Context ctx, String packageName) {
        try {
            // Flags 0 fetch only basic info; any Throwable, such as NameNotFoundException for an
            // absent package, counts as not installed.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
