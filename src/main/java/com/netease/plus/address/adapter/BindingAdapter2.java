/*
 * Base RecyclerView adapter built on data binding: each row inflates the layout whose id is its
 * view type, then receives one item object from the subclass. Subclasses supply getItem,
 * getItemCount and getItemViewType, and getItemViewType must return a layout resource id because
 * onCreateViewHolder inflates it directly.
 */
package com.netease.plus.address.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public abstract class BindingAdapter2 extends RecyclerView.Adapter<BindingAdapter2.BindingViewHolder> {

    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static BindingViewHolder inflate(LayoutInflater inflater,
                                         ViewGroup parent, int layoutId) {
            // Passing false leaves attaching the view to the RecyclerView, which adds it itself.
            ViewDataBinding binding =
                DataBindingUtil.inflate(inflater, layoutId, parent, false);
            Timber.i("set photoWapUrls gg binding " + binding);
            return new BindingViewHolder(binding);
        }

        void bind(Object item) {
            // 26 is the generated binding variable id for the item
            this.binding.setVariable(26, item);
            // Applies the new variable at once instead of on the next frame, so a recycled row
            // never shows its old item.
            this.binding.executePendingBindings();
        }
    }

        /**
         * Called on every bind, so subclasses build a fresh object that reflects their current
         * state.
         */
        protected abstract Object getItem(BindingViewHolder holder, int position);

        @Override
        public void onBindViewHolder(@NonNull BindingViewHolder holder,
                                     int position) {
            Timber.i("holder base = " + position + "    " + holder);
            holder.bind(getItem(holder, position));
        }

        @NonNull
        @Override
        public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Timber.i("set photoWapUrls gg parent " + parent);
            // The view type is used as the layout id, so a value that is not a layout resource
            // fails here.
            return BindingViewHolder.inflate(
                LayoutInflater.from(parent.getContext()), parent, viewType);
        }

}
