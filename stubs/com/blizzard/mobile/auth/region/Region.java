/*
 * Stand-in for the Battle.net mobile auth SDK's region description and its builder.
 */
package com.blizzard.mobile.auth.region;

public class Region {
    public final String regionCode;
    public final String displayName;
    public final String tassadarEnvironment;
    public final String softAccountCreationUrl;

    Region(Builder b) {
        regionCode = b.regionCode;
        displayName = b.displayName;
        tassadarEnvironment = b.tassadarEnvironment;
        softAccountCreationUrl = b.softAccountCreationUrl;
    }

    public static class Builder {
        private String regionCode;
        private String displayName;
        private String tassadarEnvironment;
        private String softAccountCreationUrl;

        public Builder regionCode(String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder tassadarEnvironment(String url) {
            this.tassadarEnvironment = url;
            return this;
        }

        public Builder softAccountCreationUrl(String url) {
            this.softAccountCreationUrl = url;
            return this;
        }

        public Region build() {
            return new Region(this);
        }
    }
}
