/*
 * Gives one reply type for both outcomes of a contract application. The base getters return null,
 * and each subclass overrides only the getters it fills: a sign-page result answers getUrl, and a
 * QR result answers getQrCode and getToken.
 */
package com.netease.mpay.server.response;

/**
 * Reply of a contract (withholding) application: a sign page, or a QR code with its id.
 */
public abstract class ContractApplyResponse extends BaseResponse {

    public String getUrl() {
        return null;
    }

    public String getQrCode() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public static class SignUrlResult extends ContractApplyResponse {
        private final String url;

        public SignUrlResult(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * The token is the id that comes paired with the QR code.
     */
    public static class QrcodeResult extends ContractApplyResponse {
        private final String qrCode;
        private final String token;

        public QrcodeResult(String qrCode, String token) {
            this.qrCode = qrCode;
            this.token = token;
        }

        @Override
        public String getQrCode() {
            return qrCode;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}
