/*
 * A one-button dialog with title and message, made through Builder: the title and message go into
 * the arguments, the callback into a field. It reuses the two-button layout with the left button
 * hidden; the right button dismisses and then calls doneClick.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;

/**
 * 有标题，有文字消息，只有一个完成按钮
 */
public class TitleMessageFragment extends SdkFragment {
    /**
     * Not in the arguments, so it is null after recreation and the button then only dismisses.
     */
    private ITitleMsgCallback callback;

    public interface ITitleMsgCallback {
        void doneClick();
    }

    public static class Builder {
        private String title;
        private String msg;
        private ITitleMsgCallback callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setCallback(ITitleMsgCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new fragment from the Builder's current values, so one Builder can
         * build several.
         */
        public TitleMessageFragment build() {
            TitleMessageFragment fragment = new TitleMessageFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("msg", msg);
            fragment.setArguments(args);
            fragment.callback = callback;
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaysdk_frag_titlemsg2btn, null);
        // Without arguments both texts are set to null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) v.findViewById(R.id.tv_title)).setText(args.getString("title"));
        ((TextView) v.findViewById(R.id.tv_msg)).setText(args.getString("msg"));
        // With the left button gone, the right one is the only action.
        v.findViewById(R.id.btn_left).setVisibility(View.GONE);
        v.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.doneClick();
                }
            }
        });
        return v;
    }
}
