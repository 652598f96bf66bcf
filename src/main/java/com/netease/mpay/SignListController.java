/*
 * Shows a list of sign methods taken from the request intent and returns the user's choice to the
 * screen that opened it. A chosen method comes back as a SignMethodIntent, which PaymentController
 * shows on its payment page. Back returns ResultCanceled, and navigate-back returns
 * LoginFailedIntent, which PaymentController treats as a user cancel.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.SignMethodIntent;
import com.netease.mpay.intent.SignMethodsIntent;
import com.netease.mpay.login.SignInfoTask;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.view.login.SignChannelPage;
import com.netease.mpay.widget.image.ImageRequest;

public class SignListController extends SignPayBasePresenter {
    private SignChannelPage signDialog;
    private class SignListCallbacks implements SignChannelPage.SignChannelListener {
        @Override
        public void onSetPriority(int signType) {
        }

        @Override
        public void loadIcon(ImageView view, String url, int defaultDrawable, int defaultWidth) {
            new ImageRequest(url, defaultWidth, defaultWidth).placeholder(defaultDrawable)
                    .load(activity, ((SignMethodsIntent) request).getGameId(), view);
        }

        @Override
        public boolean isChannelListVisible() {
            // Returns true, while SignMethodController's listener returns false here.
            return true;
        }

        @Override
        public void onUnsign(int signType) {
        }

        @Override
        public void showError(String message) {
            toast(message);
        }

        @Override
        public void onSignChannel(int signMethodType) {
            SignMethods.SignMethod signMethod = null;
            // The intent may carry no methods; every choice then ends in the server error toast.
            if (((SignMethodsIntent) request).signMethods != null) {
                signMethod = ((SignMethodsIntent) request).signMethods.findByType(signMethodType);
            }
            // An unknown type, or a method whose named app is not installed, keeps this screen
            // open with a toast.
            if (signMethod == null) {
                toast(activity.getString(R.string.netease_mpay__network_err_server));
                return;
            } else if (!TextUtils.isEmpty(signMethod.packageName)
                    && !PackageUtils.isAppInstalled(activity, signMethod.packageName)) {
                toast(activity.getString(R.string.netease_mpay__need_install_app, signMethod.title));
                return;
            }
            // The chosen method goes back as the activity result, and this screen finishes.
            SignMethodIntent intent = new SignMethodIntent(signMethod);
            intent.finishActivity(activity);
        }

        @Override
        public void onGoBack() {
            new ResultCanceled().finishActivity(activity);
        }

        @Override
        public void onNavigateBack() {
            new LoginFailedIntent().finishActivity(activity);
        }
    }

    public SignListController(FragmentActivity activity) {
        super(activity);
    }

    protected SignMethodsIntent wrapIntent(Intent intent) {
        return new SignMethodsIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page is built once and shown before any data is bound.
        if (signDialog == null) {
            signDialog = new SignChannelPage(activity, new SignListCallbacks());
            signDialog.show();
        }
        // The page gets a new OrderSigns together with the intent's sign methods, since this
        // screen lists methods only and loads no signings of its own.
        SignInfoTask.SignInfo info = new SignInfoTask.SignInfo();
        info.signInfo = new OrderSigns();
        info.signMethods = ((SignMethodsIntent) request).signMethods;
        signDialog.bindSignData(info);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }
}
