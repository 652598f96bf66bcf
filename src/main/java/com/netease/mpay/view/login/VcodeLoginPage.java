/*
 * A cancelable login page whose content is one of two sub-views chosen by a status number: 2 gives
 * a MobileVvcLoginView, and any other value gives an SmsLoginPart. Both share one LoginPartData
 * built from the params. Each view gets a VcodeSwitchListener that remembers its own status for
 * callback calls. bindContent shows the view for userInfo.status and then asks that view to
 * request a code.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.server.response.UserStatus;
import com.netease.mpay.view.login2.AbstractLoginPart;
import com.netease.mpay.view.login2.BaseLoginView;
import com.netease.mpay.view.login2.BaseViewFactory;
import com.netease.mpay.view.login2.MobileVvcLoginView;
import com.netease.mpay.view.login2.SmsLoginPart;
import com.netease.mpay.view.login2.SmsLoginView;
import com.netease.mpay.widget.LoginCallbackHost;

public class VcodeLoginPage extends BaseLoginPage<VcodeLoginPage.VcodeLoginParams, VcodeLoginPage.VcodeLoginCallback> {
    private VcodePageFactory vcodePageFactory = new VcodePageFactory();

    public VcodeLoginPage(Activity activity, VcodeLoginParams params, VcodeLoginCallback callback, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, params, callback, R.layout.netease_mpay__mobile2_login, loginCallback);
    }
    @Override
    void bindContent() {
        setCancelable(true);
        // Show comes before refresh because refreshPage acts only on a page that getPage returns.
        vcodePageFactory.showPage(data.userInfo.status);
        vcodePageFactory.refreshPage(data.userInfo.status);
    }

    public void showPage(int status){
        vcodePageFactory.showPage(status);
    }

    /**
     * Only clears the input of the given page; visibility is not changed.
     */
    public void hidePage(int status){
        vcodePageFactory.hideVcodePage(status);
    }

    public static class VcodeLoginParams {
        String mobileNumber;
        UserStatus userInfo;
        public VcodeLoginParams(String mobileNumber, UserStatus userInfo){
            this.mobileNumber = mobileNumber;
            this.userInfo = userInfo;
        }
    }

    public interface VcodeLoginCallback extends LoginPageCallback {
        void switchPage(int page);
        void switchPageWithParam(int page, SmsLoginView.CountdownListener param);
        void switchPageWithNumber(int page, String mobileNumber);
    }

    private class VcodePageFactory extends BaseViewFactory {
        /**
         * Built once when the factory is created, from the params, and shared by every sub-view it
         * creates.
         */
        AbstractLoginPart.LoginPartData smsHelper = new AbstractLoginPart.LoginPartData(data.mobileNumber, data.userInfo.bound, data.userInfo.hasPassword);

        private void refreshPage(int status){
            BaseLoginView view = getPage(status);
            // The instanceof check also skips a null page.
            if (view instanceof AbstractLoginPart){
                ((AbstractLoginPart) view).requestCode();
            }
        }

        private void hideVcodePage(int status){
            BaseLoginView view = getPage(status);
            if (view instanceof AbstractLoginPart){
                ((AbstractLoginPart) view).clearInput();
            }
        }

        @Override
        protected String getPageTag(int status) {
            // Status 1 and 2 have tags; any other status gets null.
            switch (status){
                case 1:
                    return "other_mobile_sms";
                case 2:
                    return "other_mobile_vcode";
                default:
                    return null;
            }
        }

        @Override
        public BaseLoginView createPage(int status) {
            // Every status except 2, including 1 and unknown values, builds an SmsLoginPart.
            switch (status) {
                case 2:
                    return new MobileVvcLoginView(activity, smsHelper, new VcodeSwitchListener(status));
                default:
                    return new SmsLoginPart(activity, smsHelper, new VcodeSwitchListener(status));
            }
        }
    }

    private class VcodeSwitchListener implements AbstractLoginPart.LoginPartCallback{
        private int pageIndex;

        private VcodeSwitchListener(int pageIndex){
            this.pageIndex = pageIndex;
        }

        @Override
        public void onVerifyRequest(int index) {
            // The listener's own page input is cleared before switching; this is skipped if the
            // factory field is null.
            if (vcodePageFactory != null) {
                vcodePageFactory.hideVcodePage(pageIndex);
            }
            // The target comes from the view's index, while the other two callbacks pass this
            // listener's own pageIndex.
            listener.switchPage(index);
        }

        @Override
        public void setCountdownListener(SmsLoginView.CountdownListener state) {
            if (vcodePageFactory != null) {
                vcodePageFactory.hideVcodePage(pageIndex);
            }
            listener.switchPageWithParam(pageIndex, state);
        }

        @Override
        public void onSmsCodeInput(String mobileNumber) {
            listener.switchPageWithNumber(pageIndex, mobileNumber);
        }

        @Override
        public void showError(String message) {
            listener.showError(message);
        }
    }

}
