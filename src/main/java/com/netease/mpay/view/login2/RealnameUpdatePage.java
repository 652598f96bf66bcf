/*
 * Shows already-collected real-name details (name, ID number and ID type) for the user to confirm
 * or cancel. Confirming sends the values held in data to listener.submitRealname. Errors go to
 * onRealnameError. On success, when needsOverseasVerify holds, a two-button dialog offers
 * immediate further verification (onSubmitSuccess) or skipping (onVerifyComplete); otherwise
 * onVerifyComplete is called directly. setData swaps the data and re-runs initViews, which
 * rebuilds every text, visibility and click handler from the new values.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.anti_addiction.wigdet.DialogUtils;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SkinColorProviders;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.StringUtils;

public class RealnameUpdatePage extends BaseLoginView<RealnameUpdatePage.UpdateData, RealnameUpdatePage.UpdateListener> {

    public RealnameUpdatePage(Activity activity, UpdateData data, UpdateListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__realname_update), data, listener);
    }

    /**
     * True only when the overseas tip flag is set and the ID type is not an overseas type. For
     * example, overseasTip=true with a mainland type gives true, while the same flag with an
     * overseas type gives false. The result drives both the tip visibility and the dialog after a
     * successful submit.
     */
    private boolean needsOverseasVerify() {
        return data.overseasTip && !StringUtils.isOverseas(data.idType);
    }

    @Override
    void initViews() {
        TextView textView = (TextView) rootView.findViewById(R.id.netease_mpay__realname_msg);
        String message = data.message;
        // A null or empty message falls back to the default update text.
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.netease_mpay__realname_update_msg);
        }
        // The message is parsed for tags by NtSdkTagParser and then coloured with the H22 skin
        // colour provider.
        CharSequence msgData = NtSdkTagParser.parse(message);
        NtSdkTagParser.setFormattedText(msgData, SkinColorProviders.getFontH22Provider(activity), textView);

        TextView btnAbout = (TextView) rootView.findViewById(R.id.netease_mpay__realname_update_about);
        // The about region is hidden only when about is not requested and the ID type is overseas.
        // Every other combination shows the region and wires its button.
        if (!data.aboutVisible && StringUtils.isOverseas(data.idType)) {
            rootView.findViewById(R.id.netease_mpay__realname_update_about_region).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.netease_mpay__realname_update_about_region).setVisibility(View.VISIBLE);
            btnAbout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    listener.onAboutClick();
                }
            });
        }

        TextView txtName = (TextView) rootView.findViewById(R.id.netease_mpay__realname_update_name);
        // Each detail line is filled only if the layout contains that view.
        if (null != txtName) {
            txtName.setText(activity.getString(R.string.netease_mpay__realname_update_name, data.userName));
        }
        TextView txtIdNum = (TextView) rootView.findViewById(R.id.netease_mpay__realname_update_id);
        if (null != txtIdNum) {
            // Mainland ID types use the ID-card label; every other type uses the passport label.
            if (StringUtils.isMainland(data.idType)) {
                txtIdNum.setText(activity.getString(R.string.netease_mpay__realname_update_id, data.idNumber));
            } else {
                txtIdNum.setText(activity.getString(R.string.netease_mpay__realname_update_passport, data.idNumber));
            }
        }
        TextView txtIdType = (TextView) rootView.findViewById(R.id.netease_mpay__realname_update_type);
        if (null != txtIdType) {
            txtIdType.setText(activity.getString(R.string.netease_mpay__realname_update_type, data.idTypeName));
        }
        TextView txtMainlandTip = (TextView) rootView.findViewById(R.id.netease_mpay__realname_update_no_mainland_tip);
        if (null != txtMainlandTip) {
            // The non-mainland tip follows the same rule that decides whether the dialog appears
            // after a successful submit.
            txtMainlandTip.setVisibility(needsOverseasVerify() ? View.VISIBLE : View.GONE);
        }

        rootView.findViewById(R.id.netease_mpay__realname_negative).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onCancel();
            }
        });
        rootView.findViewById(R.id.netease_mpay__realname_positive).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Submits the values stored in data as they stand.
                listener.submitRealname(data.userName, data.idNumber, data.idType, new RequestCallback<RealnameResponse>() {
                    @Override
                    public void onError(RequestCallback.ErrorCode2 errorCode, String errorMessage) {
                        listener.onRealnameError(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(final RealnameResponse response) {
                        // Reads data when the response arrives, so a setData call between submit
                        // and response makes the newer data decide.
                        if (needsOverseasVerify()) {
                            DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                                    activity.getString(R.string.netease_mpay__realname_update_oversea_verify_msg), activity.getString(R.string.netease_mpay__realname_submit_now), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Both dialog buttons pass submitNow=true and the
                                            // server's verified flag; only the listener method
                                            // called differs.
                                            listener.onSubmitSuccess(true, response.verified);
                                        }
                                    },
                                    activity.getString(R.string.netease_mpay__realname_skip), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            listener.onVerifyComplete(true, response.verified);
                                        }
                                    }
                            );
                        } else {
                            // With no extra verification needed, the flow completes without a
                            // dialog.
                            listener.onVerifyComplete(true, response.verified);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the shown details and re-runs initViews, so click handlers are set again on the
     * same views.
     */
    public void setData(UpdateData updateData) {
        this.data = updateData;
        initViews();
    }

    /**
     * The constructor takes idType before idNumber, which is not the field order, so callers pass
     * (name, typeName, type, number, aboutVisible, message, overseasTip).
     */
    public static class UpdateData {
        private boolean aboutVisible;
        private boolean overseasTip;
        private String userName;
        private String idTypeName;
        private String idNumber;
        private String idType;
        private String message;

        public UpdateData(String userName, String idTypeName, String idType, String idNumber, boolean aboutVisible, String message, boolean overseasTip) {
            this.userName = userName;
            this.idTypeName = idTypeName;
            this.idNumber = idNumber;
            this.idType = idType;
            this.aboutVisible = aboutVisible;
            this.message = message;
            this.overseasTip = overseasTip;
        }
    }

    public interface UpdateListener extends LoginErrorListener {
        void onCancel();

        void submitRealname(String username, String idNum, String idType, RequestCallback<RealnameResponse> callback);

        void onRealnameError(RequestCallback.ErrorCode2 errorCode, String message);

        void onSubmitSuccess(boolean submitNow, boolean verified);

        void onAboutClick();

        void onVerifyComplete(boolean submitNow, boolean verified);
    }
}
