/*
 * Nickname edit screen: NicknameViewModel loads the current name into the edit field, and confirm
 * sends the trimmed text as a Nickname body. Status LiveData from loading and from saving are both
 * shown as toasts. When saveResult emits a non-null value, the submitted text is written to prefs
 * under "nickName", RESULT_OK is set and the screen closes. NicknameActivityInjector must set
 * prefs and viewModelFactory before onCreate.
 */
package com.netease.plus.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.R;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.databinding.NicknameActivityBinding;
import com.netease.plus.repository.NicknameViewModel;
import com.netease.plus.vo.Nickname;

/**
 * 修改昵称：显示已有昵称，确认后提交；昵称不合规时显示服务端返回的提示，成功后带 RESULT_OK 返回。
 */
public class NicknameActivity extends BaseActivity {
    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    NicknameActivityBinding binding;
    NicknameViewModel viewModel;
    /**
     * Trimmed text from the latest confirm click. The saveResult observer writes this value to
     * prefs, so it is set before saveNickname is called.
     */
    private String submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_nickname);
        binding.setLifecycleOwner(this);
        // 标题栏：显示、标题、返回
        binding.setEditable(true);
        binding.setNickname("修改昵称");
        binding.setUserProfile(this::finish);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(NicknameViewModel.class);

        viewModel.nickname.observe(this, name -> {
            if (name != null) {
                binding.nicknameEdit.setText(name);
                // Puts the cursor after the last character of the loaded name.
                binding.nicknameEdit.setSelection(name.length());
            }
        });
        viewModel.nicknameStatus.observe(this, this::showMessage);
        viewModel.saveStatus.observe(this, this::showMessage);
        viewModel.saveResult.observe(this, result -> {
            if (result != null) {
                // The value saved comes from the field, not from the result object, so prefs get
                // exactly the text that was sent.
                prefs.edit().putString("nickName", submitted).apply();
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
        binding.confirmButton.setOnClickListener(v -> {
            // Leading and trailing spaces are dropped before the text is sent and before it is
            // remembered for prefs.
            submitted = binding.nicknameEdit.getText().toString().trim();
            Nickname body = new Nickname();
            body.nickname = submitted;
            viewModel.saveNickname(body);
        });
        // Loading starts only after every observer is attached, and the name then arrives through
        // viewModel.nickname.
        viewModel.loadNickname();
    }

    private void showMessage(ApiResponse.ResponseState state) {
        Toast.makeText(this, state.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
