/*
 * Shows a message dialog with an optional title and two buttons, driven by a DialogConfig that
 * newInstance stores in a static field before the fragment is created. onCreateView reads that
 * config for the texts and wires both buttons to onClick, which dismisses the dialog, calls the
 * left or right callback and then clears the config. Because the config is static, every instance
 * shares it and a later newInstance call replaces it.
 */
package com.netease.epay.brick.stface.k;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes;

public class TwoButtonDialog extends ThemedDialogFragment implements View.OnClickListener{
    private static DialogConfig config;
    public static TwoButtonDialog newInstance(DialogConfig dialogConfig){
        config = dialogConfig;
        return new TwoButtonDialog();
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the null check, so a tap closes the dialog even when no config is
        // left.
        dismissAllowingStateLoss();
        if(config == null){
            return;
        }
        // Any view other than the left button counts as the right one; only those two buttons are
        // given this listener.
        if(v.getId() == IdRes.btn_twobtnmsg_dialog_left){
            config.onLeftClick();
        }else{
            config.onRightClick();
        }
        // Clearing the config here makes each config's callbacks fire at most once.
        config = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.epaystface_frag_titlemsg2btn,null);
        TextView msg = rootView.findViewById(IdRes.tv_titlemsg_msg);
        TextView title = rootView.findViewById(IdRes.tv_titlemsg_title);
        // With no config, such as after a click has cleared it, the dialog closes itself and
        // returns the bare layout.
        if(config == null){
            dismissAllowingStateLoss();
            return rootView;
        }
        msg.setText(config.getMessage());
        // An empty or null title hides the title view instead of leaving blank space.
        if(TextUtils.isEmpty(config.getTitle())){
            title.setVisibility(View.GONE);
        }else{
            title.setText(config.getTitle());
        }
        Button cancelBtn= rootView.findViewById(IdRes.btn_twobtnmsg_dialog_left);
        Button confirmBtn = rootView.findViewById(IdRes.btn_twobtnmsg_dialog_right);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setText(config.getCancelText());
        confirmBtn.setText(config.getConfirmText());
        return rootView;
    }

    /**
     * Only the two button labels have defaults; the message, title and click methods throw a
     * NullPointerException unless a subclass overrides them.
     */
    public static class DialogConfig{
        public String getMessage() {
            throw null;
        }

        public String getTitle() {
            throw null;
        }

        public String getCancelText(){
            return "取消";
        }

        public String getConfirmText(){
            return "确定";
        }

        public void onLeftClick(){
            throw null;
        }

        public void onRightClick(){
            throw null;
        }
    }
}
