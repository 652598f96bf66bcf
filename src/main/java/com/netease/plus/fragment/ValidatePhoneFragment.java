/*
 * Drives SMS-code verification for four flows chosen by the "mode" argument: 1 verifies the bound
 * phone, 2 unbinds it, and 3 and 4 are the first step of changing it. The mode sets the title, the
 * confirm label and which FormViewModel stream supplies the shown phone number. At click time it
 * also picks which request the SMS button and the confirm control start. Each control disables
 * itself before its request, and result observers re-enable it, post "dismiss" and, on success, a
 * follow-up signal. A successful SMS send starts a 60-second countdown on the SMS button through
 * the shared Handler.
 */
package com.netease.plus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import dagger.android.support.DaggerFragment;

import com.netease.plus.R;
import com.netease.plus.databinding.SmsVerifyBinding;
import com.netease.plus.repository.FormViewModel;

import timber.log.Timber;

import java.util.Locale;

public class ValidatePhoneFragment extends DaggerFragment {
    /**
     * Defaults to 1 when there are no arguments. A value outside 1–4 matches no case in the
     * switches.
     */
    private int mode = 1;
    private SmsVerifyBinding binding;
    ViewModelProvider.Factory viewModelFactory;

    private Runnable countdownRunnable;
    /**
     * The no-argument constructor binds to the Looper of the thread that builds the fragment. The
     * countdown touches views, so that thread must be the main thread.
     */
    private Handler handler = new Handler();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.i("validate fragment create view");
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_validate_phone,container,false);
        final FormViewModel viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(FormViewModel.class);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode",1);
        }
        switch (mode) {
            case 1:
                viewModel.inputLiveData.setValue("验证手机");
                binding.setVerifyCode("验证手机");
                // Modes 1 and 4 read the phone number from valueLiveData, and modes 2 and 3 read
                // it from titleLiveData. The show methods ignore null values.
                viewModel.valueLiveData.observe(this,this::showValidateMessage);
                break;
            case 2:
                viewModel.inputLiveData.setValue("解除绑定");
                binding.setVerifyCode("验证并解除绑定手机");
                viewModel.titleLiveData.observe(this,this::showUnbindMessage);
                break;
            case 3:
                viewModel.inputLiveData.setValue("修改绑定手机(1/2)");
                binding.setVerifyCode("下一步");
                viewModel.titleLiveData.observe(this,this::showModifyMessage);
                break;
            case 4:
                viewModel.inputLiveData.setValue("修改绑定手机(1/2)");
                binding.setVerifyCode("下一步");
                viewModel.valueLiveData.observe(this,this::showNextStepMessage);
                break;
        }
        // Requests a code: modes 1 and 4 call loadSave, mode 2 calls loadDelete and mode 3 calls
        // loadEnabled. In this class only the enabledLiveData observer and the end of a countdown
        // enable the button again.
        binding.smsButton.setOnClickListener((View v)->{
            v.setEnabled(false);
            switch(mode) {
                case 1:
                case 4:
                    viewModel.loadSave();
                    break;
                case 2:
                    viewModel.loadDelete();
                    break;
                case 3:
                    viewModel.loadEnabled();
                    break;
            }

        });



        // Mode 4 skips any server check here and only signals "bind phone"; mode 2 unbinds and
        // mode 3 falls into default.
        binding.verifyCodeHint.setOnClickListener((View v)->{
            String code = binding.codeInput.getText().toString();
            binding.codeInput.clearFocus();
            // A blank or all-whitespace code is rejected with a message and the control stays
            // enabled. Otherwise the control is disabled before any request.
            if (code.trim().equals("")) {
                viewModel.updateInput("验证码不能为空");
            } else {
                v.setEnabled(false);
                switch(mode) {
                    case 1:
                        viewModel.postInput("show");
                        // The "show" posted first pairs with the "dismiss" that the delete, cancel
                        // and save observers post.
                        viewModel.loadDetail(code);
                        break;
                    case 4:
                        viewModel.postInput("bind phone");
                        break;
                    case 2:
                        // unbinding checks the unbind code (verifyCodeText, which calls search, is
                        // hidden while verifyCode is set)
                        viewModel.postInput("show");
                        viewModel.search(code);
                        break;
                    default:
                        viewModel.postInput("show");
                        viewModel.loadByName(code);
                        break;
                }
            }
        });


        // A second confirm control that calls search whatever the mode.
        binding.verifyCodeText.setOnClickListener((View v)->{
            String code = binding.codeInput.getText().toString();
            binding.codeInput.clearFocus();
            if (code.trim().equals("")) {
                viewModel.updateInput("验证码不能为空");
            } else {
                viewModel.postInput("show");
                v.setEnabled(false);
                viewModel.search(code);
            }
        });

        // Re-enables the SMS button first. A true result then hands the button to a new countdown,
        // which disables it again, and false only shows the send-error message. A null from take
        // leaves just the button re-enabled.
        viewModel.enabledLiveData.observe(this,event -> {
            binding.smsButton.setEnabled(true);
            Boolean b = event.take();
            if (b!=null) {
                if (b) {
                    viewModel.updateInput("验证码已发送，请查收！");
                    countdownRunnable = new CountdownRunnable();
                    handler.post(countdownRunnable);
                } else {
                    viewModel.updateInput("验证码发送异常，请稍后再试！");
                }
            }
        });
        // Re-enables both confirm controls, since in mode 2 either of them can have sent search.
        viewModel.deleteLiveData.observe(this,event -> {
            binding.verifyCodeText.setEnabled(true);
            binding.verifyCodeHint.setEnabled(true);
            viewModel.postInput("dismiss");
            Boolean b = event.take();
            if (b!=null && b) {
                viewModel.updateInput("解除绑定手机成功！");
                viewModel.postInput("finish");
            }
        });
        viewModel.cancelLiveData.observe(this,event -> {
            binding.verifyCodeHint.setEnabled(true);
            viewModel.postInput("dismiss");
            Boolean b = event.take();
            if (b!=null && b) {
                viewModel.updateInput("绑定手机成功！");
                viewModel.postInput("finish");
            }
        });
        // On success posts "modify phone" instead of "finish", which leaves the next step to
        // whatever observes the posted input.
        viewModel.saveLiveData.observe(this,event -> {
            binding.verifyCodeHint.setEnabled(true);
            viewModel.postInput("dismiss");
            Boolean b = event.take();
            if (b!=null && b) {
                viewModel.updateInput("验证手机成功！");
                viewModel.postInput("modify phone");
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so it cannot touch the binding after the fragment is gone. The
        // field is null if no countdown was ever started.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Each run shows the current count, decrements it and re-posts itself 1000 ms later. Starting
     * from 60, the label goes 60s, 59s, … 2s, and the run that drops the count to 0 restores the
     * label and enables the button.
     */
    private class CountdownRunnable implements Runnable {
        private int remainingSeconds = 60;

        @Override
        public void run() {
            // 更新按钮上的倒计时显示
            binding.smsButton.setEnabled(false);
            binding.smsButton.setText(String.format(Locale.CHINA, "%ds", remainingSeconds));

            // 减一秒
            remainingSeconds--;

            // 判断剩余时间是否已到
            if (remainingSeconds <= 0) {
                // 倒计时结束，恢复按钮
                binding.smsButton.setText("获取验证码");
                binding.smsButton.setEnabled(true);
            } else {
                // 如果还有剩余时间，则继续倒计时
                handler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * The four show methods behave the same: each copies a non-null value into the binding's phone
     * number and ignores null.
     */
    private void showValidateMessage(String message) {
        if (message != null) {
            binding.setPhoneNumber(message);
        }
    }
    private void showUnbindMessage(String message) {
        if (message!=null) {
            binding.setPhoneNumber(message);
        }
    }
    private void showModifyMessage(String message) {
        if (message!=null) {
            binding.setPhoneNumber(message);
        }
    }
    private void showNextStepMessage(String message) {
        if (message!=null) {
            binding.setPhoneNumber(message);
        }
    }

}
