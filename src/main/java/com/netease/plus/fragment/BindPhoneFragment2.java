/*
 * Collects a new phone number, checks its format locally and asks the activity-scoped
 * FormViewModel to bind it (mode 2) or to finish changing the binding (mode 1). The mode from the
 * arguments picks both the title posted to inputLiveData and the keyword passed to loadByRange. A
 * click on tipView disables that view until resetLiveData reports back, so only one request runs
 * at a time. The observer then re-enables it and, on success, posts "finish". Part of the title
 * text is turned into links that open the SMS composer.
 */
package com.netease.plus.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.netease.plus.databinding.CodeInputBinding;
import com.netease.plus.repository.FormViewModel;

import timber.log.Timber;

import java.util.regex.Pattern;

public class BindPhoneFragment2 extends DaggerFragment {
    /**
     * Defaults to 2 when there are no arguments or no "mode" key. Any value other than 2 makes the
     * request use "modify".
     */
    private int mode = 2;
    private CodeInputBinding binding;
    ViewModelProvider.Factory viewModelFactory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Timber.i("create fragment view");
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_upload_message,container,false);
        // Scoping to the activity means this fragment shares one FormViewModel with the host
        // activity and its other fragments. The posted strings and result events travel between
        // them through that shared instance.
        final FormViewModel viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(FormViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode",2);
        }
        switch (mode) {
            case 2:viewModel.inputLiveData.setValue("绑定手机");break;
            case 1:viewModel.inputLiveData.setValue("修改绑定手机(2/2)");break;
        }
        Spannable spannable = SpannableStringBuilder.valueOf(getResources().getString(R.string.bind_phone_upload_number));
        // The offsets are char positions in the resource string. A text shorter than 31 chars
        // makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(new SmsLinkSpan(), 13, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new SmsLinkSpan(), 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.titleView.setText(spannable);
        // Without LinkMovementMethod the TextView never forwards touches to ClickableSpan.onClick.
        // The transparent highlight keeps the tapped range from flashing a background.
        binding.titleView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.titleView.setHighlightColor(Color.TRANSPARENT);

        binding.tipView.setOnClickListener((v)->{
            String number = binding.inputEdit.getText().toString();
            // Accepts exactly 11 digits that start with 1 and whose second digit is 3 to 9. A
            // 10-digit input, or one starting 12, fails and only shows the error message.
            String regex = "^1[3456789]\\d{9}$";
            boolean isMatch = Pattern.matches(regex, number);
            if (!isMatch) {
                viewModel.updateInput("请输入正确的手机号码");
            } else {
                Timber.i("phone number: %s",number);
                // Disabled before the request so repeated taps cannot start a second one. The
                // resetLiveData observer below is the only place that enables it again.
                v.setEnabled(false);
                viewModel.postInput("show");
                viewModel.loadByRange(mode==2?"binding":"modify",number);
            }
        });

        // Runs on both success and failure. The button and progress state are restored first, and
        // only a true event posts the success message and "finish".
        viewModel.resetLiveData.observe(this,event -> {
            binding.tipView.setEnabled(true);
            viewModel.postInput("dismiss");
            Boolean b = event.take();
            if (b!=null && b) {
                viewModel.updateInput("绑定手机成功！");
                viewModel.postInput("finish");
            }
        });
        return binding.getRoot();
    }

    /**
     * Both linked ranges use this span. A click starts an ACTION_SENDTO intent with a prefilled
     * body, and any exception from starting it, such as no app handling the intent, is only
     * logged.
     */
    private class SmsLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:12300000000"));
                intent.putExtra("sms_body", "yz");
                getActivity().startActivity(intent);
            } catch (Exception e) {
                Timber.i(e.getMessage());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false); // 去掉下划线
            // 0xFF0072FF is ARGB with full alpha, so the link is drawn opaque in this colour
            // instead of the theme's link colour.
            ds.setColor(0xFF0072FF); // 颜色
        }

    }

}
