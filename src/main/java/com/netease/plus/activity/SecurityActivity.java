/*
 * Hosts the security-phone flow in one fragment container, driven by FormViewModel. inputLiveData
 * sets the subtitle and messageLiveData shows toasts. inputErrorLiveData carries command strings
 * that onCommand turns into a loading dialog, a result, or a new step fragment. Each step is a
 * BindPhoneFragment, BindPhoneFragment2 or ValidatePhoneFragment given an int "mode" argument and
 * pushed on the back stack. The last step shown decides the result: "SUCURITY" is 0 after the
 * "unlock" step and 1 otherwise.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.netease.plus.R;
import com.netease.plus.databinding.FrameContainerBinding;
import com.netease.plus.fragment.BindPhoneFragment;
import com.netease.plus.fragment.BindPhoneFragment2;
import com.netease.plus.fragment.SecurityPhoneFragment;
import com.netease.plus.fragment.ValidatePhoneFragment;
import com.netease.plus.repository.FormViewModel;
import com.netease.plus.view.LoadingDialogFragment;

/**
 * 安全手机：先显示绑定状态（SecurityPhoneFragment），再按各步骤经 FormViewModel.postInput
 * 发来的指令换页：首次绑定帐号手机、绑定其他手机、修改绑定手机（先验证旧手机）、解除绑定。
 * 完成后以 "SUCURITY"（1 已绑定，0 已解绑）返回。
 */
public class SecurityActivity extends BaseActivity {

    ViewModelProvider.Factory viewModelFactory;
    SharedPreferences preferences;

    FrameContainerBinding binding;
    private FormViewModel viewModel;
    /**
     * One dialog instance for the whole activity, reused by every "show" and "dismiss" command.
     */
    private final LoadingDialogFragment loading = new LoadingDialogFragment();
    /**
     * True only while the most recent step is ValidatePhoneFragment in mode 2, which the "unlock"
     * command sets up. It is read when "finish" builds the result.
     */
    private boolean unbinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_security);
        binding.setLifecycleOwner(this);
        // The title bar's back action goes through onBackPressed, which first pops a step off the
        // fragment back stack and only closes the activity when none is left.
        binding.setClickHandler(this::onBackPressed);

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FormViewModel.class);
        viewModel.inputLiveData.observe(this, binding::setSubtitle);
        viewModel.messageLiveData.observe(this, message -> {
            // Messages are read with take(). A null result means there is nothing to show, and it
            // is skipped.
            String text = message.take();
            if (text != null) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        });
        // Commands come wrapped like messages. onCommand returns early on a null command, and
        // unknown strings fall through to default and do nothing.
        viewModel.inputErrorLiveData.observe(this, command -> onCommand(command.take()));
        viewModel.loadTitle();
        // On recreation the fragment manager restores the current step and its back stack, so the
        // first page is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, new SecurityPhoneFragment()).commit();
        }
    }

    private void onCommand(String command) {
        if (command == null) {
            return;
        }
        switch (command) {
            case "show":
                loading.showLoading(getSupportFragmentManager(), "loading");
                break;
            case "dismiss":
                loading.dismissLoading();
                break;
            case "finish":
                // Example: "unlock" followed by "finish" returns 0, while "bind first" followed by
                // "finish" returns 1. With no step shown, unbinding is false and the result is 1.
                setResult(RESULT_OK, new Intent().putExtra("SUCURITY", unbinding ? 0 : 1));
                finish();
                break;
            case "bind first":
                // Mode numbers are per fragment class. BindPhoneFragment2, for instance, gets 2
                // for "bind phone" or "bind other next" and 1 for "modify phone".
                showStep(new BindPhoneFragment(), 0);
                break;
            case "bind phone":
            case "bind other next":
                showStep(new BindPhoneFragment2(), 2);
                break;
            case "modify phone":
                showStep(new BindPhoneFragment2(), 1);
                break;
            case "bind this":
                showStep(new ValidatePhoneFragment(), 1);
                break;
            case "unlock":
                showStep(new ValidatePhoneFragment(), 2);
                break;
            case "bind next":
                showStep(new ValidatePhoneFragment(), 3);
                break;
            default:
                break;
        }
    }

    private void showStep(Fragment fragment, int mode) {
        // Recomputed on every step, so moving from the unlock step to any other step resets it to
        // false.
        unbinding = fragment instanceof ValidatePhoneFragment && mode == 2;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        // replace plus addToBackStack lets the back action return to the previous step instead of
        // leaving the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment).addToBackStack(null).commit();
    }
}
