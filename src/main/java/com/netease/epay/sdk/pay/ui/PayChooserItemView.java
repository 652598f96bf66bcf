/*
 * One row of the payment chooser, inflated from a layout into this FrameLayout: an icon, a title,
 * an optional label, an optional link, a message line and an arrow. The label and the link both
 * sit to the right of the title. setLabel, showLink and resetTitleMargin each rewrite the title's
 * right margin, and whichever runs last decides it. setEnabled also switches the message and the
 * arrow, so a caller that wants its own message visibility must set it afterwards.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.pay.R;

public class PayChooserItemView extends FrameLayout {

    private TextView titleView;

    private TextView messageView;

    private TextView labelView;
    private TextView linkView;
    private NetLoadImageView iconView;
    private ImageView arrowView;

    public PayChooserItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_pay_choose_item, this);
        initViews();
        // Rows start without a label until setLabel is called.
        hideLabel();
    }

    private void hideLabel() {
        labelView.setVisibility(GONE);
    }

    private void initViews() {
        arrowView = UiUtil.findById(this, R.id.ivArrow);
        iconView = UiUtil.findById(this, R.id.ivIcon);
        titleView = UiUtil.findById(this, R.id.tvTitle);
        messageView = UiUtil.findById(this, R.id.tvMessage);
        labelView = UiUtil.findById(this, R.id.tvLabel);
        linkView = UiUtil.findById(this, R.id.tvLink);
    }

    /**
     * Hides the label and clears the title's right margin so the title can use the full width.
     */
    public void resetTitleMargin() {
        labelView.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // Unqualified LayoutParams here resolves to FrameLayout.LayoutParams. Other params types
        // keep their margin, but setLayoutParams still runs and requests a new layout.
        if (layoutParams instanceof LayoutParams) {
            LayoutParams parent = (LayoutParams) layoutParams;
            parent.rightMargin = 0;
        }
        titleView.setLayoutParams(layoutParams);
    }

    public void showLink(int linkTextRes, OnClickListener clickListener) {
        linkView.setVisibility(VISIBLE);
        linkView.setText(linkTextRes);
        linkView.setOnClickListener(clickListener);

        // The link is measured with no constraint to get its natural width. That width becomes the
        // title's right margin so the title does not run under the link.
        linkView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measuredWidth = linkView.getMeasuredWidth();

        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            LayoutParams parent = (LayoutParams) layoutParams;
            parent.rightMargin = measuredWidth;
        }

        titleView.setLayoutParams(layoutParams);
    }

    public void setLabel(CharSequence labelText) {
        labelView.setVisibility(VISIBLE);
        labelView.setText(labelText);
        labelView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The margin is the label width plus a 10dp gap. For example, a 40px label on a density-3
        // screen gives 40 + 30 = 70px.
        int measuredWidth = labelView.getMeasuredWidth() + UiUtil.dp2px(getContext(), 10);

        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof LayoutParams) {
            LayoutParams parent = (LayoutParams) layoutParams;
            parent.rightMargin = measuredWidth;
        }
        titleView.setLayoutParams(layoutParams);
    }

    public void setIcon(String iconUrl, int defaultIcon) {
        // The icon is hidden only when there is neither a URL nor a fallback resource. Otherwise
        // the fallback is set before the URL load.
        if ((iconUrl == null || iconUrl.length() == 0) && defaultIcon == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.defaultRes(defaultIcon).setImageUrl(iconUrl);
        }
    }

    public void hideLink() {
        linkView.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        // Enabled rows hide the message and show the arrow; disabled rows do the reverse.
        if (enabled) {
            // The int overload of setAlpha on an ImageView uses 0–255. So the disabled value of
            // 110 gives 110/255 ≈ 0.431, the same factor the label gets as a float.
            iconView.setAlpha(255);
            labelView.setAlpha(1f);
            messageView.setVisibility(GONE);
            arrowView.setVisibility(VISIBLE);
        } else {
            labelView.setAlpha(0.43137255f);
            iconView.setAlpha(110);
            arrowView.setVisibility(GONE);
            messageView.setVisibility(VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessageVisibility(boolean visibility) {
        messageView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
