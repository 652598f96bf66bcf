// Stand-in for the NetEase aggregate pay SDK's result (not served): a code with its number and text.
package com.netease.nepaggregate.sdk.open;

public class NEPAggregatePayResult {
    public enum PayCode {
        SUCCESS("0000", "paid"),
        CANCEL("1001", "cancelled"),
        FAIL("1002", "failed");

        private final String payCode;
        private final String payDesc;

        PayCode(String payCode, String payDesc) {
            this.payCode = payCode;
            this.payDesc = payDesc;
        }

        public String getPayCode() {
            return payCode;
        }

        public String getPayDesc() {
            return payDesc;
        }
    }

    public final PayCode code;

    public NEPAggregatePayResult(PayCode code) {
        this.code = code;
    }
}
