/*
 * A two-step update. ProcessResult receives an md5 string, and unless it is blank and force is
 * off, the feature JSON is downloaded with NetUtil.wget. Each top-level key is then written as a
 * string prop on the SdkBase. Either way onFeatures reports the outcome, which subclasses such as
 * RealNameUpdate.FeatureMd5Callback override.
 */
package com.netease.ntunisdk.base.feature;

import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Receives the md5 of the remote feature file. When one exists (or force is set), the feature
 * file is fetched and each of its keys is set as a prop of the SDK.
 */
public class FeatureUpdateCallback implements WgetDoneCallback {
    private static final String TAG = "UniSDK FeatureUpdate";
    protected final SdkBase base;
    protected final String featureJsonUrl;
    protected final boolean force;

    public FeatureUpdateCallback(SdkBase base, String featureJsonUrl, boolean force) {
        this.base = base;
        this.featureJsonUrl = featureJsonUrl;
        this.force = force;
    }

    @Override
    public void ProcessResult(String md5) {
        // The md5 is only tested for presence, never compared; force skips that test, so even a
        // null md5 leads to a download.
        if (!force && (md5 == null || TextUtils.isEmpty(md5.trim()))) {
            UniSdkUtils.d(TAG, "no md5 for " + featureJsonUrl);
            onFeatures(false);
            return;
        }
        NetUtil.wget(featureJsonUrl, new WgetDoneCallback() {
            @Override
            public void ProcessResult(String result) {
                onFeatures(apply(result));
            }
        });
    }

    private boolean apply(String json) {
        // An empty or failed download gives false.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives the text form, so a nested object is stored as its JSON string
                // and the number 5 as "5".
                base.setPropStr(key, obj.optString(key));
            }
            // An empty object "{}" still counts as applied, while a parse error throws before any
            // key is set.
            return true;
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "feature json error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Called once the check is over; applied tells whether new features were set.
     */
    protected void onFeatures(boolean applied) {
    }
}
