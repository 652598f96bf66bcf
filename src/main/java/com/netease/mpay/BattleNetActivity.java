/*
 * Drives sign-in through the com.blizzard.mobile.auth MobileAuth SDK and trades the account token
 * it returns for a game login. The static initMobileAuth must run first. It configures the SDK
 * from a JSON string and sets the shared initialized flag, which onCreate then reads. onCreate
 * loads channel config 18, registers an AuthListener on a new CallbackManager and starts
 * authentication. SDK replies come back through onActivityResult into that manager and on to the
 * listener, and a retrieved token and account id go to requestLogin, whose PhoneLogin outcome is
 * handed back through the AuthIntent.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.blizzard.mobile.auth.AuthListener;
import com.blizzard.mobile.auth.CallbackManager;
import com.blizzard.mobile.auth.MobileAuth;
import com.blizzard.mobile.auth.MobileAuthConfig;
import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;
import com.blizzard.mobile.auth.region.Region;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.PhoneLogin;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleNetActivity extends ButtonPresenter {

    /**
     * Created in onCreate only after the initialized check passes; onActivityResult sends every
     * result through it first.
     */
    private CallbackManager callbackManager;
    /**
     * Static, so one value is shared by all instances across screens; nothing shown sets it back
     * to false once it is true.
     */
    private static boolean initialized = false;
    private ChannelDetail loginResponse;

    public BattleNetActivity(FragmentActivity activity) {
        super(activity);
    }

    public static void initMobileAuth(Context context, String battleNetConfig){
        // When this check with 18 fails, the method returns without touching the flag, so an
        // earlier successful setup stays in effect.
        if(!AuthCompatUtils.isSdkInstalled(context, 18)){
            Log.d("MpayDebug", "BattleNet: sdk not installed");
            return;
        }

        // The literal "0" marks the SDK as ready without calling MobileAuth init at all.
        if ("0".equals(battleNetConfig)) {
            Log.d("MpayDebug", "BattleNet: battleNetConfig equals \"0\", direct initialized");
            initialized = true;
            return;
        }

        String msg;
        try {
            // Expected shape: a "regions" array whose entries each need string fields regionId,
            // regionName, tassadarURL and accountCreationURL, plus top-level appID, urlScheme and
            // integer chinaBuild; any missing key throws JSONException and nothing is initialized.
            JSONObject json = new JSONObject(battleNetConfig);
            JSONArray regionsJson = json.getJSONArray("regions");
            List<Region> regions = new ArrayList<>();
            for (int i = 0; i < regionsJson.length(); i++) {
                JSONObject regionJson = regionsJson.getJSONObject(i);
                Region region = new Region.Builder()
                        .regionCode(regionJson.getString("regionId"))
                        .displayName(regionJson.getString("regionName"))
                        .tassadarEnvironment(regionJson.getString("tassadarURL"))
                        .softAccountCreationUrl(regionJson.getString("accountCreationURL"))
                        .build();
                regions.add(region);
            }
            // chinaBuild is compared with 1, so 1 turns China-build mode on while 0, 2 or any
            // other integer turns it off.
            MobileAuthConfig authConfig = new MobileAuthConfig.Builder()
                    .setAppId(json.getString("appID"))
                    .setExternalLoginScheme(json.getString("urlScheme"))
                    .setChinaBuild(json.getInt("chinaBuild") == 1)
                    .setRegions(regions)
                    .buildExplicitRegionConfig();
            // The flag is set only after init returns, so an exception thrown by init leaves it as
            // it was and is logged by the RuntimeException branch.
            MobileAuth.getInstance().init(context, authConfig);
            initialized = true;
            return;
        } catch (JSONException e) {
            msg = e.getMessage();
        } catch (RuntimeException e) {
            msg = e.getMessage();
        }
        Log.d("MpayDebug", msg);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    /**
     * The callback manager gets the first look, and only results it does not claim reach the base
     * handleResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        boolean handled = callbackManager.onActivityResult(requestCode, resultCode, data);
        if (!handled) {
            super.handleResult(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a completed initMobileAuth the screen ends at once with a retry result, before
        // the callback manager or listener exist.
        if(!initialized){
            Logger.log("BattleNet not initialized");
            new ResultRetry().finishActivity(activity);
            return;
        }

        loginResponse = AccountConfig.load(activity, ((AuthIntent) request).getGameId()).getConfig(18);

        callbackManager = CallbackManager.Factory.create();

        // The listener has to be registered before authenticate2 starts the sign-in so that the
        // SDK's reply reaches it.
        MobileAuth.getInstance().registerAuthListener(callbackManager, new AuthListener() {
            @Override
            public void onBlzAccountRetrieved(BlzAccount account) {
                Logger.log("BattleNet onSuccess: "+account.toString());
                String token = account.getAuthToken();
                String accountId = account.getAccountId();
                // A missing token or account id counts as an error, because requestLogin needs
                // both: the token for PhoneLogin and the id as its remark.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(accountId)){
                    new ResultRetry().finishActivity(activity);
                    AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode18, "error");
                }else {
                    requestLogin(token, accountId);
                    // Success is recorded under pageCodeMinus18, while the cancel and error paths
                    // use pageCode18.
                    AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCodeMinus18, "success");
                }
            }

            @Override
            public void onCancel() {
                Logger.log("BattleNet onCancel");
                new ResultRetry().finishActivity(activity);
                AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode18, "cancel");
            }

            @Override
            public void onError(BlzMobileAuthError error) {
                Logger.log("BattleNet onError: "+error.getCode()+" "+error.getMessage());
                new ResultRetry().finishActivity(activity);
                AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode18, "error");
            }

        });

        authenticate2();
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    /**
     * An empty failure message ends with a retry result. Otherwise a dialog shows the message:
     * Retry calls this method again with the same token and account id as a new request, and
     * Return ends with a retry result.
     */
    private void requestLogin(final String token, final String accountId) {
        new PhoneLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(),
                ((AuthIntent) request).toAccountInfo(), token, new BaseLoginTask.LoginCallback() {
            @Override
            public void onFailure(final RequestCallback.ErrorCode2 code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ((AuthIntent) request).handleResult(activity, new ResultRetry());
                } else {
                    new MessageDialog(activity).show(message, activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestLogin(token, accountId);
                        }
                    }, activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((AuthIntent) request).handleResult(activity, new ResultRetry());
                        }
                    }, false);
                }
            }

            // Client data and the server response go back to the caller together as a
            // ResultLoginData.
            @Override
            public void onSuccess(String clientData, LoginResponse3 response) {
                ((AuthIntent) request).handleResult(activity, new ResultLoginData(clientData, response));
            }
        }).setRemark(accountId).execute();
    }

    /**
     * Starts the SDK sign-in on the hosting activity and records the launch under pageCode18; the
     * outcome arrives later through onActivityResult and the registered listener.
     */
    public void authenticate2(){
        MobileAuth.getInstance().authenticate(activity);
        AnalyticsTracker.logAppResult(activity, AnalyticsTracker.PageCodes.pageCode18);

    }
}
