/*
 * Maps the end of an authentication screen and its callback events onto the different callbacks
 * that callers pass in. Each implementation decides three things: what `onFinish` reports, whether
 * the screen closes, and which `AuthenticationCallback` the flow receives. `AuthListenerAdapter`
 * routes dialog finish, logout and AAS timeout into `onFinish("")`, ignores the other events, and
 * asks to close. Every subclass of the adapter overrides only `onFinish`, turning it into a fixed
 * failure, cancel or exit result for its own callback. `BackgroundAuthListener` keeps the screen
 * open and forwards events itself, while `CallbackAuthListener` hands the caller's callback to the
 * flow unchanged.
 */
package com.netease.mpay;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.realname.AgeResult;

public interface AuthListener2 {
    void onFinish(String userName);
    /**
     * `AuthListenerAdapter` and `CallbackAuthListener` return true here; `BackgroundAuthListener`
     * returns false.
     */
    boolean shouldClose();
    AuthenticationCallback createCallback();

    abstract class AuthListenerAdapter implements AuthListener2 {
        @Override
        public AuthenticationCallback createCallback() {
            // A new anonymous callback is built on each call and bound to this adapter instance,
            // so the `onFinish` that runs is the subclass override.
            return new AuthenticationCallback() {
                @Override
                public void onDialogFinish() {
                    // Dialog finish, logout and AAS timeout all end in the same `onFinish("")`
                    // call, so a subclass sees one end signal with an empty name.
                    AuthListenerAdapter.this.onFinish("");
                }

                // Success, guest bind, real-name and left-time events are dropped, so a subclass
                // only ever hears about the flow ending.
                @Override
                public void onLoginSuccess(User user) {

                }

                @Override
                public void onGuestBindSuccess(User user) {

                }

                @Override
                public void onRealNameVerified() {

                }

                @Override
                public void onAASLeftTime(boolean show, long leftTime) {

                }

                @Override
                public void onLogout(String userName, boolean cleanLocalCache) {
                    // Both the logout user name and the `cleanLocalCache` flag are discarded;
                    // `onFinish` still receives "".
                    AuthListenerAdapter.this.onFinish("");
                }

                @Override
                public void onReachAASTimeout() {
                    AuthListenerAdapter.this.onFinish("");
                }
            };
        }

        @Override
        public boolean shouldClose() {
            return true;
        }
    }
    /**
     * Forwards events straight to a `BackgroundAuthenticationCallback` that may be null; each
     * forward checks it first.
     */
    class BackgroundAuthListener implements AuthListener2 {
        private BackgroundAuthenticationCallback callback;

        public BackgroundAuthListener(BackgroundAuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                callback.onLoginFail(userName);
            }
        }

        @Override
        public boolean shouldClose() {
            return false;
        }

        @Override
        public AuthenticationCallback createCallback() {
            return new AuthenticationCallback() {
                @Override
                public void onLoginSuccess(User user) {
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                }

                // A guest bind is reported to the caller as an ordinary login success with the
                // bound user.
                @Override
                public void onGuestBindSuccess(User user) {
                    if (callback != null) {
                        callback.onLoginSuccess(user);
                    }
                }

                @Override
                public void onDialogFinish() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                // Real-name verification is reported as a login failure with an empty name, just
                // like dialog finish, logout and timeout.
                @Override
                public void onRealNameVerified() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                @Override
                public void onAASLeftTime(boolean show, long leftTime) {

                }

                @Override
                public void onLogout(String userName, boolean cleanLocalCache) {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }

                @Override
                public void onReachAASTimeout() {
                    if (callback != null) {
                        callback.onLoginFail("");
                    }
                }
            };
        }
    }

    /**
     * `createCallback` returns the stored callback itself, so the flow talks to the caller
     * directly; `onFinish` maps to that callback's `onDialogFinish`.
     */
    class CallbackAuthListener implements AuthListener2 {

        private AuthenticationCallback callback;

        CallbackAuthListener(AuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                callback.onDialogFinish();
            }
        }

        @Override
        public boolean shouldClose() {
            return true;
        }

        @Override
        public AuthenticationCallback createCallback() {
            // Returns null when built with null, and the flow then receives no callback.
            return callback;
        }
    }

    class QrCodeAuthListener extends AuthListenerAdapter {
        private QrCodeScannerCallback callback;

        QrCodeAuthListener(QrCodeScannerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    class RealnameAgeAuthListener extends AuthListenerAdapter {
        private RealnameDetectAgeCallback callback;

        RealnameAgeAuthListener(RealnameDetectAgeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            // Every finish is reported as `RESULT_NETWORK_ERROR`, whatever the cause; through the
            // adapter's callback the name passed along is "".
            if (callback != null) {
                callback.onError(AgeResult.RESULT_NETWORK_ERROR, userName);
            }
        }
    }

    class SetRealnameAuthListener extends AuthListenerAdapter {
        private SetRealnameCallback callback;

        SetRealnameAuthListener(SetRealnameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                // Reports the fixed code 999 on every finish, regardless of the user name.
                callback.onFinish(999);
            }
        }
    }

    class MobileBindAuthListener extends AuthListenerAdapter {
        private MobileBindCallback callback;
        private String userName;
        private AccountInfo account;

        MobileBindAuthListener(String userName, AccountInfo account, MobileBindCallback callback) {
            this.userName = userName;
            this.account = account;
            this.callback = callback;
        }

        @Override
        public void onFinish(String userTip) {
            // The argument is ignored; the `User` is built from the name and account captured at
            // construction, so the reported user never changes.
            if (callback != null) {
                callback.onFinish(new User(userName, account));
            }
        }
    }

    class PaymentAuthListener extends AuthListenerAdapter {
        private PaymentCallback callback;

        PaymentAuthListener(PaymentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                // Every finish is reported as result 4 with `USER_CANCEL`, even when the flow
                // ended by logout or timeout.
                int result = 4;
                callback.onFinish(result, PaymentResult.USER_CANCEL);
            }
        }
    }

    class ExitAuthListener extends AuthListenerAdapter {
        private ExitCallback exitCallback;

        ExitAuthListener(ExitCallback exitCallback) {
            this.exitCallback = exitCallback;
        }

        @Override
        public void onFinish(String userName) {
            if (exitCallback != null) {
                exitCallback.onExit();
            }
        }
    }

    class SignPayAuthListener extends AuthListenerAdapter {
        private SignPayChannelCallback callback;

        SignPayAuthListener(SignPayChannelCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                // Reports the fixed code 2 on every finish.
                callback.onFinish(2);
            }
        }
    }

    class UserTicketAuthListener extends AuthListenerAdapter {
        private UserTicketCallback callback;

        UserTicketAuthListener(UserTicketCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(String userName) {
            if (callback != null) {
                // Every finish becomes failure code 2 with the text "NETWORK_ERROR", whatever
                // actually ended the flow.
                callback.onFailure(2, "NETWORK_ERROR");
            }
        }
    }
}
