/*
 * Identity check by SMS code. The get-code button calls repository.sendCode and the verify button
 * calls repository.checkCode with the trimmed input, and each disables its button until its
 * response arrives. Hints and server errors go to FormViewModel.updateInput, and toasts come from
 * its messageLiveData. A successful check returns RESULT_OK with "SUCURITY" = 1.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.netease.plus.R;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.databinding.VerificationCodeBinding;
import com.netease.plus.repository.FormViewModel;

/**
 * 用安全手机验证身份：extra "SAFE_PHONE" 是页面给的（打码的）安全手机号。向它发验证码，
 * 校验通过后以 "SUCURITY" = 1 返回；服务器的错误信息经 FormViewModel 提示。
 */
public class VerificationActivity extends BaseActivity {

    ViewModelProvider.Factory viewModelFactory;

    VerificationCodeBinding binding;
    private FormViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verification);
        binding.setLifecycleOwner(this);
        binding.setShowBack(true);
        binding.setListener(this::onBackPressed);
        binding.setTitle("安全验证");
        // The "SAFE_PHONE" extra becomes the binding's buttonLabel.
        binding.setButtonLabel(getIntent().getStringExtra("SAFE_PHONE"));

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FormViewModel.class);
        viewModel.messageLiveData.observe(this, message -> {
            String text = message.take();
            if (text != null) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        });

        binding.getCodeButton.setOnClickListener(v -> {
            // Stays disabled until the response arrives, so repeated taps cannot send again while
            // one request is pending.
            v.setEnabled(false);
            // Each tap observes a new LiveData tied to this activity's lifecycle.
            repository.sendCode().observe(this, response -> {
                v.setEnabled(true);
                viewModel.updateInput(isSuccess(response) ? "验证码已发送，请查收！" : response.getState().getMsg());
            });
        });
        binding.verificationButton.setOnClickListener(v -> {
            String code = binding.codeEditText.getText().toString().trim();
            // If the field is empty after trimming, no request is made.
            if (code.isEmpty()) {
                viewModel.updateInput("验证码不能为空");
                return;
            }
            v.setEnabled(false);
            repository.checkCode(code).observe(this, response -> {
                v.setEnabled(true);
                if (isSuccess(response)) {
                    setResult(RESULT_OK, new Intent().putExtra("SUCURITY", 1));
                    finish();
                } else {
                    viewModel.updateInput(response.getState().getMsg());
                }
            });
        });
    }

    private static boolean isSuccess(ApiResponse<Boolean> response) {
        // Success needs both status code 2000000 and data that is exactly true. With that code,
        // false or null data still counts as failure, and the server message is shown.
        return response.getState().getCode() == 2000000L && Boolean.TRUE.equals(response.getData());
    }
}
