/*
 * Narrows BaseSchemaPuller to one bank: a bank is supported by the id "0404" or by a name
 * containing the given substring, and pulling is allowed only when the package cmb.pb is
 * installed.
 */
package com.netease.epay.sdk.pay.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CmbSchemaPuller extends BaseSchemaPuller {


    CmbSchemaPuller(Context context) {
        super(context);
    }

    @Override
    protected boolean canPullSchema() {
        return isCmbAppInstalled(appContext);
    }

    @Override
    protected boolean isSupportedBank(String bankId, String bankName) {
        return "0404".equals(bankId) || (bankName != null && bankName.contains("招商"));
    }

    /**
     * Returns false for a null context; getPackageInfo throws NameNotFoundException when the
     * package is absent, which leaves pageInfo null.
     */
    private boolean isCmbAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageInfo pageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            pageInfo = packageManager.getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return pageInfo != null;
    }
}
