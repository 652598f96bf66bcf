/*
 * Nested data holders for the redirect response: a result with code and message, and data naming
 * the next route with its extra data.
 */
package com.netease.epay.sdk.model;

/**
 * redirect_kylin.htm的返回：kylinCode为200时kylinData给出下一步（route）及其数据（ext）
 */
public class KylinRedirectResp {
    public KylinResult kylinResult;

    public static class KylinResult {
        public String kylinCode;
        public String kylinMsg;
        public KylinData kylinData;
    }

    public static class KylinData {
        public String route;
        public String ext;
    }
}
