/*
 * Shows an update prompt whose title, content, cancel button and listener are set through chained
 * setters before show. Back presses never dismiss it: the custom Dialog sends them to
 * exitOnBackPressed. That method shows a toast on the first press and opens the home screen on a
 * second press within two seconds. Taps outside are ignored too, so the prompt closes only through
 * the listener, whose default dismisses with state loss allowed.
 */
package com.netease.plus.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.plus.R;
import com.netease.plus.databinding.UpdateDialogBindingBase2;

import timber.log.Timber;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Neither reaches the layout unless both are non-empty; see onViewCreated.
     */
    private String title = "", content = "";
    /**
     * In this class the flag only sets whether the cancel button is visible.
     */
    private boolean cancelable = true;

    /**
     * Each default callback closes the dialog only while the fragment is added; setListener
     * replaces both.
     */
    private UpdateListener listener = new UpdateListener() {
        @Override
        public void onCancel() {
            if (UpdateDialogFragment.this.isAdded()) {
                UpdateDialogFragment.this.dismissAllowingStateLoss();
            }
        }

        @Override
        public void onConfirm() {
            if (UpdateDialogFragment.this.isAdded()) {
                UpdateDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    };

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    /**
     * This boxed overload stores the flag without calling DialogFragment.setCancelable, so it
     * changes only the cancel button. A null argument throws when unboxed.
     */
    public UpdateDialogFragment setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    private UpdateDialogBindingBase2 binding;
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                // super.onBackPressed is never called, so back never cancels this dialog.
                exitOnBackPressed();
            }
        };
    }

    /**
     * Starts at 0, so the first press always shows the toast: the gap from 0 far exceeds 2000 ms.
     */
    private long lastBackPressTime;

    // A second back press within 2 seconds sends the user to the home screen.
    private void exitOnBackPressed(){
        long current = System.currentTimeMillis();
        // Example: presses at t=10000 and t=11500 differ by 1500, so the second one opens the home
        // screen. A gap of exactly 2000 also counts as a second press.
        if( current - lastBackPressTime> 2000){
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = current;

        }else{
            // Sends the user to the launcher without finishing this activity or dismissing the
            // dialog.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_update, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If only one of title or content is set, the layout keeps its own values for both.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            if (binding != null) {
                binding.setPrimaryText(title);
                binding.setSecondaryText(content);
            }
        }
        // The cancel button follows the stored flag, so a non-cancelable prompt leaves only the
        // other controls bound to the listener.
        binding.cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        binding.setListener(listener);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Timber.d(e.getMessage());
        }
    }

    public interface UpdateListener {
        void onCancel();
        void onConfirm();
    }

    public UpdateDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateDialogFragment setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }
}
