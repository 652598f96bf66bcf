/*
 * Fills in the phone on the second add-card step from the card held by the "card" controller. The
 * constructor fetches that card and sets the parent's prefill to its phone, type QuickPay and
 * quick-pay id. fillMobilePhone later passes the same phone to the fragment.
 */
package com.netease.epay.sdk.card.presenter;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.AddCardSecondFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

public class PrefillPhonePresenter extends BasePrefillPresenter {

    @Override
    public void fillMobilePhone() {
        if (card != null && fragment != null) {
            String phone = card.getMobilePhone();
            fragment.fillPhone(phone);
        }
    }

    /**
     * Stays null when no card controller is registered, so both prefill steps do nothing.
     */
    private Card card;

    public PrefillPhonePresenter(AddCardSecondFragment fragment) {
        super(fragment);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            card = controller.card;
        }
        if (prefillMobilePhone != null && card != null) {
            prefillMobilePhone.mobilePhone = card.getMobilePhone();
            prefillMobilePhone.phoneType = "QuickPay";
            prefillMobilePhone.quickPayId = card.getBankQuickPayId();
        }
    }


}
