/*
 * Floating email editor that adds tappable domain suggestions below the input. The constructor
 * normalizes the given domains and inflates one suggestion view per domain. Tapping a suggestion
 * rewrites the typed text with that domain, copies the result into both the floating editor and
 * the mirrored field, then confirms as the confirm button would. When the window gains focus, the
 * suggestion row is centered or left-aligned depending on whether it is narrower than the screen.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public class EmailFloatEditorDialog extends FloatEditorDialog {

    /**
     * Normalized domains, each beginning with "@"; the list is empty when none were given.
     */
    private ArrayList<String> emailDomains;

    EmailFloatEditorDialog(Context context, EditText editText, int maxLength, String[] emailDomains) {
        super(context, editText, maxLength);

        this.emailDomains = new ArrayList<String>();

        if(emailDomains != null) {
            for(String domain : emailDomains) {
                // Null and empty entries are skipped; the rest are trimmed and prefixed, so "
                // example.com" becomes "@example.com".
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }

                domain = domain.trim();
                if(!domain.startsWith("@")) {
                    domain = "@" + domain;
                }

                this.emailDomains.add(domain);
            }
        }

        View spaceLayout = findViewById(R.id.netease_mpay__space);
        View autoCompleteContainerLayout = findViewById(R.id.netease_mpay__input_auto_complete);

        // With at least one domain, the suggestion row replaces the spacer; otherwise the spacer
        // stays and the row is hidden.
        if(this.emailDomains.size() > 0) {
            LinearLayout containerView = (LinearLayout)findViewById(R.id.netease_mpay__input_auto_complete_container);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for(final String domain : this.emailDomains) {

                RelativeLayout autoFillView = (RelativeLayout)inflater.inflate(R.layout.netease_mpay__auto_complete_email_domain, null);
                TextView textView = (TextView)autoFillView.findViewById(R.id.netease_mpay__input_auto_complete_domain);
                textView.setText(domain);
                textView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        String str = editor.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if(str.contains("@")){
                                int index = str.indexOf("@");
                                str = str.substring(0,index);
                            }
                        }
                        if(str != null) {
                            str = str + domain;
                            setTextLimited(editor, str);
                            // Both the editor and the mirrored field are set, each truncated to
                            // maxLength, before confirming.
                            setTextLimited(editText, str);
                            // 触发确认
                            onConfirm();
                        }
                    }
                });

                containerView.addView(autoFillView);

            }

            autoCompleteContainerLayout.setVisibility(View.VISIBLE);
            spaceLayout.setVisibility(View.GONE);
        }else {
            autoCompleteContainerLayout.setVisibility(View.GONE);
            spaceLayout.setVisibility(View.VISIBLE);
        }

        // The visibility toggle is always hidden in this dialog, whatever input type the mirrored
        // field has.
        findViewById(R.id.netease_mpay__input_eye).setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            LinearLayout containerView = (LinearLayout) findViewById(R.id.netease_mpay__input_auto_complete_container);

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point windowSize = new Point();
            wm.getDefaultDisplay().getSize(windowSize);
            // The row is centered when it is narrower than the screen and aligned to the left edge
            // otherwise; this relies on the container already having a width once the window has
            // focus.
            boolean suggestCenter = (windowSize.x) > containerView.getWidth();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)containerView.getLayoutParams();
            boolean currentCenter = ((layoutParams.gravity & Gravity.CENTER_HORIZONTAL) != 0);
            // Layout params are rewritten only when the gravity choice changes, so an unchanged
            // focus gain triggers no relayout.
            if(currentCenter != suggestCenter) {
                Logger.log("change the auto complete layout gravity");
                layoutParams.gravity = suggestCenter ?
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL :
                        Gravity.LEFT | Gravity.CENTER_VERTICAL;

                containerView.setLayoutParams(layoutParams);
            }
        }
   }
}
