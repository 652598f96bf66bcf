/*
 * Shows a web page for setting the related mobile number of the stored account that matches the
 * request's user type. onCreate looks up that account and either ends at once with a null result
 * or starts an ECardPayRequest of type SET_RELATED_MOBILE. The page reports the bind status
 * through onVerifyRelatedMobile, which updates the stored account, and closeWindow returns a User
 * built from that account.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SetRelatedMobileIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.widget.ContextUtils;
import com.netease.mpay.widget.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RelatedMobileActivity extends WebViewActivity {
    private AccountManager dataStore;
    /**
     * Account loaded in onCreate; later methods read and update this same object.
     */
    private AccountInfo relatedAccount;

    public RelatedMobileActivity(FragmentActivity activity) {
        super(activity);
    }

    protected SetRelatedMobileIntent wrapIntent(Intent intent) {
        return new SetRelatedMobileIntent(intent);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((SetRelatedMobileIntent) request).getArgs());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle(activity.getString(R.string.netease_mpay__set_related_mobile));

        dataStore = new AccountManager(activity, ((SetRelatedMobileIntent) request).getGameId());
        relatedAccount = dataStore.getAccountStore().findAccount(((SetRelatedMobileIntent) request).getUserType());
        // Without a stored account or token no request is made; the callback receives null and the
        // activity finishes.
        if (relatedAccount == null || TextUtils.isEmpty(relatedAccount.token)) {
            if (((SetRelatedMobileIntent) request).callback != null) {
                ((SetRelatedMobileIntent) request).callback.onFinish(null);
            }
            activity.finish();
            return;
        }

        startRequest(new ECardPayRequest(activity, ((SetRelatedMobileIntent) request).getGameId(),
                ((SetRelatedMobileIntent) request).getUserType(), ECardPayRequest.ECardPayType.SET_RELATED_MOBILE));
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        // The User carries the device id and the account as updated by onVerifyRelatedMobile.
        if (((SetRelatedMobileIntent) request).callback != null) {
            ((SetRelatedMobileIntent) request).callback.onFinish(
                    new User(ContextUtils.getDeviceId(activity), relatedAccount));
        }
    }

    @Override
    public void onVerifyRelatedMobile(String jsonText) {
        try {
            JSONObject json = (JSONObject) new JSONTokener(jsonText).nextValue();
            // A missing mobile_bind_status counts as 0.
            int statusCode = json.optInt("mobile_bind_status", 0);
            // Saves only when the status changed, e.g. stored 0 and received 1 triggers a save,
            // while 1 and 1 does not.
            if (relatedAccount.mobileBindStatus != statusCode) {
                relatedAccount.mobileBindStatus = statusCode;
                dataStore.getAccountStore().saveAccount(relatedAccount, ((SetRelatedMobileIntent) request).getUserType(),
                        false);
            }
        } catch (JSONException | NullPointerException e) {
            // A parse failure is logged and leaves the stored account unchanged.
            Logger.logException(e);
        }
    }
}
