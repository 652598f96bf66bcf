/*
 * Adapts an array of deposit amounts into RecyclerView rows. Each row shows the amount with its
 * unit and a price formatted by OrderInit.formatPrice. Tapping a row reports that formatted price
 * string, not the raw amount, to the listener.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.SafeClickListener;

public class DepositAmountAdapter extends RecyclerView.Adapter<DepositAmountAdapter.AmountViewHolder> {

    private Context context;
    /**
     * A null array yields zero rows.
     */
    private int[] amounts;
    private AmountClickListener listener;

    public DepositAmountAdapter(Context context, int[] amounts,  AmountClickListener listener) {
        this.context = context;
        this.amounts = amounts;
        this.listener =  listener;
    }

    @Override
    public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AmountViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.netease_mpay__deposit_amount_item, parent ,false));
    }

    @Override
    public void onBindViewHolder(AmountViewHolder holder, int position) {
        // The same amount feeds the displayed text and the formatted price, and the price is
        // captured for the click handler.
        int d = amounts[position];
        holder.amountText.setText(d + context.getString(R.string.netease_mpay__price_unit_dian));
        final String price = OrderInit.formatPrice(d);
        holder.priceText.setText(OrderInit.formatPrice(d) +
                context.getString(R.string.netease_mpay__price_unit_yuan));
        // The listener is set again on every bind, so a recycled holder reports the price of its
        // current position.
        holder.selectView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onAmountClick(price);
                }
            }
        }.build());
        // Click tracking is registered on each bind, labelled with the raw amount as a string.
        AnalyticsTracker.getInstance().trackViewClicked2(holder.selectView, String.valueOf(d));
    }

    @Override
    public int getItemCount() {
        return amounts != null ? amounts.length : 0;
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public static class AmountViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView priceText;
        View selectView;

        AmountViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.netease_mpay__amount);
            priceText = itemView.findViewById(R.id.netease_mpay__amount_price);
            selectView = itemView.findViewById(R.id.netease_mpay__select);
        }
    }

    public interface AmountClickListener {
        void onAmountClick(String amount);
    }
}
