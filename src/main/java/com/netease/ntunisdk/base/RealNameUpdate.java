/*
 * Runs a feature update through FeatureUpdateCallback, then tells a RealNameUpdateListener whether
 * real-name registration is required, read from the REALNAME_REGISTER prop.
 */
package com.netease.ntunisdk.base;

import com.netease.ntunisdk.base.feature.FeatureUpdateCallback;

/**
 * The real-name feature check: the common feature file is applied like any feature update, then
 * the listener learns whether the "REALNAME_REGISTER" feature is on.
 */
public class RealNameUpdate {
    public interface RealNameUpdateListener {
        void onRealNameUpdate(boolean needRealName);
    }

    public static class FeatureMd5Callback extends FeatureUpdateCallback {
        private final RealNameUpdateListener listener;

        public FeatureMd5Callback(SdkBase base, String featureJsonUrl, boolean force, RealNameUpdateListener listener) {
            super(base, featureJsonUrl, force);
            this.listener = listener;
        }

        @Override
        protected void onFeatures(boolean applied) {
            if (listener != null) {
                // This is reported whether or not the update applied anything, so the prop may
                // keep an earlier value; a missing prop reads as 0, and only a value of 1 gives
                // true.
                listener.onRealNameUpdate(1 == base.getPropInt("REALNAME_REGISTER", 0));
            }
        }
    }
}
