/*
 * Carries what the phone-number page shows through a Builder whose fields MobileBindView reads
 * directly: the number to start with, the reason shown as the input's hint, and a config item.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.config.PairListItem;

/**
 * What the phone-number page of the second mobile channel shows.
 */
public class MobileBindInfo {

    /**
     * The setters return the builder itself, so calls can be chained, and the page reads the
     * fields without getters.
     */
    public static class Builder {
        PairListItem config;
        String preferAccount;
        String reason;

        public Builder(PairListItem config) {
            this.config = config;
        }

        /** The number the input starts with. */
        public Builder setPreferAccount(String preferAccount) {
            this.preferAccount = preferAccount;
            return this;
        }

        /** Why the login is asked for. */
        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }
    }
}
