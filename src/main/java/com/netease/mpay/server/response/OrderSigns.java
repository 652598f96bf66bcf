/*
 * Keeps the contracts as public SignOption entries and finds one by pay app type through a linear
 * search over signOptions.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

/**
 * The account's signed (withholding) contracts, one per pay app: the one checked pays first.
 */
public class OrderSigns extends BaseResponse {
    public static class SignOption {
        // the contract's id: the pay app's type (1 Alipay, 2 WeChat), which SignMethod.type names
        public int id;
        public int type;
        public String title;
        public String iconUrl;
        public boolean checked;
        // an order is paid by the server through the contract, not through the pay app's screen
        public boolean needSubmit;
    }

    /**
     * Empty at start, so getSignItem on a reply without contracts returns null.
     */
    public ArrayList<SignOption> signOptions = new ArrayList<>();

    /** The contract of this pay app type, or null. */
    public SignOption getSignItem(int type) {
        for (SignOption option : signOptions) {
            // Matches on id, not type; null entries are skipped, and with duplicates the first in
            // list order wins.
            if (option != null && option.id == type) {
                return option;
            }
        }
        return null;
    }
}
