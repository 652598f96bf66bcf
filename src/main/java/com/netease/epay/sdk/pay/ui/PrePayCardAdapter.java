/*
 * Feeds a ListView of prepaid cards and inserts one divider row before the first card whose status
 * is not "BIND". The constructor finds that position once. getCount, getItem and getItemViewType
 * then use it to map list rows to card indices. Bound cards show their card description and are
 * enabled only while PrepayInfo.selected is true. Every other card shows its unavailable reason
 * and stays disabled.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.PrePayCard;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.List;

public class PrePayCardAdapter extends BaseAdapter {
    private List<PrePayCard> cards;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Integer.MAX_VALUE means there is no divider: either every card is bound or the list is
     * empty.
     */
    int dividerIndex = Integer.MAX_VALUE;

    public PrePayCardAdapter(Context context, List<PrePayCard> cardsEntity) {
        // A null list becomes empty, so the other methods need no null checks.
        if (cardsEntity == null) {
            cardsEntity = new ArrayList<>();
        }
        this.cards = cardsEntity;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // the divider row goes before the first card that is not bound
        int position = 0;
        for (PrePayCard card : cards) {
            // A null status counts as not bound, because "BIND".equals(null) is false.
            if (!"BIND".equals(card.status)) {
                dividerIndex = position;
                break;
            }
            position++;
        }
    }

    @Override
    public int getCount() {
        // One extra row is added for the divider when one exists.
        if (dividerIndex < Integer.MAX_VALUE)
            return cards.size() + 1;
        else
            return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // rows after the divider are shifted by one
        if (position > dividerIndex)
            position -= 1;
        // A position past the last card returns null instead of throwing.
        if (cards.size() > position)
            return cards.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the divider and type 0 is a card, matching the two view types declared below.
        // This lets the ListView recycle each kind of row separately.
        return position == dividerIndex ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.epaysdk_view_prepay_divide, null);
            }
        } else {
            PrePayCardViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.epaysdk_pay_item_prepay, null);
                holder = new PrePayCardViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrePayCardViewHolder) convertView.getTag();
            }
            // If no card is found, the row is returned as it is, without being refilled.
            PrePayCard bean = (PrePayCard) getItem(position);
            if (bean == null)
                return convertView;

            holder.title.setText(bean.denominationDesc);
            holder.money.setText(bean.balance);
            holder.deadline.setText(bean.expireTime);
            // Cards that are not bound always stay disabled. A bound card follows the shared
            // PrepayInfo.selected flag.
            boolean canUse = false;
            if ("BIND".equals(bean.status)) {
                canUse = PrepayInfo.selected;
                holder.desc.setText(bean.precardDesc);
            } else {
                holder.desc.setText(bean.unavailableReason);
            }
            holder.root.setEnabled(canUse);
        }
        return convertView;
    }

    private class PrePayCardViewHolder {
        public TextView title;
        public TextView money;
        public TextView desc;
        public TextView deadline;
        public View root;

        /**
         * Looks up the row's views once so recycled rows skip findViewById.
         */
        public PrePayCardViewHolder(View root) {
            title = (TextView) root.findViewById(R.id.tvTitle);
            money = (TextView) root.findViewById(R.id.tvMoney);
            desc = (TextView) root.findViewById(R.id.tvDesc);
            deadline = (TextView) root.findViewById(R.id.tvDeadline);
            this.root = root.findViewById(R.id.rlCardRoot);
        }
    }
}
