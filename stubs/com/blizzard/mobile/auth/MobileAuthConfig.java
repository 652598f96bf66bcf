/*
 * Stand-in for the Battle.net mobile auth SDK's configuration and its builder (app id, login
 * scheme, China build flag, regions).
 */
package com.blizzard.mobile.auth;

import com.blizzard.mobile.auth.region.Region;

import java.util.ArrayList;
import java.util.List;

public class MobileAuthConfig {
    final String appId;
    final String externalLoginScheme;
    final boolean chinaBuild;
    final List<Region> regions;

    MobileAuthConfig(Builder b) {
        appId = b.appId;
        externalLoginScheme = b.externalLoginScheme;
        chinaBuild = b.chinaBuild;
        regions = b.regions;
    }

    public static class Builder {
        private String appId;
        private String externalLoginScheme;
        private boolean chinaBuild;
        private List<Region> regions = new ArrayList<>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setExternalLoginScheme(String scheme) {
            this.externalLoginScheme = scheme;
            return this;
        }

        public Builder setChinaBuild(boolean chinaBuild) {
            this.chinaBuild = chinaBuild;
            return this;
        }

        public Builder setRegions(List<Region> regions) {
            this.regions = regions;
            return this;
        }

        public MobileAuthConfig buildExplicitRegionConfig() {
            return new MobileAuthConfig(this);
        }
    }
}
