/*
 * Feeds a list of cards to an AdapterView. Each row shows the bank name, the card type description
 * and the tail digits, plus a check icon on the row at selectedPosition. Rows are reused through a
 * holder stored as the view's tag, so the text and the icon visibility are set again on every
 * bind.
 */
package com.netease.epay.sdk.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.card.R;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter {

    private ArrayList<Card> cards;

    private LayoutInflater inflater;

    /**
     * This is the row whose check icon is shown, by default the first one. A value outside the
     * list shows no icon. getView reads it on each bind, so a change shows only once rows are
     * bound again.
     */
    public int selectedPosition = 0;

    public CardListAdapter(Context context, ArrayList<Card> cards) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cards = cards;
    }

    public String formatCardInfo(Card card) {
        if (card != null) {
            // Joins the bank name, the type description and the card tail in brackets after the
            // tail label. A null card gives an empty string.
            return card.bankName + " " + Card.getCardDesFromCardType(card.cardType) + " (尾号" + card.cardNoTail + ")";
        } else
            return "";
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int itemPosition) {
        // A negative or out-of-range position returns null instead of throwing.
        if (cards != null
                && cards.size() > itemPosition
                && itemPosition >= 0)
            return cards.get(itemPosition);
        return null;
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder = null;
        Card card = null;
        if (cards != null)
            card = cards.get(itemPosition);

        // If the list or the entry is null, convertView is returned unchanged, and that can be
        // null.
        if (card == null)
            return convertView;

        // 判断是否缓存；如果有就是重用，没有就创建一个新的View
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.epaysdk_item_bank_card, null);
            // The light or dark theme is applied only when a row is inflated. Reused rows keep the
            // theme they already have.
            LightDarkSupport.setLightOrDarkMode(itemView.getContext(), itemView);
            holder.cardInfoView = (TextView) itemView.findViewById(R.id.tv_item_cards_card_info);
            holder.checkedIcon = (ImageView) itemView.findViewById(R.id.iv_item_cards_checked);
            itemView.setTag(holder); // 用于存储多个控件,将holder与itemView捆绑在一起然后传给Android
        } else {
            holder = (ViewHolder) convertView.getTag(); // 从convertView中获取holder
        }
        //设置显示内容
        holder.cardInfoView.setText(formatCardInfo(card));
        // Rows that are not selected are set to GONE so that a reused row drops a check it had
        // before.
        holder.checkedIcon.setVisibility(selectedPosition == itemPosition ? View.VISIBLE : View.GONE);

        return itemView;
    }
    
    /**
     * Caches the two child views of a row so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        public TextView cardInfoView;
        public ImageView checkedIcon;
    }

}
