/*
 * Builds in code a title, a container of bank rows and an "all banks" link. update keeps the full
 * bank list, gives only the first SHOW_COUNT to CardBankListAdapter and rebuilds the rows from the
 * adapter's views. The link turns the full list into JSON and shows the bank list fragment with it
 * through jumpToCardBankList. Subclasses can override initView and jumpToCardBankList.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.ui.CardBankListAdapter;
import com.netease.epay.sdk.base.ui.CardBankListFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.UiUtil;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 加卡页的一键绑卡：列出前几家可一键绑卡的银行（点击进入该银行的开通页），“全部银行”进入银行列表
 */
public class OneClickAddCardLayout extends LinearLayout {
    /**
     * How many banks appear as rows; the rest are reached through the all-banks link.
     */
    private static final int SHOW_COUNT = 3;
    protected CardBankListAdapter adapter;
    private ArrayList<SupportAddBank> banks;
    private LinearLayout bankRows;

    public OneClickAddCardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.epaysdk_cell_bg));
        // initView runs from this constructor, so a subclass override runs before that subclass's
        // own field initializers.
        initView(context);
    }

    protected void initView(final Context context) {
        adapter = new CardBankListAdapter(context);
        TextView title = new TextView(context);
        title.setText("一键绑卡，无需输入卡号");
        title.setPadding(UiUtil.dp2px(context, 12), UiUtil.dp2px(context, 12), 0, 0);
        addView(title);
        bankRows = new LinearLayout(context);
        bankRows.setOrientation(VERTICAL);
        addView(bankRows);
        TextView all = new TextView(context);
        all.setText("全部银行");
        all.setTextColor(getResources().getColor(R.color.epaysdk_text_link));
        all.setPadding(UiUtil.dp2px(context, 12), 0, 0, UiUtil.dp2px(context, 12));
        all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the context is not a FragmentLayoutActivity or update has not
                // yet supplied banks.
                if (context instanceof FragmentLayoutActivity && banks != null) {
                    JSONArray json = new JSONArray();
                    for (SupportAddBank bank : banks) {
                        // Every bank is written out, not only the rows shown, so the list page
                        // sees the whole set.
                        json.put(bank.toJSONObject());
                    }
                    jumpToCardBankList((FragmentLayoutActivity) context, json.toString());
                }
            }
        });
        addView(all);
    }

    public void update(ArrayList<SupportAddBank> supportAddBanks) {
        banks = supportAddBanks;
        // The subList is copied into its own ArrayList before it reaches the adapter; five banks
        // give min(3, 5) = 3 rows, two give 2, and an empty list gives none.
        adapter.setData(new ArrayList<>(banks.subList(0, Math.min(SHOW_COUNT, banks.size()))));
        // Old rows are removed first, so each update replaces the rows instead of appending.
        bankRows.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows come straight from getView with no recycled view, since a plain LinearLayout
            // holds them.
            bankRows.addView(adapter.getView(i, null, bankRows));
        }
    }

    public LayoutParams getAddCardLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Parent-side params for whoever adds this view: full width, wrapped height and a 12dp gap
        // above.
        params.topMargin = UiUtil.dp2px(getContext(), 12);
        return params;
    }

    protected void jumpToCardBankList(FragmentLayoutActivity activity, String supportAddCardTypeJson) {
        activity.setContentFragment(CardBankListFragment.getInstance(supportAddCardTypeJson));
    }
}
