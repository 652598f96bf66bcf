/*
 * Builds the agreement line: a prefix plus one clickable span, titled with the single agreement's
 * name or a generic label for several. A click opens WebViewActivity for one agreement, or shows a
 * dialog listing them all whose pick opens that entry. The view hides itself when the list is
 * empty. The dialog is kept so callers can query isActionSheetShow and close it with disMissSheet.
 */
package com.netease.epay.sdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.EpayClickableSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * “同意《协议》”文字：一个协议时点击直接打开，多个协议时点击弹出协议列表
 */
public class AgreementTextView extends TextView {
    /**
     * Copied from the caller's list, so later changes to that list do not change what the clicks
     * open.
     */
    private final List<SignAgreementInfo> agreements = new ArrayList<>();
    private AlertDialog sheet;

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without LinkMovementMethod the clickable span would be drawn but never receive clicks.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAgreementList(List<SignAgreementInfo> list) {
        agreements.clear();
        if (list != null) {
            agreements.addAll(list);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.epaysdk_agree_prefix));
        // With no agreements the generic label is still built, but the view is hidden below.
        String title = agreements.size() == 1 ? "《" + agreements.get(0).agreementTitle + "》" : getContext().getString(R.string.epaysdk_agreements);
        int start = text.length();
        text.append(title);
        text.setSpan(new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(View widget) {
                // The size is checked again at click time; with an empty list the click does
                // nothing.
                if (agreements.size() == 1) {
                    open(agreements.get(0));
                } else if (agreements.size() > 1) {
                    showSheet();
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        setVisibility(agreements.isEmpty() ? GONE : VISIBLE);
    }

    private void open(SignAgreementInfo info) {
        WebViewActivity.launch(getContext(), info.agreementAddress);
    }

    private void showSheet() {
        String[] titles = new String[agreements.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "《" + agreements.get(i).agreementTitle + "》";
        }
        // Each call builds and shows a new dialog and overwrites sheet. which indexes titles,
        // which follows the order of agreements.
        sheet = new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                open(agreements.get(which));
            }
        }).show();
    }

    public boolean isActionSheetShow() {
        // False before the first showSheet and after the dialog has been dismissed.
        return sheet != null && sheet.isShowing();
    }

    public void disMissSheet() {
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
