/*
 * Hosts the add-card flow as a fragment container. On creation it registers a local broadcast that
 * closes it. On the forgot-password path it opens the card number page directly; otherwise it
 * first fetches account info and goes through password setup when no short password exists. After
 * the account response arrives, device risk info is uploaded unless remote config turns it off.
 * Failures and exit outcomes go as events to the "card" controller from ControllerRouter, and
 * server redirects with the listed sub codes send the user back to the card number page.
 */
package com.netease.epay.sdk.card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.hybrid.AddCardHandler;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑卡fragment容器
 */
public class AddCardActivity extends FragmentLayoutActivity implements RedirectHandler, ICardConfigMade {
    //绑卡配置
    AddCardConfig cardConfig;
    //重定向处理
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {

        // Maps a sub return code to the page to return to. Each listed code goes back to the card
        // number fragment, and every other code yields null.
        @Override
        protected Class getRedirectPageByCode(String sub_retcode) {
            switch (sub_retcode) {
                case "016003":
                case "016072":
                case "017004":
                case "017038":
                    return AddCardNumFragment.class;
                default:
                    return null;
            }
        }
    };
    /**
     * Closes the activity when the one-key add-card finish broadcast arrives. It is registered in
     * onCreateSdkActivity and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 上报风控信息
     */
    private void uploadRiskInfo() {
        // Only the exact value OFF disables the upload; any other value, including none, lets it
        // run.
        if ("OFF".equals(ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch"))) {
            return;
        }
        HttpClient.startRequest("upload_risk_info.htm", new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                // The body is the common card request JSON plus a riskInfo object tagged with type
                // DeviceExtraInfo.
                RiskInfo riskInfo = RiskInfo.createRiskInfo(AddCardActivity.this);
                JSONObject requestCardController = AddOrVerifyCardController.getRequestJsonBuilder().build();
                try {
                    JSONObject j = riskInfo.toJson();
                    // If the risk info yields no JSON or putting it fails, the common fields are
                    // still returned without riskInfo, and the JSONException is only printed.
                    if (j != null) {
                        j.put("type", "DeviceExtraInfo");
                        requestCardController.put("riskInfo", j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return requestCardController;
            }
        }, false, null, new NetCallback<Object>() {
            // The upload's result is ignored.
            @Override
            public void success(FragmentActivity activity, Object response) {
            }
        });
    }

    //将事件交给AddOrVerifyCardController处理，无控制器时直接结束
    public void dealEvent(String code, String msg) {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            controller.deal(new BaseEvent(code, msg, this));
        } else {
            finish();
        }
    }

    @Override
    protected void exitDialogLeftClick() {
        // The confirm-exit choice is tracked only when the card number page is showing, but the
        // exit happens whatever page is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment != null && fragment instanceof AddCardNumFragment) {
            ((AddCardNumFragment) fragment).trackAction("confirmGoBack");
        }
        realExit();
    }

    @Override
    protected void exitDialogRightClick() {
        // Cancel keeps the user in the flow and only tracks the choice on the card number page.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment != null && fragment instanceof AddCardNumFragment) {
            ((AddCardNumFragment) fragment).trackAction("cancelGoBack");
        }
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE custom_code) {
        // Unlike dealEvent, a missing controller leaves the activity open here.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            controller.deal(new BaseEvent(custom_code, this));
        }
    }

    @Override
    public AddCardConfig getConfig() {
        // Built once and cached. A missing intent or type extra falls back to type 3.
        if (cardConfig == null) {
            Intent intent = getIntent();
            int type = intent != null ? intent.getIntExtra("type", 3) : 3;
            cardConfig = AddCardConfig.getAddCardConfigByType(type);
        }
        return cardConfig;
    }

    @Override
    protected String getExitDialogMsg() {
        return getString(R.string.epaysdk_quit_addcard_warming);
    }

    @Override
    public Fragment getFirstFragment() {
        // The first page is set by onCreateSdkActivity after its check or request, not here.
        return null;
    }

    @Override
    public void handleRedirect(String url, String horizontalTag) {
        // Each redirect through this activity is tracked with its url and tag before the handler
        // above picks the target page.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", url, horizontalTag);
        redirectHandler.handleRedirect(url, horizontalTag);
    }

    @Override
    protected String interceptExitDialogLeft() {
        return this.getString(R.string.epaysdk_exit);
    }

    @Override
    protected String interceptExitDialogRight() {
        return this.getString(R.string.epaysdk_go_ahead_bind_card);
    }

    @Override
    public boolean isRedirectOccur(String json) {
        return redirectHandler.isRedirectOccur(json);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Registered before the early return, so the broadcast can close the activity on both the
        // forgot-password and account-info paths.
        IntentFilter filter = new IntentFilter("action_one_key_add_card_finish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, filter);

        // On the forgot-password path, account info is not fetched, so there is no password check
        // and no risk info upload.
        if (this.getIntent() != null && getIntent().getBooleanExtra("intent_AddCard_isforgetPwd", false)) {
            setContentFragment(new AddCardNumFragment());
            return;
        }

        HttpClient.startRequest("get_account_info.htm", AddOrVerifyCardController.getRequestJsonBuilder().build(), false, this, new NetCallback<AccountInfoDto>() {
            @Override
            public void success(FragmentActivity activity, AccountInfoDto response) {
                handleAccountInfo(activity, response);
            }

            /**
             * 如果已设置快捷密码，直接加载首个fragment
             * 如果未设置快捷密码，启动设置快捷密码，成功后加载首个fragment
             */
            private void handleAccountInfo(FragmentActivity activity, AccountInfoDto accountInfoDto) {
                AccountInfoDto.Info accountInfo = accountInfoDto.accountInfo;
                // When accountInfo is null, no fragment is set here.
                if (accountInfo != null) {
                    boolean hasShortPwd = accountInfo.hasShortPwd;
                    if (hasShortPwd) {
                        AddCardActivity.this.setContentFragment(new AddCardNumFragment());
                    } else {
                        // Password setup runs first, and the card number page opens only after it
                        // succeeds.
                        JSONObject jsonObject = ControllerJsonBuilder.getSetPwdJson(true, false);
                        ControllerRouter.route("setPwd", AddCardActivity.this, jsonObject, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult controllerResult) {
                                if (controllerResult.isSuccess) {
                                    try {
                                        AddOrVerifyCardController addCardController = (AddOrVerifyCardController) ControllerRouter.getController("card");
                                        if (addCardController != null) {
                                            // org.json getString throws when psw is missing, which
                                            // skips opening the page and ends the flow with code
                                            // -101 through dealEvent.
                                            String pwd = controllerResult.otherParams.getString("psw");
                                            addCardController.setShortPwd(pwd);
                                        }
                                        setContentFragment(new AddCardNumFragment());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dealEvent("-101", "SDK内部出现错误退出");
                                    }
                                } else {
                                    // A failed setup ends the flow with that result's own code and
                                    // message.
                                    dealEvent(controllerResult.code, controllerResult.msg);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponseArrived() {
                // Keeps the base handling, then starts the risk info upload once the account
                // response has arrived.
                super.onResponseArrived();
                uploadRiskInfo();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse responseBase) {
                // Returning true reports the server failure here: its retcode and retdesc go to
                // the card controller, or the activity finishes when there is none.
                dealEvent(responseBase.retcode, responseBase.retdesc);
                return true;
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // LocalBroadcastManager keeps one instance per application, so this reaches the same
        // manager that the application context registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    /**
     * Every activity start first registers AddCardHandler for the oneKeyAddCardResult hybrid type,
     * so pages opened from here can use it.
     */
    @Override
    public void startActivity(Intent intent) {
        //add AddCardHandler
        Hybrid.addHandlerType("oneKeyAddCardResult", AddCardHandler.class);
        super.startActivity(intent);
    }
}
