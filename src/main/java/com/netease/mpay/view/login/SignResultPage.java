/*
 * Shows the outcome of signing, or of signing and paying, in one of three panels: success, failure
 * or unknown. bindContent hides the header and footer, finds the panels and wires their buttons.
 * OK on success and failure and close on unknown all call onNavigateBack, and refresh on unknown
 * calls onRefresh. showResult chooses the panel and its texts from the state and hides the other
 * two, so exactly one panel is visible afterwards.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

public class SignResultPage extends BaseLoginPage<Void, SignResultPage.SignResultListener> {
    public interface SignResultListener extends LoginPageCallback {
        void onRefresh();
    }

    public enum SignResultState {
        SIGN_ONLY_SUCCESS,
        SIGN_ONLY_FAILURE,
        SIGN_ONLY_UNKNOWN,
        SIGN_PAY_SUCCESS,
        SIGN_PAY_FAILURE,
        SIGN_PAY_UNKNOWN
    }

    /**
     * The three result panels are looked up once in bindContent and reused by every showResult
     * call.
     */
    private ViewGroup successView;
    private ViewGroup failureView;
    private ViewGroup unknownView;

    public SignResultPage(Activity activity, SignResultListener listener) {
        super(activity, null, listener, R.layout.netease_mpay__sign_result);
    }

    @Override
    void bindContent() {
        footerBar.setVisibility(View.GONE);
        headerBar.setVisibility(View.GONE);

        successView = (ViewGroup) activity.findViewById(R.id.netease_mpay__sign_success);
        // Each panel's button is found inside that panel, because success and failure both use the
        // same ok id.
        successView.findViewById(R.id.netease_mpay__ok).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onNavigateBack();
                }
            }
        }.build());

        failureView = (ViewGroup) activity.findViewById(R.id.netease_mpay__sign_failure);
        failureView.findViewById(R.id.netease_mpay__ok).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onNavigateBack();
                }
            }
        }.build());


        unknownView = (ViewGroup) activity.findViewById(R.id.netease_mpay__sign_unknown);
        unknownView.findViewById(R.id.netease_mpay__close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onNavigateBack();
                }
            }
        }.build());
        unknownView.findViewById(R.id.netease_mpay__refresh).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onRefresh();
                }
            }
        }.build());
    }

    /**
     * Must run after bindContent, since it uses the panel fields that bindContent sets; a null state
     * throws in the switch.
     */
    public void showResult(SignResultState state, String errorInfo) {
        // Each case sets the panel to show and the two to hide, so the three visibility calls
        // after the switch need no per-case code.
        ViewGroup showView = null;
        ViewGroup hideView = null;
        ViewGroup otherHideView = null;
        switch (state) {
            case SIGN_ONLY_SUCCESS:
                showView = successView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_success);
                ((TextView) showView.findViewById(R.id.netease_mpay__description_text)).setText(R.string.netease_mpay__sign_success_tips);
                hideView = failureView;
                otherHideView = unknownView;
                break;
            case SIGN_ONLY_FAILURE:
                showView = failureView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_defeat);
                // A null or empty errorInfo falls back to the default sign-failure tip. For
                // example, SIGN_ONLY_FAILURE with "" shows the default tip, while a non-empty
                // message is shown as it is.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = activity.getString(R.string.netease_mpay__sign_defeat_tips);
                }
                ((TextView) showView.findViewById(R.id.netease_mpay__description_text)).setText(errorInfo);
                hideView = successView;
                otherHideView = unknownView;
                break;
            // For the unknown states only the result text is set; the panel's description keeps
            // whatever the layout or an earlier call put there.
            case SIGN_ONLY_UNKNOWN:
                showView = unknownView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_unknown);
                hideView = failureView;
                otherHideView = successView;
                break;
            case SIGN_PAY_SUCCESS:
                showView = successView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_pay_success);
                ((TextView) showView.findViewById(R.id.netease_mpay__description_text)).setText(R.string.netease_mpay__sign_pay_success_tips);
                hideView = failureView;
                otherHideView = unknownView;
                break;
            case SIGN_PAY_FAILURE:
                showView = failureView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_pay_defeat);
                // The same empty-message fallback as the sign-only failure, using the sign-and-pay
                // failure tip.
                if (TextUtils.isEmpty(errorInfo)) {
                    errorInfo = activity.getString(R.string.netease_mpay__sign_pay_defeat_tips);
                }
                ((TextView) showView.findViewById(R.id.netease_mpay__description_text)).setText(errorInfo);
                hideView = successView;
                otherHideView = unknownView;
                break;
            case SIGN_PAY_UNKNOWN:
                showView = unknownView;
                ((TextView) showView.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__sign_pay_unknown);
                hideView = failureView;
                otherHideView = successView;
                break;
            default:
                return;
        }
        showView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        otherHideView.setVisibility(View.GONE);
    }
}
