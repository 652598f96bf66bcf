/*
 * Builds the ordered list of payment options for the chooser from shared static data in BaseData
 * and PayData, then binds each option onto a reused PayChooserItemView. The order is fixed once,
 * in the constructor: the leading run of usable cards, then the e-bank entries, then the
 * limit-promotion item, then the remaining cards, and finally the balance option, placed either
 * first or last. The items list is only filled in the constructor, so later changes to that shared
 * data show only in a new adapter.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.click.PayChooserClickListener;

import java.util.ArrayList;

public class PayChooserAdapter extends BaseAdapter {
    private ArrayList<IPayChooser> items = null;
    private Context context;

    public PayChooserAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Each index marks the end of the leading run of usable entries and stops at the first
        // unusable one; -1 means there is no such run. For cards [usable, usable, unusable,
        // usable] the card index ends at 1, so two cards go on top. The last two cards go into the
        // tail further down, even though the fourth one is usable.
        int lastBalanceCardIndex = -1, lastEbankIndex = -1;
        // 添加排在前面的可用卡
        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0) {
            for (int i = 0; i < BaseData.cardInfos.size(); i++) {
                if (BaseData.cardInfos.get(i).isUsable()) {
                    lastBalanceCardIndex = i;
                } else {
                    break;
                }
            }
            if (lastBalanceCardIndex != -1) {
                items.addAll(BaseData.cardInfos.subList(0, lastBalanceCardIndex + 1));
            }
        }

        // 添加网银列表项
        if (PayData.ebankInfo != null && PayData.ebankInfo.isDisplay) {
            if (PayData.ebankInfo.ebanks != null && PayData.ebankInfo.ebanks.size() > 0) {
                for (int i = 0; i < PayData.ebankInfo.ebanks.size(); i++) {
                    if (PayData.ebankInfo.ebanks.get(i).isUsable()) {
                        lastEbankIndex = i;
                    } else {
                        break;
                    }
                }
                // Usable e-banks are listed ahead of the list entry.
                if (lastEbankIndex != -1) {
                    items.addAll(PayData.ebankInfo.ebanks.subList(0, lastEbankIndex + 1));
                }
                // The list entry sits right after the usable e-bank prefix. When every e-bank is
                // usable it ends the group, and when the first e-bank is unusable it leads the
                // group.
                items.add(new HomeData.EbankInfo.EbankListItem());
                if (lastEbankIndex + 1 < PayData.ebankInfo.ebanks.size()) {
                    items.addAll(PayData.ebankInfo.ebanks.subList(lastEbankIndex + 1, PayData.ebankInfo.ebanks.size()));
                }
            } else if (!TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
                items.add(new HomeData.EbankInfo.EbankListItem());
            }

        }
        // 添加额度提升
        if (PayData.promoteLimitDto != null && PayData.promoteLimitDto.code != null) {
            items.add(PayData.promoteLimitDto);
        }

        // Cards after the usable prefix follow the e-bank group and the promotion item. When the
        // first card is unusable the index is still -1, so this adds every card.
        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0 && lastBalanceCardIndex + 1 < BaseData.cardInfos.size()) {
            items.addAll(BaseData.cardInfos.subList(lastBalanceCardIndex + 1, BaseData.cardInfos.size()));
        }

        // 添加余额支付
        if (PayData.balanceInfo != null && PayData.balanceInfo.display) {
            // A usable balance goes to index 0, ahead of every card; an unusable one goes last.
            if (BalanceInfo.isBalanceUsable()) {
                items.add(0, PayData.balanceInfo);
            } else {
                items.add(PayData.balanceInfo);
            }
        }
    }

    public IPayChooser getChooser(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getChooser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChooserItemView payView = null;
        // The ListView reuses rows, so each setter below must reset any state a previous item left
        // on the view.
        if (null == convertView) {
            payView = new PayChooserItemView(context, null);
        } else {
            payView = (PayChooserItemView) convertView;
        }

        if (items.get(position) == null) {
            return payView;
        }

        IPayChooser item = items.get(position);
        payView.setTitle(item.getTitle());
        // setEnabled also sets message visibility (hidden when enabled, shown when disabled). The
        // two checks below must come after it so they can override that for expandable and
        // promotion items.
        payView.setEnabled(item.isUsable());

        payView.setIcon(item.getIconUrl(), item.getIconDefaultRes());

        if (item instanceof IPayChooserExpand) {
            payView.setMessageVisibility(((IPayChooserExpand) item).showDesc());
        } else if (item instanceof HomeData.PromoteLimitDto) {
            payView.setMessageVisibility(!TextUtils.isEmpty(item.getDesp()));
        }
        payView.setMessage(item.getDesp());

        // Without a label, the title's right margin is cleared. With a label, the margin is
        // widened to fit it.
        if (TextUtils.isEmpty(item.getLabel())) {
            payView.resetTitleMargin();
        } else {
            payView.setLabel(item.getLabel());
        }

        // This runs after the label handling. When a link is shown, it replaces the title's right
        // margin with the link width. Otherwise hideLink clears any link left by a reused row.
        if (item instanceof PayChooserLinkListener
                && ((PayChooserLinkListener) item).getLinkTextRes() != 0) {
            payView.showLink(
                    ((PayChooserLinkListener) item).getLinkTextRes(),
                    new PayChooserClickListener(item)
            );
        } else {
            payView.hideLink();
        }
        return payView;
    }

}
