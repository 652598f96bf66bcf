/*
 * Shows a web page where the user sets their real-name details, then reports a result code to the
 * request's callback when the window closes. onCreate looks up the account for the user type and,
 * if it has a token, starts a request for the page; otherwise it reports 999 and finishes. The
 * page's onVerify and onRealnameVerify hooks both go through finishVerify, which marks the stored
 * record verified. closeWindow maps the final state to 999, 2, 1 or 0.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.SetRealnameIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.widget.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RealnameActivity extends WebViewActivity {
    private AccountManager dataHelper;
    private AccountInfo realnameRecord;
    /**
     * Set once any verification reports updated real-name data; it is reset in onCreate and read
     * in closeWindow.
     */
    private boolean updated;

    public RealnameActivity(FragmentActivity activity) {
        super(activity);
    }

    private void finishVerify(boolean realNameUpdated) {
        if (realNameUpdated) {
            updated = true;
        }
        // The record is saved only on its first change to verified, and its own dirty flag is
        // passed through unchanged.
        if (!realnameRecord.realnameVerified) {
            realnameRecord.realnameVerified = true;
            dataHelper.getAccountStore().saveAccount(realnameRecord, ((SetRealnameIntent) request).getUserType(), realnameRecord.dirty);
        }
    }

    @Override
    protected SetRealnameIntent parseIntent(Intent intent) {
        return new SetRealnameIntent(intent);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((SetRealnameIntent) request).getArgs());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(activity.getString(R.string.netease_mpay__set_realname));

        updated = false;
        dataHelper = new AccountManager(activity, ((SetRealnameIntent) request).getGameId());
        realnameRecord = dataHelper.getAccountStore().findAccount(((SetRealnameIntent) request).getUserType());
        // With no account or no session token on file, the callback gets 999 and the page closes
        // without loading.
        if (null == realnameRecord || TextUtils.isEmpty(realnameRecord.token)) {
            if (null != ((SetRealnameIntent) request).callback) {
                ((SetRealnameIntent) request).callback.onFinish(999);
            }
            activity.finish();
        }
        else {
            ECardPayRequest getUrlRequest = new ECardPayRequest(activity, ((SetRealnameIntent) request).getGameId(), ((SetRealnameIntent) request).getUserType(), ECardPayRequest.ECardPayType.SET_REALNAME);
            startRequest(getUrlRequest);
        }
    }

    @Override
    public void closeWindow() {
        super.closeWindow();
        if (null != ((SetRealnameIntent) request).callback) {
            int resultCode;
            // 999 without an account record, 2 if any verification reported an update, 1 if the
            // record is still unverified, 0 if it is verified with no update, e.g. an
            // onRealnameVerify whose JSON lacked updated.
            if (null == realnameRecord) {
                resultCode = 999;
            }
            else if (updated) {
                resultCode = 2;
            }
            else if (!realnameRecord.realnameVerified) {
                resultCode = 1;
            }
            else {
                resultCode = 0;
            }
            ((SetRealnameIntent) request).callback.onFinish(resultCode);
        }
    }

    @Override
    public void onVerify(String data) {
        // onVerify always counts as an update and closes the window itself.
        finishVerify(true);
        closeWindow();
    }

    @Override
    public void onRealnameVerify(String data) {
        // This local hides the field; finishVerify copies it into the field only when true.
        boolean updated = false;
        try {
            JSONObject obj = new JSONObject(data);
            updated = obj.optBoolean("updated", false);
        } catch (JSONException e) {
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }

        // Bad or missing JSON leaves updated false, yet the record is still marked verified;
        // unlike onVerify, the window stays open.
        finishVerify(updated);
    }
}
