/*
 * A non-cancelable real-name flow with three sub-pages kept by a factory under keys 1 to 3: verify
 * (1), update/confirm (2) and about (3). Page 1 passes the entered name and numbers to the
 * callback, together with a verify callback. When a result arrives, the ID number and read-only
 * flag are stored, and page 2 is filled and shown. Page 2 sends checks and outcomes to the
 * callback, and it can go back to page 1 or open page 3, which returns to page 2. The private
 * fields carry page 1's input over to page 2.
 */
package com.netease.mpay.view.login;

import android.app.Activity;

import com.netease.mpay.R;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.login.IdNumVerifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.view.login2.BaseLoginView;
import com.netease.mpay.view.login2.BaseViewFactory;
import com.netease.mpay.view.login2.RealnameAboutPage;
import com.netease.mpay.view.login2.RealnameUpdatePage;
import com.netease.mpay.view.login2.RealnameVerifyPage;

import java.util.ArrayList;

public class RealNameVerifyPage extends BaseLoginPage<RealNameVerifyPage.RealNameParams, RealNameVerifyPage.RealNameCallback> {
    private BaseViewFactory realNamePages = new RealNamePageFactory();

    /**
     * Set by page 1's submitRealname and onVerifyResult, and read when page 2 is built or
     * refreshed; they stay null until then.
     */
    private String realName;
    private String mobile;
    private String phone;
    private String idNumber;
    private boolean isReadOnly;

    public RealNameVerifyPage(Activity activity, RealNameParams data, RealNameCallback callback) {
        super(activity, data, callback, R.layout.netease_mpay__realname);
    }

    @Override
    void bindContent() {
        setCancelable(false);
        // The flow always starts on page 1.
        realNamePages.showPage(1);
    }

    private class RealNamePageFactory extends BaseViewFactory{
        @Override
        protected String getPageTag(int status) {
            switch (status) {
                case 1:
                    // The same key 1 gets one of two tags, depending on isTimesUp.
                    if (data.isTimesUp) {
                        return "realname_ondoing_times_up";
                    }
                    return "realname_ondoing_time_left";
                case 2:
                    return "realname_confirm";
                default:
                    return null;
            }
        }

        @Override
        public BaseLoginView createPage(int status) {
            switch (status) {
                case 1: {
                    return new RealnameVerifyPage(activity,
                            new RealnameVerifyPage.VerifyData(data.isTimesUp, data.name, data.records),
                            new RealnameVerifyPage.VerifyListener() {
                                @Override
                                public void onCancel() {
                                    listener.onCancel();
                                }

                                @Override
                                public void submitRealname(String name, String phoneNumber, String mobileNumber, IdNumVerifyTask.VerifyCallback callback) {
                                    // Stored before forwarding, so that onVerifyResult can later
                                    // combine them with the ID number.
                                    realName = name;
                                    phone = phoneNumber;
                                    mobile = mobileNumber;
                                    listener.onRealNameVerified(name, phoneNumber, mobileNumber, callback);
                                }

                                @Override
                                public void onVerifyResult(String idCard, boolean isReadOnly) {
                                    idNumber = idCard;
                                    RealNameVerifyPage.this.isReadOnly = isReadOnly;

                                    // When page 2 already exists as a RealnameUpdatePage, its data
                                    // is replaced with the latest values. Otherwise createPage
                                    // case 2 builds it from the same fields.
                                    BaseLoginView view = realNamePages.getPage(2);
                                    if (view instanceof RealnameUpdatePage) {
                                        RealnameUpdatePage.UpdateData updateData = new RealnameUpdatePage.UpdateData(realName, idCard, mobile, phone, isReadOnly, data.token, data.isMinor);
                                        ((RealnameUpdatePage) view).setData(updateData);
                                    }

                                    realNamePages.showPage(2);
                                }

                                @Override
                                public void showError(String message) {

                                }
                            });
                }
                case 2: {
                    return new RealnameUpdatePage(activity, new RealnameUpdatePage.UpdateData(realName, idNumber, mobile, phone, isReadOnly, data.token, data.isMinor), new RealnameUpdatePage.UpdateListener() {
                        @Override
                        public void onCancel() {
                            // Cancel on page 2 returns to page 1 instead of reaching the callback.
                            realNamePages.showPage(1);
                        }

                        @Override
                        public void onRealnameError(RequestCallback.ErrorCode2 errorCode, String errorMessage) {
                            listener.onAuthResult(errorCode, errorMessage);
                        }

                        @Override
                        public void submitRealname(String name, String idNumber, String mobile, RequestCallback<RealnameResponse> callback) {
                            listener.onCheckRealName(name, idNumber, mobile, callback);
                        }

                        @Override
                        public void onSubmitSuccess(boolean isSuccess, boolean hsaRisk) {
                            listener.onRealNameShow(isSuccess, hsaRisk);
                        }

                        @Override
                        public void onAboutClick() {
                            realNamePages.showPage(3);
                        }

                        @Override
                        public void showError(String message) {

                        }

                        @Override
                        public void onVerifyComplete(boolean openLimit, boolean skipped) {
                            listener.onRealNameHide(openLimit, skipped);
                        }
                    });
                }
                case 3: {
                    // The about page gets idCard from the params, not the idNumber stored from
                    // page 1.
                    return new RealnameAboutPage(activity, data.idCard, new RealnameAboutPage.AboutListener() {
                        @Override
                        public void onKnown() {
                            realNamePages.showPage(2);
                        }

                        @Override
                        public void showError(String message) {

                        }
                    });
                }
                default: {
                    // Any key other than 1 to 3 gets no page.
                    return null;
                }
            }
        }
    }

    /**
     * Set only through the constructor; read by the factory as data.
     */
    public static class RealNameParams {
        boolean isTimesUp;
        String name;
        String token;
        String idCard;
        ArrayList<KeyValue> records;
        boolean isMinor;

        public RealNameParams(boolean isTimesUp, String name, String idCard, ArrayList<KeyValue> records, String token, boolean isMinor) {
            this.isTimesUp = isTimesUp;
            this.name = name;
            this.idCard = idCard;
            this.records = records;
            this.token = token;
            this.isMinor = isMinor;
        }
    }

    public interface RealNameCallback extends LoginPageCallback {
        void onCancel();
        void onAuthResult(RequestCallback.ErrorCode2 errorCode, String errorMessage);
        void onCheckRealName(String name, String idNumber, String mobile, RequestCallback<RealnameResponse> callback);
        void onRealNameVerified(String name, String phoneNumber, String mobileNumber, IdNumVerifyTask.VerifyCallback verifyCallback);
        void onRealNameShow(boolean isSuccess, boolean hasRisk);
        void onRealNameHide(boolean openLimit, boolean skipped);
    }
}
