/*
 * Collects a real name and an ID number, optionally with an issuing zone picked from a popup list,
 * and submits them for verification. Text watchers mirror the trimmed input into userName and
 * idNumber, and the chosen zone is kept in zoneCode and zoneName. submit checks that both texts
 * are non-empty, then passes them with zoneCode to listener.submitRealname. Errors show as toasts
 * and success goes to onVerifyResult. The positive button and the ID field's keyboard action both
 * call submit. The zone decides whether the ID field reads as an ID card or a passport, and the
 * page message falls back to a configured tip when the data carries none.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SkinColorProviders;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.login.IdNumVerifyTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.RealnameResponse;
import com.netease.mpay.view.widget.BasePopupList;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.UiUtils;

import java.util.ArrayList;

public class RealnameVerifyPage extends BaseLoginView<RealnameVerifyPage.VerifyData, RealnameVerifyPage.VerifyListener> {
    /**
     * Trimmed copies of the two inputs, updated after every edit. They stay null until the user
     * types, and submit treats null as empty.
     */
    private String userName;
    private String idNumber;
    /**
     * Key of the selected zone. It defaults to the first entry of data.zones and stays unset when
     * no zones are given.
     */
    private String zoneCode;
    private String zoneName;
    private TextView idTitle;
    /**
     * Lets the ID field's keyboard action submit in the same way as the positive button.
     */
    private View.OnClickListener submitClick = new UiUtils.DebouncedClickListener() {
        @Override
        protected void onSafeClick(View view) {
            submit();
        }
    };
    private EditText nameInput;
    private EditText idInput;
    private BasePopupList<KeyValue> zonePopup;

    public RealnameVerifyPage(Activity activity, VerifyData data, VerifyListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__realname_verify), data, listener);
    }

    /**
     * Shows errorTip as a toast; a null or empty tip shows nothing.
     */
    private void showError(IdNumVerifyTask.InvalidField type, String errorTip) {
        if (TextUtils.isEmpty(errorTip)) {
            return;
        }
        new Alerter(activity).showToast(errorTip);
    }

    private void initInputs() {
        nameInput = (EditText) rootView.findViewById(R.id.netease_mpay__realname_name);
        if (null != nameInput) {
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) {
                        return;
                    }
                    // Trimming makes a name of only spaces empty, so it fails the check in submit.
                    userName = s.toString().trim();
                }
            });
        }
        this.idTitle = (TextView) rootView.findViewById(R.id.netease_mpay__realname_id_title);
        idInput = (EditText) rootView.findViewById(R.id.netease_mpay__realname_id);
        if (null != idInput) {
            idInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) {
                        return;
                    }
                    idNumber = s.toString().trim();
                }
            });
            idInput.setOnEditorActionListener(new UiUtils.EditorActionListener(submitClick));
        }
    }

    private void initZone() {
        final ArrayList<KeyValue> zones = data.zones;
        final View viewZone = rootView.findViewById(R.id.netease_mpay__realname_zone);
        final TextView zoneTitle = (TextView) rootView.findViewById(R.id.netease_mpay__realname_zone_title);
        final View viewZoneList = rootView.findViewById(R.id.netease_mpay__realname_zone_list);
        // With no zones, the selector and title are hidden and no popup is created. submit then
        // passes whatever zoneCode holds, which is null on a fresh page.
        if (null == zones || zones.size() < 1) {
            viewZoneList.setVisibility(View.GONE);
            zoneTitle.setVisibility(View.GONE);
        } else {
            // Keeps a zone chosen earlier when initViews runs again; only an empty code picks the
            // first entry. For example, zones [(A,x),(B,y)] with nothing chosen select key A and
            // show name x.
            if (TextUtils.isEmpty(zoneCode)) {
                KeyValue item = zones.get(0);
                zoneCode = item.key;
                zoneName = item.value;
            }
            updateIdHint();
            viewZoneList.setVisibility(View.VISIBLE);
            zoneTitle.setVisibility(View.VISIBLE);
            zoneTitle.setText(zoneName);
            // The popup list is anchored to viewZone, and bindItem fills each row.
            zonePopup = new BasePopupList<KeyValue>(
                    zones,
                    R.layout.netease_mpay__realname_country_zone_list,
                    R.id.netease_mpay__realname_zone_list,
                    R.layout.netease_mpay__realname_country_zone_list_item,
                    R.dimen.netease_mpay__list_item_02_height,
                    R.dimen.netease_mpay__line_05_height, 4, -1,
                    viewZone, R.dimen.netease_mpay__space_0) {
                @Override
                public void bindItem(View view, KeyValue item, int pos) {
                    if (null == item) {
                        return;
                    }
                    TextView zoneNameText = (TextView) view.findViewById(R.id.netease_mpay__realname_zone_name);
                    zoneNameText.setText(item.value);
                    // Stores the row's item as its tag, so the click handler reads the choice back
                    // from the tapped view.
                    view.setTag(item);
                    view.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // Closes the list first, then applies the chosen zone and refreshes
                            // the ID title and hint.
                            toggleZoneList(false);

                            KeyValue item = (KeyValue) v.getTag();
                            zoneCode = item.key;
                            zoneName = item.value;
                            zoneTitle.setText(zoneName);
                            updateIdHint();
                        }
                    });
                }

                @Override
                public void onDismissed() {

                }
            };
            viewZone.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (null != zonePopup) {
                        toggleZoneList(true);
                    }
                }
            });
        }
    }

    /**
     * Mainland zone codes get the ID-card hint and title; every other code gets the passport
     * wording.
     */
    private void updateIdHint() {
        if (StringUtils.isMainland(zoneCode)) {
            idInput.setHint(R.string.netease_mpay__realname_idcard_hint);
            idTitle.setText(R.string.netease_mpay__realname_id);
        } else {
            idInput.setHint(R.string.netease_mpay__realname_id_hint);
            idTitle.setText(R.string.netease_mpay__realname_passport);
        }
    }

    /**
     * The name is checked before the ID, so each attempt shows at most one local error. The zone
     * is not checked here.
     */
    private void submit() {
        if (TextUtils.isEmpty(userName)) {
            showError(IdNumVerifyTask.InvalidField.REALNAME, activity.getString(R.string.netease_mpay__realname_name_error));
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showError(IdNumVerifyTask.InvalidField.ID_NUM, activity.getString(R.string.netease_mpay__realname_id_error));
            return;
        }
        listener.submitRealname(userName, idNumber, zoneCode, new IdNumVerifyTask.VerifyCallback() {
            @Override
            public void onVerifyError(RequestCallback.ErrorCode2 errorCode, String errorMessage, IdNumVerifyTask.InvalidField invalidField) {
                // Field errors from verification use the same toast path as the local checks.
                showError(invalidField, errorMessage);
            }

            @Override
            public void onVerifySuccess(RealnameResponse response) {
                listener.onVerifyResult(response.message, response.verified);
            }
        });
    }

    @Override
    void initViews() {
        initInputs();
        initZone();
        TextView msgView = (TextView) rootView.findViewById(R.id.netease_mpay__realname_msg);
        String tipString = data.message;
        if (TextUtils.isEmpty(data.message)) {
            // An empty page message falls back to the realname tip from the loaded configuration.
            ConfigLoader.ConfigCache configCache = new ConfigLoader(activity).load();
            tipString = configCache.realnameTip;
        }
        CharSequence msgSpan = NtSdkTagParser.parse(tipString);
        NtSdkTagParser.setFormattedText(msgSpan, SkinColorProviders.getFontH22Provider(activity), msgView);

        Button btnNegative = (Button) rootView.findViewById(R.id.netease_mpay__realname_negative);
        // isQuitable only changes the negative button's label; both labels call onCancel.
        btnNegative.setText(data.isQuitable ? R.string.netease_mpay__realname_quit : R.string.netease_mpay__realname_skip);
        btnNegative.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onCancel();
            }
        });
        View posView = rootView.findViewById(R.id.netease_mpay__realname_positive);
        posView.setOnClickListener(new SafeClickListener(){
            @Override
            protected void onSafeClick(View view) {
                submit();
            }
        });
    }

    /**
     * Shows only when not already showing and dismisses only when showing. It does nothing when no
     * popup exists, which is the case when no zones were given.
     */
    public void toggleZoneList(boolean show) {
        if (null != zonePopup) {
            if (show) {
                if (!zonePopup.isShowing()) {
                    zonePopup.show(activity, new BasePopupList.ShowCallback() {
                        @Override
                        public void onShown() {

                        }
                    });
                }
            } else {
                if (zonePopup.isShowing()) {
                    zonePopup.dismiss();
                }
            }
        }
    }

    public interface VerifyListener extends LoginErrorListener {
        void onCancel();

        void submitRealname(String username, String idNum, String zoneCode, IdNumVerifyTask.VerifyCallback callback);

        void onVerifyResult(String message, boolean verified);
    }

    /**
     * Page input: whether the negative action reads as quit, an optional message, and the optional
     * zone list whose entries hold a key (zone code) and a value (display name).
     */
    public static class VerifyData {
        protected boolean isQuitable;
        protected String message;
        protected ArrayList<KeyValue> zones;

        public VerifyData(boolean isQuitable, String message, ArrayList<KeyValue> zones) {
            this.zones = zones;
            this.message = message;
            this.isQuitable = isQuitable;
        }


    }
}
