/*
 * Activity for verifying a bound card. The list shows BaseData.cardInfos, and a tap marks one card
 * in the adapter. The next button is enabled by the card-number field through EditBindButtonUtil,
 * and it sends the card's quickPayId and the typed number through ForgetPwdSignSmsTicket. On
 * success it reports at once when isSmsVerified is set; otherwise it routes to verifySms with the
 * card's phone and reports only after that step succeeds. Every outcome, including back, goes to
 * the card controller's deal, or just finishes the page when no such controller exists.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.adapter.CardListAdapter;
import com.netease.epay.sdk.card.model.CardResult;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.card.ForgetPwdSignSmsTicket;

import org.json.JSONObject;

/**
 * 验证已绑的卡：选一张卡并输入其完整卡号，服务端核对后向该卡预留手机发验证码；
 * 已验证过安全手机时（isSmsVerified）核对卡号即可，否则再验证该验证码
 */
public class ValidateCardActivity extends SdkActivity implements View.OnClickListener {
    private CardListAdapter adapter;
    private InputItemLayout cardInput;
    private boolean isSmsVerified;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_validate_card);
        // Defaults to false, so the SMS step is required unless the extra says otherwise.
        isSmsVerified = getIntent().getBooleanExtra("isSmsVerified", false);
        ((ActivityTitleBar) findViewById(R.id.atb)).setTitle(getString(R.string.epaysdk_validate_card));
        adapter = new CardListAdapter(this, BaseData.cardInfos);
        ListView list = findViewById(R.id.lv_cards);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives in the adapter, and the redraw shows the mark.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
        cardInput = findViewById(R.id.input_card);
        Button next = findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        // The button's enabled state follows the card-number field.
        new EditBindButtonUtil(next).addEditText(cardInput.getEditText());
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Uses the position the adapter holds; if getItem returns null, no request is sent.
        final Card card = (Card) adapter.getItem(adapter.selectedPosition);
        if (card == null) {
            return;
        }
        // The request uses the current business type, not the bind-card type.
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, "quickPayId", card.getBankQuickPayId());
        LogicUtil.jsonPut(json, "cardNo", cardInput.getContent());
        // Typed as Object.class because only success matters; the response body is not read.
        Train.get(new ForgetPwdSignSmsTicket(Object.class, json)).of(this).exe(new IReceiver() {
            @Override
            protected void success(Object data) {
                if (isSmsVerified) {
                    verified(card);
                    return;
                }
                // The code goes to the card's own phone, with no uuid and as a full page;
                // quickPayId ties the code to this card.
                JSONObject sms = ControllerJsonBuilder.getSMSJson(card.getMobilePhone(), null, false);
                LogicUtil.jsonPut(sms, "quickPayId", card.getBankQuickPayId());
                LogicUtil.jsonPut(sms, "isFullPage", true);
                ControllerRouter.route("verifySms", ValidateCardActivity.this, sms, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // A failed or abandoned SMS step leaves this page open with nothing
                        // reported.
                        if (result.isSuccess) {
                            verified(card);
                        }
                    }
                });
            }
        });
    }

    private void verified(Card card) {
        AddOrVerifyCardController controller = ControllerRouter.getController("card");
        if (controller != null) {
            BaseEvent event = new BaseEvent("000000", null, this);
            // The controller's deal turns this into the quickPayId JSON result and closes this
            // activity.
            event.obj = new CardResult(card.getBankQuickPayId());
            controller.deal(event);
        } else {
            finish();
        }
    }

    @Override
    public void back(View view) {
        // Both back paths report a user abort in the same way.
        exitNotify(ErrorCode.CUSTOM_CODE.USER_ABORT);
    }

    @Override
    public void onBackPressed() {
        exitNotify(ErrorCode.CUSTOM_CODE.USER_ABORT);
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        // With no card controller there is nothing to notify, so the page just closes.
        AddOrVerifyCardController controller = ControllerRouter.getController("card");
        if (controller != null) {
            controller.deal(new BaseEvent(code, this));
        } else {
            finish();
        }
    }
}
