/*
 * A feedback screen that uploads the entered text and mobile number through `ShareLoginTask`,
 * along with two values cached per game id in `UploadInfoCache`. `onCreate` must run first,
 * because it sets `resources` and the account. Without a game id it finishes with a cancel result;
 * otherwise it calls `initViews`, which wires the text watcher and the two submit paths. The
 * watcher caps the content length and keeps the upload button enabled only while the content has
 * non-blank text. After a successful upload, confirming the alert closes the activity.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountRules;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.login.ShareLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

import java.util.HashMap;

public class FeedbackPage extends BasePresenter {
    private EditText contentEdit;
    private EditText mobileEdit;
    private Alerter dialog;
    private Resources resources;
    private AccountManager accountStore;
    private AccountInfo account;
    private Button uploadButton;
    /**
     * Text longer than this is cut by the watcher and the user is warned.
     */
    private final int maxContentLength = 250;

    public FeedbackPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Needs `account` and `resources` from `onCreate`; `textWatcher` is already set, because field
     * initializers run during construction.
     */
    private void initViews() {
        dialog = new Alerter(activity);
        activity.setContentView(R.layout.netease_mpay__feedback_layout);
        contentEdit = activity.findViewById(R.id.netease_mpay__feedback_content);
        contentEdit.addTextChangedListener(textWatcher);

        mobileEdit = activity.findViewById(R.id.netease_mpay__feedback_mobile);
        // The mobile field is prefilled only for mobile accounts and stays editable.
        if (AccountRules.isMobileAccount(account)) {
            mobileEdit.setText(account.getMobile());
        }

        // The same `submit` runs from the keyboard action on the mobile field and from the upload
        // button.
        UiUtils.DebouncedClickListener submitListener = new UiUtils.DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                submit();
            }
        };

        mobileEdit.setOnEditorActionListener(new UiUtils.EditorActionListener(submitListener));

        uploadButton = activity.findViewById(R.id.netease_mpay__feedback_upload);
        // Sets the initial disabled state, since the watcher only reacts to later edits.
        updateUploadButton();

        uploadButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                submit();
            }
        }.build());
    }

    private void submit() {
        // Blank or whitespace-only content is rejected with a toast, and focus returns to the
        // content field.
        if (isContentEmpty()) {
            dialog.showToast(resources.getString(R.string.netease_mpay__feedback_content_error_null));
            contentEdit.requestFocus();
        } else {
            // The cache's second value is passed before its first; both are looked up by game id
            // and are null when nothing is cached.
            new ShareLoginTask(activity, request.getGameId(), request.getUserType(), contentEdit.getText().toString(), mobileEdit.getText().toString(),
                    UploadInfoCache.getInstance().getEntrySecond(request.getGameId()),
                    UploadInfoCache.getInstance().getEntryFirst(request.getGameId()),
                    new RequestCallback<Void>() {
                        @Override
                        public void onError(ErrorCode2 errorcode, String errorString) {
                            // On error the page only shows a toast and stays open, so the user can
                            // submit again.
                            dialog.showToast(errorString);
                        }

                        @Override
                        public void onSuccess(Void ret) {
                            // The activity closes only when the user taps OK on the success alert.
                            dialog.showAlertIfNotEmpty(resources.getString(R.string.netease_mpay__feedback_success_message), resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                }
                            });
                        }
                    }).execute();
        }
    }

    private boolean isContentEmpty() {
        // Trimming means text such as "   " counts as empty.
        return contentEdit.getText().toString().trim().length() <= 0;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The `setText` below fires this watcher again, but the new length (249) is under the
            // limit, so it does not loop; pasting 300 characters leaves 249.
            if (contentEdit.getText().toString().length() > maxContentLength) {
                final String tooLong = resources.getString(R.string.netease_mpay__feedback_error_message_too_long);
                contentEdit.setText(contentEdit.getText().toString().subSequence(0, maxContentLength - 1));
                contentEdit.clearFocus();
                // Focus moves to the mobile field if it is blank; otherwise the keyboard hides and
                // focus moves to the upload button.
                if (mobileEdit.getText().toString().trim().length() == 0) {
                    mobileEdit.requestFocus();
                } else {
                    UiUtils.hideSoftInput(activity);
                    uploadButton.requestFocus();
                }
                dialog.showAlertIfNotEmpty(tooLong, resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also runs after the truncating `setText`, so the button state follows the final
            // text.
            updateUploadButton();
        }

    };

    private void updateUploadButton() {
        boolean isEnabled = !isContentEmpty();
        uploadButton.setEnabled(isEnabled);
        // The text colour changes only when the button's tag equals the dev menu tag string;
        // otherwise only the enabled state changes.
        if (uploadButton.getTag() != null && TextUtils.equals(((String) uploadButton.getTag()), resources.getString(R.string.netease_mpay__dev_tag_menu))) {
            uploadButton.setTextColor(UiUtils.getColorCompat(resources, isEnabled ? R.color.netease_mpay__button_text_red : R.color.netease_mpay__font_color_gray_disabled));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = activity.getResources();
        super.setTitle(resources.getString(R.string.netease_mpay__set_feedback));

        // Without a game id no views are built and the activity finishes with a cancel result.
        if (request.getGameId() == null) {
            new ResultCanceled().finishActivity(activity);
        } else {
            accountStore = new AccountManager(activity, request.getGameId());
            account = accountStore.getAccountStore().findAccount(request.getUserType());

            initViews();
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Touching outside an edit field applies the window style again.
        if (UiUtils.isTouchOutsideEditText(activity, event)) {
            AuthCompatUtils.applyWindowStyle(activity, activity.getWindow());
        }
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return new GameIntent(intent);
    }

    @Override
    public boolean isFullScreen() {
        // The super result is discarded; this returns true only in the landscape config and only
        // when the action menu inflates, an inflation that has its own side effect.
        super.isFullScreen();
        if (!resources.getBoolean(R.bool.netease_mpay__config_landscape)) {
            return false;
        }

        if (!inflateActionMenu(R.layout.netease_mpay__feedback_upload_layout)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isActionBarShown() {
        // Every call hides the keyboard, finishes the activity and returns true.
        super.isActionBarShown();

        // hide the keyboard
        UiUtils.hideSoftInput(activity);

        activity.finish();
        return true;
    }

    /**
     * A process-wide singleton holding two strings per key; only `getInstance` is synchronized,
     * not the map operations.
     */
    public static class UploadInfoCache {
        private static UploadInfoCache instance;
        private HashMap<String, CacheEntry> entries;

        private UploadInfoCache() {
            entries = new HashMap<>();
        }

        public static synchronized UploadInfoCache getInstance() {
            if (instance == null) {
                instance = new UploadInfoCache();
            }
            return instance;
        }

        /**
         * Replaces any earlier entry for the key; unlike the getters and `remove`, it does not
         * reject a null or blank key.
         */
        public void put(String userName, String first, String second) {
            CacheEntry entry = new CacheEntry();
            entry.second = second;
            entry.first = first;
            entries.put(userName, entry);
        }

        public String getEntryFirst(String userName) {
            // A null or blank key reads as absent, before any map lookup happens.
            if (userName == null || userName.trim().length() == 0) {
                return null;
            }

            CacheEntry entry = entries.get(userName);
            if (entry == null) {
                return null;
            }

            return entry.first;
        }

        public String getEntrySecond(String userName) {
            if (userName == null || userName.trim().length() == 0) {
                return null;
            }

            CacheEntry entry = entries.get(userName);
            if (entry == null) {
                return null;
            }

            return entry.second;
        }

        public void remove(String userName) {
            // A null or blank key is ignored, matching the getters.
            if (userName == null || userName.trim().length() == 0) {
                return;
            }

            entries.remove(userName);
        }

        private class CacheEntry {
            public String first;
            public String second;
        }
    }

}
