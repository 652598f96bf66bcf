/*
 * Picks, once at construction, a click handler that fits the state of a payment option and
 * forwards every click to it. A card whose useable value marks an unsupported quick-pay gateway
 * gets a re-sign handler. Balance info gets a certificate-install, upgrade or certificate-web
 * handler, chosen by its useable value. Any other option or value leaves clicks with no effect.
 */
package com.netease.epay.sdk.pay.click;

import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;

public class PayChooserClickListener implements View.OnClickListener {

    protected IPayChooser chooser;

    // Listener picked for the chooser's state; null when nothing needs resolving.
    private View.OnClickListener delegate;

    public PayChooserClickListener(IPayChooser chooser) {
        this.chooser = chooser;
        delegate = createClickListener(chooser);
    }

    /**
     * The choice is made once in the constructor, so later changes to the chooser's useable field
     * do not change which handler runs. TextUtils.equals returns false for a null useable against
     * these strings, so a missing value selects nothing.
     */
    private View.OnClickListener createClickListener(IPayChooser chooser) {
        View.OnClickListener listener = null;
        if (chooser instanceof Card) {
            Card card = (Card) chooser;
            if (TextUtils.equals(card.useable, "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE")) {
                listener = new ReSignCardClickListener(card);
            }
        } else if (chooser instanceof BalanceInfo) {
            BalanceInfo balanceInfo = (BalanceInfo) chooser;
            String useable = balanceInfo.useable;
            if (TextUtils.equals("NEED_INSTALL_CERTIFICATE", useable)) {
                listener = new InstallCertificateClickListener(balanceInfo);
            } else if (TextUtils.equals("NEED_UPGRADE", useable)) {
                listener = new UpgradeBalanceClickListener(balanceInfo);
            } else if (TextUtils.equals("NEED_CERTIFICATE", useable)) {
                listener = new CertificateWebClickListener(balanceInfo.certificateUrl);
            }
        }

        return listener;
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
