/*
 * Shows a dialog with an optional top image, a title and a message, plus a close button in the
 * title bar. The Builder collects these values and stores itself in the fragment's arguments under
 * "builder". It is Serializable so it can travel in the Bundle and be restored if the fragment is
 * recreated. onCreateView reads the Builder back and fills the views; without arguments the layout
 * is shown unfilled.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.view.FragmentTitleBar;

import java.io.Serializable;

public class ImageMessageFragment extends SdkFragment implements View.OnClickListener {

    public static class Builder implements TipDialogBuilder, Serializable {
        /**
         * -1 means no image: onCreateView shows the picture only when this is greater than 0, and
         * otherwise hides the ImageView.
         */
        private int imageRes = -1;
        private String title;
        private String msg;
        @Override
        public DialogFragment build() {
            DialogFragment dialog = new ImageMessageFragment();
            Bundle arg = new Bundle();
            arg.putSerializable("builder", this);
            dialog.setArguments(arg);
            return dialog;
        }

        @Override
        public TipDialogBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public TipDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public TipDialogBuilder topImage(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's close button dismisses the dialog. dismissAllowingStateLoss avoids
        // an exception if the click arrives after state has been saved.
        if (v.getId() == R.id.iv_frag_close_c) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();
        Builder builder = null;
        if (arg != null) {
            builder = (Builder) arg.getSerializable("builder");
        }
        // The view is inflated without a parent, so root layout params from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.epaysdk_frag_img_msg, null);
        FragmentTitleBar titleBar = (FragmentTitleBar) view.findViewById(R.id.ftb);
        titleBar.setCloseListener(this);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_picmsg_pic);
        TextView tv = (TextView) view.findViewById(R.id.tv_picmsg_desc);
        if (builder != null) {
            titleBar.setTitle(builder.title);
            tv.setText(builder.msg);
            if (builder.imageRes > 0) {
                iv.setImageResource(builder.imageRes);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
