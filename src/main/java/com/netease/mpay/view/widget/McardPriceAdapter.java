/*
 * Single-choice RecyclerView adapter over a fixed array of prices. Each row has a normal view and
 * a selected view. Tapping a row records its price as the selection and rebinds every row, so only
 * rows whose price matches the selection show the selected view. Callers read the choice through
 * getSelectedPrice.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

public class McardPriceAdapter extends RecyclerView.Adapter{

    private Context context;
    private int[] prices;
    /**
     * Null until the first tap; then holds the chosen price rather than its position, so two rows
     * with equal prices both appear selected.
     */
    private Integer selectedPrice;

    public McardPriceAdapter(Context context, int[] prices) {
        this.context = context;
        this.prices = prices;
        this.selectedPrice = null;
    }

    public PriceViewHolder createItemHolder(ViewGroup parent, int viewType){
        View layout = LayoutInflater.from(context).inflate(R.layout.netease_mpay__mcard_price_item, parent, false);
        PriceViewHolder holder = new PriceViewHolder(layout);
        return holder;
    }

    public Integer getSelectedPrice() {
        return selectedPrice;
    }

    public void bindPrice(final PriceViewHolder viewHolder, int position){
        final int price = prices[position];
        viewHolder.setPrice(context, price);
        // The null check guards the unboxing in the comparison.
        viewHolder.setChecked((null != selectedPrice) && (price == selectedPrice));
        viewHolder.setOnItemClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Tapping the already selected price changes nothing and skips the rebind.
                if (selectedPrice != null && selectedPrice == price) {
                    return;
                }
                selectedPrice = price;
                // A full rebind is needed because the previously selected row must switch back to
                // its normal view too.
                notifyDataSetChanged();
            }
        }.build());
    }

    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        View normalView;
        View selectedView;
        TextView normalPriceText;
        TextView selectedPriceText;

        PriceViewHolder(View itemView) {
            super(itemView);
            normalView = itemView.findViewById(R.id.netease_mpay__item_normal);
            selectedView = itemView.findViewById(R.id.netease_mpay__item_selected);
            // Both child views hold a price text with the same id, so each is looked up inside its
            // own parent.
            normalPriceText = normalView.findViewById(R.id.netease_mpay__price);
            selectedPriceText = selectedView.findViewById(R.id.netease_mpay__price);
        }

        void setPrice(Context context, int price) {
            // For price 30 the text is "30" followed by the unit string; both views get it so
            // either can be shown.
            String text = "" + price + context.getString(R.string.netease_mpay__price_unit_yuan);
            normalPriceText.setText(text);
            selectedPriceText.setText(text);
        }

        void setOnItemClickListener(View.OnClickListener listener){
            itemView.setOnClickListener(listener);
        }

        /**
         * Exactly one of the two views is visible at a time.
         */
        void setChecked(boolean checked) {
            if(checked) {
                normalView.setVisibility(View.GONE);
                selectedView.setVisibility(View.VISIBLE);
            } else {
                normalView.setVisibility(View.VISIBLE);
                selectedView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return (null != prices)?prices.length:0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrice((PriceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
