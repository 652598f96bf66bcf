/*
 * Handles a tap on one online-bank entry in one of three ways: jump to the bank app by its pulled
 * schema, wait for a schema that is still being pulled, or open the H5 bank page through the
 * h5onlinebank route. After a jump, a check 1500 ms later opens H5 if the fragment is still
 * resumed. Otherwise it sets resumePending, so that onResumeCheck queries the order when the host
 * resumes. The wait uses a SchemaReceiver on the local broadcast sent by BaseSchemaPuller, and
 * callers must call unregisterSchemaReceiver to release it.
 */
package com.netease.epay.sdk.pay.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.base_pay.ticket.QueryOderInfoTicket;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EBankJumpController {
    Fragment fragment;
    HomeData.EbankInfo.Ebank ebank;
    BroadcastReceiver schemaReceiver;
    /**
     * True while a scheduled jump check has not yet run; it blocks repeated app launches from
     * quick repeated taps.
     */
    private boolean jumpPending = false;
    /**
     * Set when the jump check found the fragment not resumed; onResumeCheck reads and clears it.
     */
    private boolean resumePending = false;

    public EBankJumpController(Fragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.fragment = fragment;
        this.ebank = ebank;
    }

    /**
     * A successful H5 result is forwarded to the pay controller as a BaseEvent; an unsuccessful
     * one is not forwarded here.
     */
    private void openH5Bank() {
        ControllerRouter.route("h5onlinebank", fragment.getActivity(),
                ControllerJsonBuilder.getH5OnLineBankJson(ebank.ebankUrl, ebank.bankId), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result.isSuccess) {
                            PayController payController = (PayController) ControllerRouter.getController("pay");
                            if (payController != null) {
                                payController.deal(new BaseEvent(result.code, result.msg));
                            }
                        }
                    }
                });
    }

    /**
     * A fragment that is still resumed after 1500 ms is treated as the app not having opened, so
     * H5 is opened instead; a fragment that is not resumed defers to the order check on return.
     */
    private void scheduleJumpCheck() {
        UIDispatcher.runOnUiThread(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                jumpPending = false;
                // A detached fragment gets neither fallback.
                if (fragment.isDetached()) {
                    return;
                }
                if (fragment.isResumed()) {
                    openH5Bank();
                } else {
                    resumePending = true;
                }
            }
        }, 1500);
        jumpPending = true;
    }

    private void registerSchemaReceiver(Context context) {
        if (context == null) {
            return;
        }
        // Registered once per controller on the application context, and it stays registered after
        // a result until unregisterSchemaReceiver is called.
        if (schemaReceiver == null) {
            schemaReceiver = new SchemaReceiver(this);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(schemaReceiver, new IntentFilter("com.netease.epaysdk.EBANK_SCHEMA_QUERY"));
        }
    }

    public void onEbankClick(Context context) {
        // State 4 with an empty URL falls through to H5, as does any state other than 3 and 4.
        if (ebank.getSchemaPullState() == 4) {
            // schema已拉取完成
            if (!TextUtils.isEmpty(ebank.sdk$SchemaJumpUrl)) {
                if (jumpPending) {
                    return;
                }
                AppUtils.openOuterApp(fragment.getActivity(), ebank.sdk$SchemaJumpUrl);
                scheduleJumpCheck();
                return;
            }
        } else if (ebank.getSchemaPullState() == 3) {
            // schema拉取中，等待广播结果
            registerSchemaReceiver(context);
            LoadingHandler.getInstance().showLoading(fragment.getActivity());
            return;
        }
        openH5Bank();

    }

    public void onResumeCheck(FragmentActivity activity) {
        if (resumePending) {
            // The order is queried once per pending jump, because resumePending is cleared right
            // after the request is sent, whatever its outcome.
            Train.get(new QueryOderInfoTicket(PayData.mainOrderId)).of(activity).exe(new IReceiver() {
                @Override
                protected void success(Object response) {
                    QueryOrderInfo orderInfo = (QueryOrderInfo) response;
                    handleQueryOrder(orderInfo);
                }

                protected void handleQueryOrder(QueryOrderInfo orderInfo) {
                    // Only a paid order triggers any action; an unpaid one leaves the user on the
                    // current page.
                    if (orderInfo.isPaySuccess()) {
                        BaseController controller = ControllerRouter.getController("pay");
                        if (controller != null) {
                            controller.deal(new BaseEvent("000000", null, activity));
                        } else {
                            LogicUtil.finishActivity(activity);
                            ExitUtil.failCallback("000000", null);
                        }
                        ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                    }
                }
            });
            resumePending = false;
        }
    }

    public void onSchemaReceived(String broadcastSchema) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        LoadingHandler.getInstance().dismissRightNow(fragment.getActivity());
        // An empty schema is what BaseSchemaPuller broadcasts on failure, so H5 is opened;
        // otherwise the URL that was stored on the Ebank before the broadcast is used.
        if (TextUtils.isEmpty(broadcastSchema)) {
            openH5Bank();
        } else {
            AppUtils.openOuterApp(activity, ebank.sdk$SchemaJumpUrl);
            scheduleJumpCheck();
        }
    }

    public void unregisterSchemaReceiver(Context context) {
        if (schemaReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(schemaReceiver);
            schemaReceiver = null;
        }
    }

    /**
     * A static nested class with an explicit owner reference; it reacts only to the schema query
     * action.
     */
    public static class SchemaReceiver extends BroadcastReceiver {

        EBankJumpController owner;

        public SchemaReceiver(EBankJumpController owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.netease.epaysdk.EBANK_SCHEMA_QUERY".equals(intent.getAction())) {
                    String broadcastSchema = intent.getStringExtra("schema");
                    owner.onSchemaReceived(broadcastSchema);
                }
            }
        }
    }
}
