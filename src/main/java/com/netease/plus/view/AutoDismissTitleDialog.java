/*
 * Shows a short title message in a borderless, undimmed dialog that closes itself two seconds
 * after each resume. The "title" argument fills the root TextView of the dialog_simple layout. The
 * dismiss timer lives on one Handler: onResume restarts it, and onPause and onDestroy cancel it.
 * currentTag holds the tag of the showing dialog, so show calls with that same tag are ignored
 * until the dialog dismisses itself or is destroyed.
 */
package com.netease.plus.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.netease.plus.R;

public class AutoDismissTitleDialog extends DialogFragment {


    /**
     * Handler() with no arguments binds to the looper of the thread that builds the fragment, so
     * dismissRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnable = () -> clearTagAndDismiss();

    private String currentTag;

    public AutoDismissTitleDialog() {
    }


    /**
     * The tag is cleared before dismissing, so a later show with the same tag is accepted again.
     */
    private void clearTagAndDismiss() {
        currentTag = null;
        dismiss();
    }

    /**
     * The title goes into the arguments bundle, which the fragment framework restores with the
     * fragment, so onViewCreated can read it after recreation.
     */
    public static AutoDismissTitleDialog newInstance(String string) {
        AutoDismissTitleDialog autoDismissTitleDialog = new AutoDismissTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", string);
        autoDismissTitleDialog.setArguments(bundle);
        return autoDismissTitleDialog;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_simple,container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentTag = null;
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a repeated resume from queueing a second dismiss; each resume
        // restarts the full 2000 ms wait.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String title = arguments != null ? arguments.getString("title", "") : "";
        // The cast requires the root of dialog_simple to be a TextView.
        TextView tip = (TextView) view;
        tip.setText(title);
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // tag must not be null. A call repeating the tag of the dialog already showing is skipped,
        // which prevents stacking duplicates.
        if (!tag.equals(currentTag)) {
            currentTag = tag;
            super.show(manager, tag);
        }
    }
}
