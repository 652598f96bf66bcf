/*
 * Runs a system fingerprint check through FingerprintManager and, on success, hands the callback a
 * per-purpose credential string from preferences rather than anything read from the sensor. Call
 * setPurpose and setCallback before authenticate, because the result handlers read both fields
 * when they fire. stopAuthenticate cancels the pending check through the stored
 * CancellationSignal.
 */
package com.netease.epay.sdk.base.util.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * 系统指纹验证：设备没有指纹硬件或没录入指纹时authenticate返回false，由调用方改用密码
 */
@SuppressWarnings("deprecation")
public class FingerPrintHelper {
    private static final String KEY_FINGERPRINT_SECRET = "epaysdk_fingerprint_secret";

    private final Context context;
    // 用途，如2为支付；验证通过后交出的指纹凭据按用途区分
    private int purpose;
    private SimpleAuthenticationCallback callback;
    /**
     * Set by authenticate for the pending check and cleared by stopAuthenticate.
     */
    private CancellationSignal cancellationSignal;

    public interface SimpleAuthenticationCallback {
        // isDeviceLocked：错误次数过多，系统暂时锁定了指纹
        void onAuthenticationFail(boolean isDeviceLocked);

        void onAuthenticationSucceeded(String fingerprint);
    }

    public FingerPrintHelper(Context context) {
        this.context = context;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setCallback(SimpleAuthenticationCallback callback) {
        this.callback = callback;
    }

    public boolean authenticate() {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            // These calls throw SecurityException when the fingerprint permission is missing; the
            // catch below turns that into false, the same as missing hardware.
            if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                return false;
            }
            cancellationSignal = new CancellationSignal();
            // Flags must be 0, and a null handler lets the manager deliver results on its default
            // handler.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (callback != null) {
                        // Only lockout errors, temporary or permanent, report isDeviceLocked true.
                        // Other errors, including the cancellation that follows stopAuthenticate,
                        // report false.
                        callback.onAuthenticationFail(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                                || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (callback != null) {
                        callback.onAuthenticationFail(false);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (callback != null) {
                        callback.onAuthenticationSucceeded(secret());
                    }
                }
            }, null);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    public void stopAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    // 本机按用途生成并保存的指纹凭据
    private String secret() {
        // The purpose is appended to the key, so purpose 2 and purpose 0 keep separate
        // credentials.
        String key = KEY_FINGERPRINT_SECRET + purpose;
        String secret = SharedPreferencesUtil.readString(context, key, "");
        // The first success for a purpose stores the MD5 of a random UUID string, and later
        // successes return that same stored value.
        if (secret.isEmpty()) {
            secret = DigestUtil.getMD5(UUID.randomUUID().toString());
            SharedPreferencesUtil.writeString(context, key, secret);
        }
        return secret;
    }
}
