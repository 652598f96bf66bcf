/*
 * Handles payment-related URLs. launchUrl opens uppay links only after checking that every
 * configured plugin package is installed, opens http or https links ending in .apk for download,
 * and shows an alert when opening fails.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class UpPayUrlHandler {
    private Activity activity;
    private String payUrl;
    private Alerter alertDialog;

    public UpPayUrlHandler(Activity activity, String payUrl) {
        this.activity = activity;
        this.payUrl = payUrl;
        this.alertDialog = new Alerter(activity);
    }

    /**
     * A null list counts as installed. Any exception from the package lookup, such as a missing
     * package, sets the result to false and ends the loop.
     */
    private boolean arePluginsInstalled(ArrayList<String> pluginNames) {
        boolean ok = true;
        if (null != pluginNames) {
            for (String name : pluginNames) {
                try {
                    activity.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
                } catch (Throwable t) {
                    ok = false;
                    break;
                }
            }
        }
        return ok;
    }

    private void handleUpPay(String url) {
        // openUrl is tried only after the plugin check passes; either failure shows the plugin
        // error alert.
        if (!arePluginsInstalled(new ConfigLoader(activity).load().uppayPackages) || !UiUtils.openUrl(activity, url)) {
            alertDialog.showAlert(
                    activity.getString(R.string.netease_mpay__uppay_err_plugin),
                    activity.getString(R.string.netease_mpay__ok)
            );
        }
    }

    private void handleApkDownload(String url) {
        if (!UiUtils.openUrl(activity, url)) {
            alertDialog.showAlert(
                    activity.getString(R.string.netease_mpay__uppay_err_download),
                    activity.getString(R.string.netease_mpay__ok)
            );
        }
    }

    /**
     * Returns true when the URL was handled, including null, which does nothing. String.matches
     * must match the whole URL, so a link ending in ".apk" is a download, but one ending in
     * ".apk?v=1" returns false.
     */
    public boolean launchUrl(String url) {
        if (null == url) {
            return true;
        }
        final String upPayPrefix = "uppay://.*";
        final String apkSuffix = "http(s)?://.+\\.apk";

        if (url.matches(upPayPrefix)) {
            handleUpPay(url);
        } else if (url.matches(apkSuffix)) {
            handleApkDownload(url);
        } else {
            return false;
        }
        return true;
    }
}
