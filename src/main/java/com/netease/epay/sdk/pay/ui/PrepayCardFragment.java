/*
 * Shows the prepaid cards in a list, with a row that toggles whether the prepaid balance is
 * applied to the payment. Data comes from the static PayData.prepayInfo. The selection lives in
 * the static PrepayInfo.selected flag, so it is shared state rather than per-object state, and it
 * survives this fragment being recreated. updatePrepayView redraws the checkmark, the discount
 * text and the list from that flag. A scroll listener shows the divider once the list's first row
 * has scrolled up past a threshold.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

public class PrepayCardFragment extends SdkFragment {
    private ListView prepayList;
    private FragmentTitleBar titleBar;
    private BaseAdapter adapter;
    private View selectFlag;
    private TextView discountText;
    private View divider;

    /**
     * Scroll distance in pixels past which the divider appears; the default of 20 is replaced in
     * onCreateView by 8dp converted to pixels.
     */
    private int scrollThreshold = 20;

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only the first row's top offset is checked, and it goes negative as the row scrolls
            // up. With a 20px threshold, a top of -25 shows the divider and -10 hides it. Once the
            // first row leaves the screen, the divider keeps its last state.
            if (firstVisibleItem == 0) {
                View v = view.getChildAt(0);
                if (v != null) {
                    setDividerVisible(v.getTop() <= -scrollThreshold);
                }
            }
        }
    };

    private void updatePrepayView(PrepayInfo prepayInfo) {
        if (prepayInfo == null) {
            return;
        }

        // Reads the static flag rather than the passed object, so the passed object only supplies
        // deductionAmount.
        selectFlag.setBackgroundResource(PrepayInfo.selected ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose);
        if (PrepayInfo.selected) {
            discountText.setText(getString(R.string.epaysdk_momey_discount, prepayInfo.deductionAmount));
        } else {
            // When prepay is not selected, the text shows a zero discount instead of the card's
            // deduction amount.
            discountText.setText(getString(R.string.epaysdk_momey_discount, "0.00"));
        }
        // The list rows are redrawn so that they can reflect the new selection state.
        adapter.notifyDataSetChanged();
    }

    // 根据滚动状态设置分割线的显隐
    private void setDividerVisible(boolean show) {
        // Changing visibility only when it differs avoids redundant view updates during the
        // frequent onScroll callbacks.
        if (show) {
            if (divider.getVisibility() == View.VISIBLE) {
                return;
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (divider.getVisibility() == View.GONE) {
                return;
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DATrackUtil.trackEvent("enter", "pay", "payEpayCard", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_prepay, null);

        prepayList = (ListView) root.findViewById(R.id.lv_prepay);
        titleBar = (FragmentTitleBar) root.findViewById(R.id.ftb);
        selectFlag = root.findViewById(R.id.v_prepay_flag);
        discountText = (TextView) root.findViewById(R.id.tv_prepay_discount);
        divider = root.findViewById(R.id.v_divier);

        // Converts 8dp to pixels for the current screen density.
        scrollThreshold = UiUtil.dp2px(getActivity(), 8);
        // The checkmark starts unchecked; updatePrepayView below applies the real state.
        selectFlag.setBackgroundResource(R.drawable.epaysdk_icon_not_choose);

        PrepayInfo prepayInfo = PayData.prepayInfo;
        // The toggle row gets a click listener only when prepay info exists and is usable;
        // otherwise tapping the row does nothing.
        if (prepayInfo != null && prepayInfo.isUseable) {
            root.findViewById(R.id.ll_prepay_choose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新选中状态
                    PrepayInfo.selected = !PrepayInfo.selected;
                    // The flag is flipped before this call, so the redraw and the tracked event
                    // name both reflect the new state.
                    updatePrepayView(PayData.prepayInfo);

                    DATrackUtil.trackEvent(PrepayInfo.selected ? "useCardClicked" : "notUseCardClicked", "pay", "payEpayCard", null);
                }
            });
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is dismissed first, and then the activity is asked to return to the
                // payment screen.
                dismissAllowingStateLoss();

                if (getActivity() instanceof PayingActivity) {
                    PayingActivity activity = (PayingActivity) getActivity();
                    // 处理箭头返回事件
                    activity.backToPayment();
                }

                DATrackUtil.trackEvent("backButtonClicked", "pay", "payEpayCard", null);
            }
        });

        adapter = new PrePayCardAdapter(getActivity(), PayData.prepayInfo.precardList);
        prepayList.setAdapter(adapter);

        // This applies any selection left in the static flag from an earlier visit.
        updatePrepayView(PayData.prepayInfo);
        prepayList.setOnScrollListener(scrollListener);

        return root;
    }
}
