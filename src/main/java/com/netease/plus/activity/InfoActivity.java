/*
 * Loads an EditInfo through EditInfoViewModel and edits that one object in memory. Dialogs change
 * gender, feeling status and birthday and rebind it, and save sends it back. A successful save, or
 * a return from the nickname screen, triggers loadUserInfo, and each user info that arrives is
 * written to the injected preferences by UserInfoPrefs.save. Nothing can be edited until the first
 * EditInfo arrives, because every handler returns on a null editInfo.
 */
package com.netease.plus.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.R;
import com.netease.plus.databinding.EditInfoFragmentBinding;
import com.netease.plus.repository.EditInfoViewModel;
import com.netease.plus.util.UserInfoPrefs;
import com.netease.plus.vo.EditInfo;

import java.util.Calendar;
import java.util.Locale;

/**
 * 个人资料页：性别、生日、情感状态在本页选，昵称到 NicknameActivity 改，手机号和邮箱只显示。
 * 保存或改过昵称后重新取用户信息，存入 SharedPreferences 供个人页等读取。
 */
public class InfoActivity extends BaseActivity {
    /**
     * Request code for NicknameActivity; only RESULT_OK from it reloads both the form and the
     * stored user info.
     */
    private static final int REQUEST_NICKNAME = 1;
    /** 下标即 gender / feeling_status 的取值 */
    public static final String[] GENDERS = {"保密", "男", "女"};
    /**
     * Stored values must stay within each array's range for the dialog to mark the current entry.
     */
    public static final String[] FEELINGS = {"保密", "单身", "恋爱中", "已婚"};

    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    EditInfoFragmentBinding binding;
    EditInfoViewModel viewModel;
    private EditInfo editInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_info);
        binding.setLifecycleOwner(this);
        binding.setTitle("个人资料");
        binding.setClickHandler(this::finish);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(EditInfoViewModel.class);

        viewModel.editInfoLiveData.observe(this, info -> {
            editInfo = info;
            binding.setEditInfo(info);
        });
        viewModel.saveStatusLiveData.observe(this, result -> {
            // Reloading user info after a save refreshes the copy kept in preferences, not only
            // this form.
            if (result.take() != null) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                viewModel.loadUserInfo();
            }
        });
        viewModel.messageLiveData.observe(this, message -> {
            String msg = message.take();
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Every user info that arrives is saved; nothing else on this screen reads it.
        viewModel.userInfoLiveData.observe(this, info -> UserInfoPrefs.save(info, prefs));

        binding.nicknameLayout.setOnClickListener(v ->
                startActivityForResult(new Intent(this, NicknameActivity.class), REQUEST_NICKNAME));
        binding.genderLayout.setOnClickListener(v -> chooseOption(true));
        binding.feelingLayout.setOnClickListener(v -> chooseOption(false));
        binding.birthdayLayout.setOnClickListener(v -> chooseBirthday());
        binding.saveButton.setOnClickListener(v -> {
            if (editInfo != null) {
                viewModel.saveEditInfo(editInfo);
            }
        });
        viewModel.loadEditInfo();
    }

    /** gender 为 true 时选性别，否则选情感状态 */
    private void chooseOption(boolean gender) {
        if (editInfo == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(gender ? GENDERS : FEELINGS, gender ? editInfo.gender : editInfo.feelingStatus, (dialog, which) -> {
                    if (gender) {
                        editInfo.gender = which;
                    } else {
                        editInfo.feelingStatus = which;
                    }
                    binding.setEditInfo(editInfo);
                    dialog.dismiss();
                })
                .show();
    }

    private void chooseBirthday() {
        if (editInfo == null) {
            return;
        }
        Calendar date = Calendar.getInstance();
        // A stored birthday of form year-month-day seeds the picker, with the month shifted to
        // Calendar's zero-based index, so a month part of 03 becomes 2; an empty birthday leaves
        // today's date.
        if (!TextUtils.isEmpty(editInfo.birthday)) {
            String[] parts = editInfo.birthday.split("-");
            date.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // The picker's month is zero-based, so month 0 and day 5 are written as the
            // zero-padded parts 01 and 05, which keeps the form that is parsed above.
            editInfo.birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
            binding.setEditInfo(editInfo);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NICKNAME && resultCode == RESULT_OK) {
            // Both reloads are needed: the form shows the new nickname, and the preferences get
            // the new user info.
            viewModel.loadEditInfo();
            viewModel.loadUserInfo();
        }
    }
}
