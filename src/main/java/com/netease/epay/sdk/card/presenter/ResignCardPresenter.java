/*
 * Adapts the card-number step for re-signing an existing card taken from the "card" controller.
 * Refreshing shows that card's number tail. A typed number not ending in the tail gets a warning
 * instead of the parent's check. Requests for a complete card also carry its quick-pay id as
 * prefillQuickPayId.
 */
package com.netease.epay.sdk.card.presenter;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ResignCardPresenter extends AddCardPresenter {

    private Card card;

    public ResignCardPresenter(AddCardNumFragment fragment) {
        super(fragment);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            card = controller.card;
        }
    }

    @Override
    protected void refreshCardInfo() {
        super.refreshCardInfo();
        if (card != null) {
            fragment.setCardTail(card.cardNoTail, card.cardComplete());
        }
    }

    @Override
    public void checkCardNoTail(String cardBin) {
        String predictCardTail = null;
        // Without a card the tail stays null and the parent check always runs.
        if (card != null) {
            predictCardTail = card.cardNoTail;
        }
        // The entered card number must end with the tail of the card being re-signed
        if (predictCardTail != null && !cardBin.endsWith(predictCardTail)) {
            // Example: with tail "1234", a number ending "5678" lands here, while one ending
            // "1234" goes to the parent. The warning is only shown while the fragment's manager
            // exists and is not destroyed.
            if (fragment != null && fragment.getFragmentManager() != null && !fragment.getFragmentManager().isDestroyed()) {
                OnlyMessageFragment.getInstance(fragment.getString(R.string.epaysdk_resign_card_error_warming, predictCardTail)).show(fragment.getFragmentManager(), "OnlyMessageFragment");
                // Turned back on so the user can correct the number and submit again.
                fragment.setNextEnabled(true);
            }
        } else {
            super.checkCardNoTail(cardBin);
        }

    }

    @Override
    protected JSONObject buildRequestParams(String cardNo) {
        JSONObject requestData = super.buildRequestParams(cardNo);
        // Only a complete card sends its quick-pay id; otherwise the parent's parameters go out
        // unchanged.
        if (card != null && card.cardComplete()) {
            LogicUtil.jsonPut(requestData, "prefillQuickPayId", card.getBankQuickPayId());
        }
        return requestData;
    }
}
